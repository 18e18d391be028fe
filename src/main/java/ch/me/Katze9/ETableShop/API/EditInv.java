/*
 * Puts the item a shop editor chose into one slot of the open shop inventory, then writes all 54
 * slots back to the shop config and saves. The target is plugin.shopid, which OpenInv.openinv
 * sets, so this writes to the shop that was opened last.
 */
package ch.me.Katze9.ETableShop.API;

import ch.me.Katze9.ETableShop.ETShop;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EditInv {

	public void editmode(int iteminhand, int slot, Inventory inv, short itemsubinhand, Map<Enchantment, Integer> itemenchants, ItemMeta itemmeta, ETShop plugin){
		double preis = 0;
		// An item id of 0 means an empty hand, so the slot gets the blank-named placeholder item
		// instead.
		if (iteminhand != 0) {
			ItemStack itemh = new ItemStack(iteminhand,1,itemsubinhand);
			itemh.setItemMeta(itemmeta);
			itemh.addEnchantments(itemenchants);
			ItemMeta meta = itemh.getItemMeta();
			List<String> messages = Arrays.asList(
					plugin.Language.get("Inv.Preis")+": "+(ChatColor.DARK_GREEN+""+preis),
					plugin.Language.get("Inv.UsageLine1")+"",
					plugin.Language.get("Inv.UsageLine2")+"");
			meta.setLore(messages); 
			itemh.setItemMeta(meta);
			inv.setItem(slot, itemh);
		} else {
			ItemStack nullitem = new ItemStack(Material.getMaterial(plugin.nullitem));
			ItemMeta meta = nullitem.getItemMeta();
			meta.setDisplayName(" ");
			nullitem.setItemMeta(meta);
			inv.setItem(slot, nullitem);
		}
		// save every slot, storing placeholder items as empty
		int i = 0;
		Integer islots = 54;
		// Lore is cleared before each store, so the price and usage lines shown in the shop are
		// not saved into the item; the count of 54 expects a six-row inventory.
		while(i < islots){
			ItemStack itemininv = inv.getItem(i);
			ItemStack itemnull = new ItemStack(Material.AIR);
			ItemMeta meta = itemininv.getItemMeta();
			meta.setLore(null);
			itemininv.setItemMeta(meta);
			Integer itemininvid = itemininv.getTypeId();
			if (itemininvid == plugin.nullitem) {
				plugin.shop.set("shops." + plugin.shopid + ".inv." + i, itemnull);
			} else {
				plugin.shop.set("shops." + plugin.shopid + ".inv." + i, itemininv);
			}
			i++;
		}
		plugin.saveshops();
	}
	
}
