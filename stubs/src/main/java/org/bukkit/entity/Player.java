// Stand-in for the Bukkit server API: an online player with a position, an inventory and the inventory open on top.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory open;
	private Location location;
	private boolean sneaking;

	public Player(String name, boolean op, Location location) {
		super(name, op);
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Inventory getOpenInventory() {
		return open;
	}

	public void openInventory(Inventory inv) {
		closeInventory();
		open = inv;
		// Sends the player a chat line that Bukkit does not send.
		sendMessage("opens " + inv);
	}

	public void closeInventory() {
		Inventory closed = open;
		open = null;
		if (closed != null) {
			Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this));
		}
	}

	/**
	 * Does nothing in this stub, unlike Bukkit, which resends the inventory's contents to the
	 * client.
	 */
	public void updateInventory() {
	}
}
