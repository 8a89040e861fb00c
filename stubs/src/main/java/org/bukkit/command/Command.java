// Stand-in for Bukkit's Command, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.command;

public class Command {
}
