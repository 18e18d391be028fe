/*
 * Clears a player's shop session when their inventory closes, they are kicked or they quit. All
 * three handlers go through closeinv, which removes the player's entries from the plugin's shared
 * edit and inv maps, both keyed by player name.
 */
package ch.me.Katze9.ETableShop;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class AllQuitEventsListener implements Listener {
	
	private ETShop plugin;

	public AllQuitEventsListener(ETShop etShop){
		this.plugin = etShop;
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onClose(InventoryCloseEvent e) {
		closeinv((Player) e.getPlayer());
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onKick(PlayerKickEvent e) {
		closeinv(e.getPlayer());
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onQuit(PlayerQuitEvent e) {
		closeinv(e.getPlayer());
	}
	
	public void closeinv(Player p) {
		if (plugin.edit.containsKey(p.getName())) {
			plugin.edit.remove(p.getName());
		}
		if (plugin.inv.containsKey(p.getName()))
		{
			plugin.inv.remove(p.getName());
			// Runs only when the player still had an inv entry, so the inventory is closed only
			// while a shop window is tracked for them.
			p.closeInventory();
		}
	}
}
