/*
 * Opens a shop when a player right-clicks one of the stored enchantment tables. It reloads the
 * shop file on each interaction, then checks ids 0..maxshops for a saved world and x, y and z that
 * match the clicked block. When one matches, it cancels the event and passes the player and shop
 * id to OpenInv.
 */
package ch.me.Katze9.ETableShop;

import ch.me.Katze9.ETableShop.API.OpenInv;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ETShopClickListener implements Listener {
	
	protected OpenInv openInv;
	private ETShop plugin;
	
	public ETShopClickListener(ETShop etShop) {
		this.plugin = etShop;
		openInv = new OpenInv();
	}
	
	@EventHandler
	private void onPlayerInteractEvent(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		// Sneaking players bypass shops, so they get the normal block interaction.
		if (p.isSneaking())
		{
			return;
		}
		// Every interact event rereads the file, so shops written by the create command are seen
		// without a restart.
		plugin.reloadShops();
		// Inclusive bound: with maxshops 500, ids 0 through 500 are checked, 501 in all.
		for (int i=0; i <= plugin.maxshops; i++)
		{
			Integer loc_x = plugin.shop.getInt("shops." + i + ".x");
			Integer loc_y = plugin.shop.getInt("shops." + i + ".y");
			Integer loc_z = plugin.shop.getInt("shops." + i + ".z");
			String loc_w = plugin.shop.getString("shops." + i + ".w");
			World world = loc_w == null ? null : plugin.getServer().getWorld(loc_w);

			// An id counts as a shop only when its world name is stored. Missing x, y or z read as
			// 0. An id whose world is not loaded is skipped.
			if (world != null)
			{
				Block cnewBlock = world.getBlockAt(loc_x, loc_y, loc_z);
				// A stored location whose block is no longer an enchanting table does not act as a
				// shop.
				if (cnewBlock.getType() == Material.ENCHANTMENT_TABLE)
				{		
					if (event.getAction() == Action.RIGHT_CLICK_BLOCK
						&& event.getClickedBlock().getLocation().getWorld().getName().equals(loc_w))   	
					{	
						if (event.getClickedBlock().getLocation().getBlockX() == loc_x
							&& event.getClickedBlock().getLocation().getBlockY() == loc_y
							&& event.getClickedBlock().getLocation().getBlockZ() == loc_z) {
							// Cancelling stops the vanilla enchanting window from opening over the
							// shop inventory.
							event.setCancelled(true);
							openInv.openinv(p, i, plugin);
							return;
						}
					} 	
				}
			}
		}
	}

}
