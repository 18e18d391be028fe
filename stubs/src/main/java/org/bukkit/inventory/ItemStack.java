// Stand-in for the Bukkit server API: a stack of one item type with damage, enchantments and meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {
	private final Material type;
	private final int amount;
	private final short damage;
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(int type, int amount) {
		this(Material.getMaterial(type), amount, (short) 0);
	}

	public ItemStack(int type, int amount, short damage) {
		this(Material.getMaterial(type), amount, damage);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public short getDurability() {
		return damage;
	}

	public MaterialData getData() {
		return new MaterialData(type.getId());
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return new LinkedHashMap<Enchantment, Integer>(enchantments);
	}

	/**
	 * Adds each entry unchecked in this stub, unlike Bukkit, which throws IllegalArgumentException
	 * for an enchantment the item can't take or a level out of range.
	 */
	public void addEnchantments(Map<Enchantment, Integer> add) {
		enchantments.putAll(add);
	}

	/** A copy of the meta; air has none. */
	public ItemMeta getItemMeta() {
		return type == Material.AIR ? null : meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? new ItemMeta() : meta.clone();
		return true;
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.enchantments = getEnchantments();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** The map a configuration saves; "==" marks it as an item stack. */
	public Map<String, Object> serialize() {
		// Keeps enchantments, name and lore as flat keys beside the type in this stub, where
		// Bukkit nests them in a separate meta entry.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("==", "ItemStack");
		map.put("type", type.name());
		map.put("damage", (int) damage);
		map.put("amount", amount);
		for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
			map.put("enchantment." + e.getKey().getName(), e.getValue());
		}
		if (meta.getDisplayName() != null) {
			map.put("name", meta.getDisplayName());
		}
		if (meta.getLore() != null) {
			map.put("lore", meta.getLore());
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"), ((Integer) map.get("damage")).shortValue());
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (e.getKey().startsWith("enchantment.")) {
				item.enchantments.put(Enchantment.valueOf(e.getKey().substring(12)), (Integer) e.getValue());
			}
		}
		item.meta.setDisplayName((String) map.get("name"));
		item.meta.setLore((List<String>) map.get("lore"));
		return item;
	}

	@Override
	public String toString() {
		return type + ":" + damage + (amount == 1 ? "" : " x" + amount) + (meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"")
				+ (meta.getLore() == null ? "" : " " + meta.getLore()) + (enchantments.isEmpty() ? "" : " " + enchantments);
	}
}
