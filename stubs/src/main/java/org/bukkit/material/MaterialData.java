// Stand-in for the Bukkit server API: the type id of an item.
package org.bukkit.material;

public class MaterialData {
	private final int type;

	public MaterialData(int type) {
		this.type = type;
	}

	public int getItemTypeId() {
		return type;
	}
}
