// Stand-in for the Bukkit server API: a click on a slot while an inventory is open. The raw slot counts the open
// inventory first and the player's own after it, so slot and raw slot differ only in the player's own inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Inventory inventory;
	private final int slot, rawSlot;
	private final ItemStack current, cursor;

	public InventoryClickEvent(Player player, Inventory inventory, int slot, int rawSlot, ItemStack current, ItemStack cursor) {
		super(player);
		this.inventory = inventory;
		this.slot = slot;
		this.rawSlot = rawSlot;
		this.current = current;
		this.cursor = cursor;
	}

	public Player getWhoClicked() {
		return getPlayer();
	}

	public Inventory getInventory() {
		return inventory;
	}

	public int getSlot() {
		return slot;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ItemStack getCurrentItem() {
		return current;
	}

	public ItemStack getCursor() {
		return cursor;
	}
}
