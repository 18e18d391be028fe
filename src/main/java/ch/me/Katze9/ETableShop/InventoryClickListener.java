/*
 * Handles clicks in an open shop window. When the player's inv entry is AdminShopInv, every click
 * is cancelled. Players in edit mode have the cursor item passed to EditInv.editmode; all other
 * players buy the clicked item. The price is the configured base for the material (or potion
 * damage) times Config.multiplier, plus enchantment surcharges. It is withdrawn through the static
 * Vault economy before a lore-free copy is added to the buyer's inventory.
 */
package ch.me.Katze9.ETableShop;

import ch.me.Katze9.ETableShop.API.EditInv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryClickListener implements Listener {
	
	protected EditInv editInv;
	private ETShop plugin;
	
	public InventoryClickListener(ETShop etShop){
		this.plugin = etShop;
		editInv = new EditInv();
	}
  	
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
	public void onClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		// Slot and raw slot only match in the top inventory, so clicks in the player's own
		// inventory are ignored.
		if (e.getSlot() != e.getRawSlot()) {
			return;
		}
		if (plugin.inv.containsKey(p.getName())) {
			if (plugin.inv.get(p.getName()).equals("AdminShopInv"))
			{
				// Cancelling keeps items from being taken out of the shop window. updateInventory
				// resends the client's view so nothing appears moved.
				e.setCancelled(true);
				p.updateInventory();
	
				ItemStack item = e.getCurrentItem();
				if (item != null)
				{
				  if (plugin.edit.containsKey(p.getName())) {
					// The cursor stack's id, damage, meta and enchantments describe what the
					// editor places into the clicked slot.
					int iteminhand = e.getCursor().getTypeId();
					short itemsubinhand = e.getCursor().getDurability();
					ItemMeta itemmeta = e.getCursor().getItemMeta();
					Map<Enchantment, Integer> itemenchants = e.getCursor().getEnchantments();
					int slot = e.getSlot();
					Inventory inventory = e.getInventory();
					editInv.editmode(iteminhand, slot, inventory, itemsubinhand, itemenchants, itemmeta, plugin);
					return;
				  } 
				  // Id 0 is an empty slot, so clicking it does nothing.
				  if (item.getData().getItemTypeId() != 0)
				  {									
				      @SuppressWarnings("deprecation")
					PlayerInventory pi = p.getInventory();

					  // The configured placeholder ids mark empty or failed slots and cannot be
					  // bought.
					  if (item.getData().getItemTypeId() == plugin.nullitem) { return; }
					  if (item.getData().getItemTypeId() == plugin.erroritem) { return; }
					  if (ETShop.economy == null) { return; }
					  
					  // Checked before any money is taken, so a full inventory never costs the
					  // buyer.
					  if (pi.firstEmpty() == -1) {
					    	p.sendMessage(ChatColor.BLUE + plugin.Language.getString("msg.Prefix")  + " " + ChatColor.RED + plugin.Language.getString("Buy.Invfull"));
					    	return;
					  }
					  
					  @SuppressWarnings("deprecation")
					  Integer itemid = item.getData().getItemTypeId();
					  String itemname = Material.getMaterial(itemid).toString();
					  // The price key is the material enum name, such as preis.DIAMOND_SWORD. A
					  // missing key reads as 0.
					  double preisconfig = plugin.getConfig().getDouble("preis." + itemname);
					  // As in the shop's lore, preis.POTIONS.<damage> replaces the base for potions.
					  if (itemname.equals("POTION") && plugin.getConfig().contains("preis.POTIONS." + item.getDurability())) {
						  preisconfig = plugin.getConfig().getDouble("preis.POTIONS." + item.getDurability());
					  }
					  double multiplier = plugin.getConfig().getDouble("Config.multiplier");
					  double preis = preisconfig * multiplier;
					  Map<Enchantment, Integer> enchants = item.getEnchantments();
					  List<Enchantment> listofenchats = null;
					  // The loop rebuilds the same key list once per enchantment. With no
					  // enchantments, the list stays null and the surcharge block is skipped.
					  for (int i = 0; i < enchants.size(); i++) {
						  listofenchats = new ArrayList<Enchantment>(enchants.keySet());
					  }
					  
					  if (listofenchats != null)
					  {
						  for (Enchantment theenchat : listofenchats) {
							if (enchants.containsKey(theenchat)) {
								// Each enchantment adds its exists value. Above level 1, it also
								// adds perlevelmore once per level, minus 1. Example: base 100 ×
								// multiplier 1.5 = 150. A level 3 enchantment with exists 20 and
								// perlevelmore 5 adds 20 + 15 − 1, giving 184. At level 1, it adds
								// only 20.
								preis = preis + plugin.getConfig().getInt("enchantment." + theenchat.getName() + ".exists");
								if (enchants.get(theenchat) != 1)
								{
									for (int i = 0; i < enchants.get(theenchat); i++) {
										preis = preis + plugin.getConfig().getInt("enchantment." + theenchat.getName() + ".perlevelmore");
									}
									preis = preis - 1;
								}
							}else {
								System.out.println("My logic is in the ass");
							}
						  }
					  }
					  // The balance is checked first, and the item is given only if the withdrawal
					  // reports success.
					  if (ETShop.economy.has(p.getName(), preis) && ETShop.economy.withdrawPlayer(p.getName(), preis).transactionSuccess())
					  {
						  ItemStack buyitem = item.clone();
						  ItemMeta buymeta = buyitem.getItemMeta();
						  // Lore is cleared from a copy before it is handed over.
						  buymeta.setLore(null);
						  buyitem.setItemMeta(buymeta);
					      pi.addItem(buyitem);  
					      p.sendMessage(ChatColor.BLUE + plugin.Language.getString("msg.Prefix")  + " " + ChatColor.GREEN + plugin.Language.getString("Buy.Buy").replace("%itemname%", itemname));
					      return;
					  }
					  // Reached when the player lacks the money or the withdrawal fails. The
					  // message shows the economy's plural currency name.
					  p.sendMessage(ChatColor.BLUE + plugin.Language.getString("msg.Prefix")  + " " +  plugin.Language.getString("Buy.NoMoney").replace("%moneyname%", ETShop.economy.currencyNamePlural()));
					  p.updateInventory();
				  }
				}
			}
		}
	}
}
