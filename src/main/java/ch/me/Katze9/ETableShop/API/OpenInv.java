/*
 * Builds and opens the chest-style view of one shop for a player. openinv sizes the view and reads
 * items either from numbered slot keys or from an older list of id-subid strings. It hands each
 * item to Lader, which prices it from the config and adds lore, or shows an error or placeholder
 * item. It then fills the leftover slots with placeholders, opens the view and records the player
 * in plugin.inv. openinv also sets plugin.shopid, which EditInv uses as the shop to save into.
 */
package ch.me.Katze9.ETableShop.API;

import ch.me.Katze9.ETableShop.ETShop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OpenInv {

	public void openinv(Player p, int id, ETShop plugin){
		String[] parts;
		Boolean newsystem = false;
		Integer ItemsFound = 0;
		Integer lines = 0;
		// Players in plugin.edit always get six rows, whatever the shop holds.
		if (plugin.edit.containsKey(p.getName())) {
			lines = 6;
		} else {
			int i = 0;
			while(i < 55){
				if (plugin.shop.contains("shops." + id + ".inv." + i)) {
					ItemsFound++;
					newsystem = true;
					i++;
				} else {
					if (ItemsFound == 0) {
						// When there is no numbered key at 0, the shop uses the older list format,
						// so its entries are counted instead.
						for(String items : plugin.shop.getStringList("shops." + id + ".inv")){
							ItemsFound++;
						}
					}
					if (newsystem) {
						// ignore trailing empty slots
						int rund = ItemsFound;
						while(rund != 0){
							--rund;
							ItemStack eingelesenesitem = plugin.shop.getItemStack("shops." + id + ".inv." + rund);
							if (eingelesenesitem.getType() != Material.AIR){
								break;
							} else {
								ItemsFound--;
							}
						}
					}
					while(lines*9 < ItemsFound) lines++;
					if (lines >= 6) lines = 6;
					break;
				}
			}
		}
		int i = 0;
		String shopname = plugin.shop.getString("shops." + id + ".t");
		Inventory inv = Bukkit.createInventory(null,lines*9,shopname);
		plugin.shopid = id;
		Integer slot = 0;
		// A shop with no items yields zero rows, and nothing is opened.
		if (lines*9 == slot) {
			return;
		}
		plugin.reloadShops();
		try {
			// A slot with no stored item makes getItemStack return null and getTypeId throw, which
			// drops to the older list format below.
			for (i=0; i<lines*9; i++) {
				ItemStack item = plugin.shop.getItemStack("shops." + id + ".inv." + i);
				Integer itemci = item.getTypeId();
				Lader(item,itemci,slot,inv,p,plugin);
				slot += 1;
			}
		} catch (Exception triedseperate) {
			// older format: list of "id-subid" strings
			slot = 0;
			for(String items : plugin.shop.getStringList("shops." + id + ".inv")){
				// Each entry is split on '-'. The first part is the item id; the second, when
				// present and numeric, is the sub id. Otherwise the item is built without one.
				parts = items.split("-");
				Integer itemci = Integer.parseInt(parts[0]);
				try {
					short subid = (short) Integer.parseInt(parts[1]);
					ItemStack item = new ItemStack(itemci,1 , subid);
					Lader(item,itemci,slot,inv,p,plugin);
				} catch (Exception e) {
					ItemStack item = new ItemStack(itemci,1);
					Lader(item,itemci,slot,inv,p,plugin);
				}
				slot += 1;
			}
		}
		Integer laufnochslot = slot;
		// The loop runs lines*9 - slot times; for example, 10 list items in 2 rows put
		// placeholders in slots 10 to 17.
		Integer laufnoch = lines*9-slot+1;
		int i2 = 1;
		while(i2 != laufnoch && i2 < laufnoch){
			ItemStack nullitem = new ItemStack(Material.getMaterial(plugin.nullitem));
			ItemMeta meta = nullitem.getItemMeta();
			meta.setDisplayName(" ");
			nullitem.setItemMeta(meta);
			inv.setItem(laufnochslot, nullitem);
			i2 += 1;
			laufnochslot += 1;
		}
		p.openInventory(inv);
		plugin.inv.put(p.getName(), "AdminShopInv");
	}
	
	/**
	 * Fills one slot. A configured price for the item's material is multiplied by
	 * Config.multiplier and shown in the lore. Without a price, a non-air item reports an error to
	 * the player, and air gets the placeholder.
	 */
	private void Lader(ItemStack item, Integer itemc, int slot, Inventory inv, Player p, ETShop plugin){
		String itemname = item.getType().toString();
		Boolean cexists = plugin.getConfig().contains("preis." + itemname );
		if (cexists) {
			double preisconfig = plugin.getConfig().getDouble("preis." + itemname);
			double multiplier = plugin.getConfig().getDouble("Config.multiplier");
			if (itemname == "POTION"){
				if (plugin.getConfig().contains("preis.POTIONS."+item.getDurability())){
					preisconfig = plugin.getConfig().getDouble("preis.POTIONS."+item.getDurability());
				}
			}
			double preis = preisconfig * multiplier;
			Map<Enchantment, Integer> enchants = item.getEnchantments();
			List<Enchantment> listofenchats = null;
			// The enchantment list is built only when the item has at least one enchantment; with
			// none, it stays null and enchantment pricing is skipped.
			for (int i=0; i<enchants.size(); i++) {
				listofenchats = new ArrayList<Enchantment>(enchants.keySet());
			}
			if (listofenchats != null) {
				for (Enchantment theenchat : listofenchats) {
					if (enchants.containsKey(theenchat)) {
						// Each enchantment adds its exists value. Above level 1 it also adds
						// perlevelmore once per level and then subtracts 1, so level 3 with exists
						// 5 and perlevelmore 2 adds 5 + 6 - 1 = 10. Both values are read as ints.
						preis += plugin.getConfig().getInt("enchantment."+theenchat.getName()+".exists");
						if (enchants.get(theenchat) != 1) {
							for (int i=0; i<enchants.get(theenchat); i++) {
								preis += plugin.getConfig().getInt("enchantment."+theenchat.getName()+".perlevelmore");
							}
							preis--;
						}
					} else {
						System.out.println("My logic is in the ass");
					}
				}
			}
			if (itemc != 0) {
				ItemMeta meta = item.getItemMeta();
				List<String> messages = Arrays.asList(
						plugin.Language.getString("Inv.Price").replaceAll("%price%", String.valueOf(preis)),
						plugin.Language.get("Inv.UsageLine1")+"",
						plugin.Language.get("Inv.UsageLine2")+"");
				meta.setLore(messages); 
				item.setItemMeta(meta);
				inv.setItem(slot, item);
			}
		} else {
			if (itemc != 0) {
				p.sendMessage(ChatColor.BLUE + plugin.Language.getString("msg.Prefix")+" " + ChatColor.RED+plugin.Language.getString("msg.Errormsg").replace("%errorname%", itemname));
				// Editors see the real item with the error lore; other players see the configured
				// error item, named after the material in bold red.
				if (plugin.edit.containsKey(p.getName())) {
					ItemMeta meta = item.getItemMeta();
					List<String> messages = Arrays.asList(
							plugin.Language.getString("Inv.TitelbyError").replace("%itemname%", itemname),
							plugin.Language.getString("Inv.Line1").replace("%itemname%", itemname),
							plugin.Language.getString("Inv.Line2").replace("%itemname%", itemname));
					meta.setLore(messages); 
					item.setItemMeta(meta);
					inv.setItem(slot, item);
				} else {
					ItemStack erroritem = new ItemStack(Material.getMaterial(plugin.erroritem));
					ItemMeta meta = erroritem.getItemMeta();
					meta.setDisplayName(ChatColor.RED+""+ChatColor.BOLD+itemname);
					erroritem.setItemMeta(meta);
					inv.setItem(slot, erroritem);
				}
			} else {
				ItemStack nullitem = new ItemStack(Material.getMaterial(plugin.nullitem));
				ItemMeta meta = nullitem.getItemMeta();
				meta.setDisplayName(" ");
				nullitem.setItemMeta(meta);
				inv.setItem(slot, nullitem);
			}
		}
	}

}
