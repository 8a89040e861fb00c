// Stand-in for Bukkit's LivingEntity, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface LivingEntity extends CommandSender {
	Player getKiller();
}
