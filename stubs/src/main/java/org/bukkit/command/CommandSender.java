// Stand-in for Bukkit's CommandSender, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String name);
}
