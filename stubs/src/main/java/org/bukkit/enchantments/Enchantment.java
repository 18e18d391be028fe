// Stand-in for the Bukkit server API: a few enchantments, named as the config names them.
package org.bukkit.enchantments;

public enum Enchantment {
	DAMAGE_ALL, DIG_SPEED, DURABILITY;

	public String getName() {
		return name();
	}
}
