/*
 * Runs the /etshop command for players only. "edit" puts the player into edit mode through the
 * shared edit map. "create", with an optional title, delegates to ETShopCreator.Create. Any other
 * form, or a missing permission, returns false.
 */
package ch.me.Katze9.ETableShop;

import ch.me.Katze9.ETableShop.API.ETShopCreator;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ETShopCommands implements CommandExecutor{ 

	protected ETShopCreator etshopCreator;
	private ETShop plugin;
	
	public ETShopCommands (ETShop etShop) {
		this.plugin = etShop;
		etshopCreator = new ETShopCreator();
	}	
	
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label,
			String[] args) {
		
		Player player = null; 
		if (cs instanceof Player) { 
			player = (Player) cs; 
		}

		if (cmd.getName().equalsIgnoreCase("etshop")) {
			// Console senders get a prefixed message and true, so Bukkit prints no usage text.
			if (player == null) {
				cs.sendMessage(ChatColor.BLUE + plugin.Language.getString("msg.Prefix")  + " " + ChatColor.RED + "this command can only be run by a player");
				return true;
			}else{
				return CommandRun(player, args);
			}
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	private boolean CommandRun(Player player, String[] args) {
		// Only one or two arguments are accepted. Anything else falls through to return false.
		if (args.length >= 1 && args.length <= 2)
		{
			if (args.length == 1) 
			{
				if (args[0].equalsIgnoreCase("edit"))
				{
					if (player.hasPermission("etshop.edit"))
					{
						// The edit entry stays until the player closes an inventory, is kicked or
						// quits. While it exists, shop clicks edit slots instead of buying.
						plugin.edit.put(player.getName(), "EditShop");
						player.sendMessage(ChatColor.BLUE + "[ETShop] " + ChatColor.GREEN + plugin.Language.getString("msg.Edit"));
						return true;
					}else{
						// Returning false without a message makes Bukkit show the command's usage
						// line.
						return false;
					}
				}
				// "debug" is ignored here and ends in false, like an unknown argument.
				if (!args[0].equalsIgnoreCase("debug"))
				{
					if (args[0].equalsIgnoreCase("create"))
					{
						if (player.hasPermission("etshop.create"))
						{
							// With no title argument, the shop is created with a fixed red bold
							// "Admin Shop" title.
							return etshopCreator.Create("§4§lAdmin Shop", player, plugin);
						}else{
							return false;
						}
					}
				}
			}
			if (args.length == 2)
			{
				if (args[0].equalsIgnoreCase("create"))
				{
					if (player.hasPermission("etshop.create"))
					{
						// args[1] becomes the shop title as typed, so a title with spaces cannot
						// be given.
						return etshopCreator.Create(args[1], player, plugin);
					}else{
						return false;
					}
				}	
			}
		}
		return false;
	}
}
