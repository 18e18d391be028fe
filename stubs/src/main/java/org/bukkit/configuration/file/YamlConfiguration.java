// Stand-in for the Bukkit server API: loads a configuration from a YAML file or stream; a missing file gives an empty one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		try {
			return file.exists() ? loadConfiguration(new FileInputStream(file)) : new YamlConfiguration();
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot load " + file, e);
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot load configuration", e);
		}
		return config;
	}
}
