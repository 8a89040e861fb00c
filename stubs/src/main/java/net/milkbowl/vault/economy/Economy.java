// Stand-in for Vault's Economy, written for the PlayerKillMoney stand-in server; not part of the plugin.
package net.milkbowl.vault.economy;

public interface Economy {
	double getBalance(String playerName);

	EconomyResponse depositPlayer(String playerName, double amount);

	EconomyResponse withdrawPlayer(String playerName, double amount);
}
