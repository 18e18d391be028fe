/*
 * Registers a new shop at the block a player stands in. Create checks that block and searches for
 * a free shop id; settheshop then writes the position, world and title under shops.<id> in the
 * plugin's shop config, saves, and turns the block into an enchantment table. All writes and
 * player feedback happen in settheshop, which runs only after an id is chosen.
 */
package ch.me.Katze9.ETableShop.API;

import ch.me.Katze9.ETableShop.ETShop;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ETShopCreator {

	
	/**
	 * Returns true only when a shop was stored. Ids run from 0 to maxshops-1. The first id with no
	 * stored x, or whose stored position no longer holds an enchantment table, is taken. Stored
	 * positions are looked up in the shop's stored world; an id whose world is not loaded stays taken.
	 */
	public boolean Create(String name, Player player, ETShop plugin){
		int x = player.getLocation().getBlockX();
		int y = player.getLocation().getBlockY();
		int z = player.getLocation().getBlockZ();
		String world = player.getWorld().getName();
		// The block at the player's feet is the one tested here, and it is the block settheshop
		// later replaces with the table.
		Block cblock = player.getWorld().getBlockAt(x, y, z);
		if (cblock.getType() !=
				Material.ENCHANTMENT_TABLE) {
			for (int i=0; i <= plugin.maxshops+1; i++) {
				// Reaching i == maxshops means every id was taken, so the player is told the limit
				// and nothing is stored; the loop's own bound is never reached.
				if (i == plugin.maxshops) {
					player.sendMessage(ChatColor.BLUE +plugin.Language.getString("msg.Prefix")+" " + ChatColor.RED + plugin.Language.getString("msg.allShops").replace("%maxshops%", plugin.maxshops.toString()));
					return false;
				}
				if (plugin.shop.contains("shops." + i + ".x")) {
					Integer loc_x = plugin.shop.getInt("shops." + i + ".x");
					Integer loc_y = plugin.shop.getInt("shops." + i + ".y");
					Integer loc_z = plugin.shop.getInt("shops." + i + ".z");
					World loc_w = plugin.getServer().getWorld(plugin.shop.getString("shops." + i + ".w"));
					// reuse the id if its enchantment table is gone
					if (loc_w != null && loc_w.getBlockAt(loc_x, loc_y, loc_z).getType() != Material.ENCHANTMENT_TABLE) {
						return settheshop(i,x,y,z,world,name,player,plugin);
					}
				} else {
					return settheshop(i,x,y,z,world,name,player,plugin);
				}
			}
			return false;
		} else {
			player.sendMessage(ChatColor.BLUE +plugin.Language.getString("msg.Prefix")+" " + ChatColor.RED + plugin.Language.getString("msg.shopexists"));
			return false;
		}
	}
	
	private boolean settheshop(int i, int x, int y, int z, String w, String name, Player player, ETShop plugin){
		plugin.shop.set("shops." + i + ".x", x);
		plugin.shop.set("shops." + i + ".y", y);
		plugin.shop.set("shops." + i + ".z", z);
		plugin.shop.set("shops." + i + ".w", w);
		plugin.shop.set("shops." + i + ".t", name);
		plugin.saveshops();
		// Setting the inv path replaces whatever inventory a reused id still held, so an old
		// shop's items do not carry over to the new one.
		plugin.shop.set("shops." + i + ".inv",new Integer[]{1,12, 2, 0, 3});	
		plugin.shop.options().copyDefaults(true);
		plugin.saveshops();
		Block cnewBlock = player.getWorld().getBlockAt(x, y, z);
		cnewBlock.setType(Material.ENCHANTMENT_TABLE);
		player.sendMessage(ChatColor.BLUE +plugin.Language.getString("msg.Prefix")+" " + ChatColor.GREEN + "Set Shop " + ChatColor.RED + "x: "+ChatColor.GRAY+x + ChatColor.RED +" y: "+ChatColor.GRAY+y + ChatColor.RED +" z: "+ChatColor.GRAY+z + ChatColor.RED +" w: "+ChatColor.GRAY+w+ ChatColor.RED +" ShopId: "+ChatColor.GRAY+i);
		player.sendMessage(ChatColor.GREEN + "Shop Createt ");
		player.getWorld().playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 1);
		player.getWorld().playEffect(player.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
		// The sound is looked up by name at run time; Sound.valueOf throws if the server's Sound
		// enum has no such constant, and that would happen after the shop is already saved and
		// placed.
		player.getWorld().playSound(player.getLocation(), Sound.valueOf("AMBIENCE_THUNDER"), 200, 0);
		return true;
	}
	
}
