// Stand-in for Bukkit's RegisteredServiceProvider, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
	private final T provider;

	public RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
