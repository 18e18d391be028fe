/*
 * Suggests the first /etshop argument: both subcommands for unknown input, one subcommand when the
 * input is its prefix, and nothing once a word is typed in full.
 */
package ch.me.Katze9.ETableShop;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class AutoCompleter implements TabCompleter {

	@Override
	public List<String> onTabComplete(CommandSender cs, Command cmd,
			String label, String[] args) {
		List<String> list = new ArrayList<String>();
		list.clear();
		list.add("create");
		list.add("edit");
		// Only args[0] is tested, with exact case-insensitive matches. For example, "cre" gives
		// [create] and "ed" gives [edit]. "create" or "edit" give an empty list. Any other text,
		// including an empty string, keeps both, and so does a second argument after any first
		// word other than those full words.
		if (args[0].equalsIgnoreCase("c"))
		{
			list.clear();
			list.add("create");
		}
		if (args[0].equalsIgnoreCase("cr"))
		{
			list.clear();
			list.add("create");
		}
		if (args[0].equalsIgnoreCase("cre"))
		{
			list.clear();
			list.add("create");
		}
		if (args[0].equalsIgnoreCase("crea"))
		{
			list.clear();
			list.add("create");
		}
		if (args[0].equalsIgnoreCase("creat"))
		{
			list.clear();
			list.add("create");
		}
		if (args[0].equalsIgnoreCase("create"))
		{
			list.clear();
		}
		if (args[0].equalsIgnoreCase("e"))
		{
			list.clear();
			list.add("edit");
		}
		if (args[0].equalsIgnoreCase("ed"))
		{
			list.clear();
			list.add("edit");
		}
		if (args[0].equalsIgnoreCase("edi"))
		{
			list.clear();
			list.add("edit");
		}
		if (args[0].equalsIgnoreCase("edit"))
		{
			list.clear();
		}
		return list;
	}
}
