// Stand-in for Vault's EconomyResponse, written for the PlayerKillMoney stand-in server; not part of the plugin.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	private final boolean success;

	public EconomyResponse(boolean success) {
		this.success = success;
	}

	public boolean transactionSuccess() {
		return success;
	}
}
