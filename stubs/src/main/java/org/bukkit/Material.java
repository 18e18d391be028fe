// Stand-in for the Bukkit server API: the block and item types the plug-in and its config use, with their Minecraft ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), SAND(12), ENCHANTMENT_TABLE(116), CAULDRON(118), ENDER_PORTAL(119),
	DIAMOND_SWORD(276), DIAMOND_PICKAXE(278), POTION(373);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}
}
