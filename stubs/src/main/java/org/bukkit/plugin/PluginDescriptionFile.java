// Stand-in for the Bukkit server API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
	private final FileConfiguration yml;

	public PluginDescriptionFile(InputStream in) {
		yml = YamlConfiguration.loadConfiguration(in);
	}

	public String getName() {
		return yml.getString("name");
	}

	public String getMain() {
		return yml.getString("main");
	}

	public String getVersion() {
		return yml.getString("version");
	}

	public List<String> getAuthors() {
		return yml.getStringList("authors");
	}

	/** The usage line of a command that plugin.yml names ("/<command>" when it gives none), null for any other. */
	public String getUsage(String command) {
		String usage = yml.getString("commands." + command + ".usage");
		return usage != null || !yml.contains("commands." + command) ? usage : "/<command>";
	}
}
