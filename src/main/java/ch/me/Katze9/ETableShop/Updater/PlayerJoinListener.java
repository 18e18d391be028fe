/*
 * Tells operators who join about an available update, when the inherited update check reports one
 * is needed, by sending them two red chat lines with the plugin's new version and link after a
 * delay.
 */
package ch.me.Katze9.ETableShop.Updater;

import ch.me.Katze9.ETableShop.ETShop;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener extends UpdateChecker implements Listener{
	
	private ETShop plugin;
	
	public PlayerJoinListener(ETShop plugin, String url) {
		super(plugin, url);
		this.plugin = plugin;
	}
	
	@EventHandler(ignoreCancelled = true)
	public void OnPlayerJoin(PlayerJoinEvent e) {
		final Player p = e.getPlayer();
		// Short-circuit evaluation means non-operators never trigger the update check.
		if(p.isOp() && super.updateNeeded()) {
			// A delay of 200 ticks is about ten seconds at the normal 20 ticks per second.
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					p.sendMessage(ChatColor.RED + "A new version is available: " + plugin.newVersion);
					p.sendMessage(ChatColor.RED + "Get it from: " + plugin.newLink);
				}
			}, 200L);
		}
	}

}
