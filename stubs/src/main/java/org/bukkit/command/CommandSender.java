// Stand-in for the Bukkit server API: the console or a player; messages print on the console, without colour codes.
package org.bukkit.command;

import org.bukkit.entity.Player;

public class CommandSender {
	private final String name;
	private final boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	/** An op has every permission, others none. */
	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		System.out.println((this instanceof Player ? "[" + name + "] " : "") + message.replaceAll("\u00a7.", ""));
	}
}
