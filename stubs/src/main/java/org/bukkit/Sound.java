// Stand-in for the Bukkit server API: sounds a world plays.
package org.bukkit;

public enum Sound {
	AMBIENCE_THUNDER
}
