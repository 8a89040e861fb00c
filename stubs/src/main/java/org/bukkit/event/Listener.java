// Stand-in for Bukkit's Listener, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.event;

public interface Listener {
}
