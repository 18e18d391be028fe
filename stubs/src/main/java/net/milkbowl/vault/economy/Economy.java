// Stand-in for Vault's Economy: balances held in memory, 0 to start.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public double getBalance(String name) {
		Double balance = balances.get(name);
		return balance == null ? 0 : balance;
	}

	public void setBalance(String name, double amount) {
		balances.put(name, amount);
	}

	public boolean has(String name, double amount) {
		return getBalance(name) >= amount;
	}

	/** Takes the amount only when the balance covers it. */
	public EconomyResponse withdrawPlayer(String name, double amount) {
		if (!has(name, amount)) {
			return new EconomyResponse(false);
		}
		balances.put(name, getBalance(name) - amount);
		return new EconomyResponse(true);
	}

	public String currencyNamePlural() {
		return "Dollars";
	}
}
