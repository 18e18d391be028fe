// Stand-in for the Bukkit server API: a world holds block types by position; effects and sounds are not shown.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Material> blocks = new HashMap<String, Material>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(new Location(this, x, y, z));
	}

	public Material getType(Location l) {
		Material type = blocks.get(key(l));
		return type == null ? Material.AIR : type;
	}

	public void setType(Location l, Material type) {
		blocks.put(key(l), type);
	}

	private static String key(Location l) {
		return l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ();
	}

	/** The blocks set in this world as "x,y,z=TYPE" lines, which the stand-in server keeps between starts. */
	public List<String> save() {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, Material> e : blocks.entrySet()) {
			lines.add(e.getKey() + "=" + e.getValue());
		}
		return lines;
	}

	public void load(List<String> lines) {
		for (String line : lines) {
			String[] block = line.split("=");
			blocks.put(block[0], Material.valueOf(block[1]));
		}
	}

	public void playEffect(Location location, Effect effect, int data) {
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}
}
