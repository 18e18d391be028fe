// Stand-in for the Bukkit server API: chat colour codes.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), RED('c'), GREEN('a'), GRAY('7'), DARK_GREEN('2'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
