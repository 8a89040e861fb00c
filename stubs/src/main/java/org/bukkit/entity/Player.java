// Stand-in for Bukkit's Player, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.entity;

public interface Player extends LivingEntity {
}
