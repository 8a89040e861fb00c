// Stand-in for Bukkit's Command, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
