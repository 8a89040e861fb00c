/*
 * Pays a player from the Vault economy when they kill another player, and answers the /pkm help,
 * info, permissions and reload commands. On enable it seeds default config keys, writes them to
 * disk, registers itself as the death listener and looks up an economy provider, disabling itself
 * if none is found. Each player death picks the killer's reward from the first config group whose
 * permission they hold, deposits it and sends a templated message. The static economy field set
 * during enable is used by the death handler, and both handlers read the config on each call, so a
 * reload takes effect at once.
 */
package me.valbero;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerKillMoney extends JavaPlugin implements Listener {

	/**
	 * Stays null until setupEconomy finds a registered provider; playerDeath calls it without a
	 * null check and relies on onEnable having disabled the plugin otherwise.
	 */
	public static Economy economy = null;
	
	public void onEnable() {
		
		getConfig().addDefault("options.enable-prefix", true);
		getConfig().addDefault("messages.prefix", "&6[&4PKM&6]&r");
		getConfig().addDefault("messages.no-permission", "&4You do not have permission to use this command!");
		getConfig().addDefault("messages.kill-message", "&aYou killed <victim> and received $<reward-money>");
		// Sample group defaults are added only when the config has no groups section, so groups a
		// server owner has defined are not mixed with the sample group.
		if(getConfig().getConfigurationSection("groups") == null) {
			getConfig().addDefault("groups.default.amount", 20);
			getConfig().addDefault("groups.default.permission", "pkm.groups.default");
		}
		
		getServer().getPluginManager().registerEvents(this, this);
		// copyDefaults makes saveConfig write every added default into config.yml, so the file
		// lists all keys after the first start.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		if (!setupEconomy() ) {
	            getLogger().severe(String.format("Plugin disabled because an economy system was not found!", getDescription().getName()));
	            getServer().getPluginManager().disablePlugin(this);
	            return;
	        }
	}
	
	/**
	 * Asks Bukkit's services manager for whatever plugin registered the Vault Economy interface;
	 * getRegistration returns null when none did, which leaves economy null and yields false.
	 */
	private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
    }
	
	/**
	 * Reports whether Integer.parseInt accepts the text, for example "42" gives true and "4.2"
	 * gives false.
	 */
	public static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		}
		catch (NumberFormatException nfe) {
			return false;
		}
	}
	
	@EventHandler
	public void playerDeath(EntityDeathEvent e) {
		
		// Built on every death, even non-player ones, from the current config so reloads apply.
		String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.prefix"));
		
		LivingEntity entity = e.getEntity();
		
		if(entity instanceof Player) {
			
			// getKiller is null when no player caused the death, and the instanceof test below
			// also rejects that null.
			Player killer = e.getEntity().getKiller();
			
			if(killer instanceof Player) {
				
				boolean hasPermission = false;
				String group = null;
				int prizeMoney = 0;
				// The first group, in the order the section returns its keys, whose permission the
				// killer holds decides the reward; later groups are not checked. For example a
				// killer with pkm.groups.default under the default config gets 20.
				for(String s : getConfig().getConfigurationSection("groups").getKeys(false)) {
					
					if(killer.hasPermission(getConfig().getString("groups." + s + ".permission"))) {
						
						prizeMoney = getConfig().getInt("groups." + s + ".amount");
						group = s;
						hasPermission = true;
						break;
						
					}
				}
				
				// Killers who hold no group permission get nothing and no message.
				if(hasPermission == false) {
					return;
				}
				
				// Names are compared so a player who counts as their own killer is not paid.
				if(!killer.getName().equals(entity.getName())) {
	                
	                // Reads the same amount key as prizeMoney, so the deposit and the number shown
	                // in the message match.
	                EconomyResponse giveMoney = economy.depositPlayer(killer.getName(), getConfig().getInt("groups." + group + ".amount"));
	                
	                // The message is sent only when the deposit succeeded; a failed deposit ends
	                // silently.
	                if(giveMoney.transactionSuccess()) {
	                	
	                	String money = Integer.toString(prizeMoney);
	                	
	                	// The option is read as text and compared with "true", so the stored
	                	// boolean true passes this test.
	                	if(getConfig().getString("options.enable-prefix").equals("true")) {
	                		// The prefix was colour-translated earlier and is joined here before
	                		// the whole line is translated. With the default template, victim
	                		// Steve and amount 20, the text after the prefix is "You killed Steve
	                		// and received $20" in green.
	                		killer.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " + getConfig().getString("messages.kill-message").replaceAll("<victim>", entity.getName()).replaceAll("<killer>", killer.getName()).replaceAll("<reward-money>", money)));
	                	} else {
	                		killer.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.kill-message").replace("<victim>", entity.getName()).replace("<killer>", killer.getName()).replace("<reward-money>", money)));
	                	}
	                }
	            }
			}	
		}	
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		String noPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.no-permission"));
		
		// commandLabel is the alias the sender typed, so only /pkm itself is handled here.
		if(commandLabel.equalsIgnoreCase("pkm")) {
			if(args.length == 0) {
				// Non-player senders such as the console skip permission checks in every
				// subcommand and always see the output.
				if(sender instanceof Player) {
					
					final Player player = (Player) sender;
					
					if(player.hasPermission("pkm.pkm")) {
						sender.sendMessage(ChatColor.YELLOW + "Basic Commands:");
						sender.sendMessage(ChatColor.GREEN + "/pkm permissions");
						sender.sendMessage(ChatColor.GREEN + "/pkm commands");
						sender.sendMessage(ChatColor.GREEN + "/pkm info");
					} else if(!player.hasPermission("pkm.pkm")){
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
					}
				}  else {
					sender.sendMessage(ChatColor.YELLOW + "Basic Commands:");
					sender.sendMessage(ChatColor.GREEN + "/pkm permissions");
					sender.sendMessage(ChatColor.GREEN + "/pkm commands");
					sender.sendMessage(ChatColor.GREEN + "/pkm info");
				}
			}

			// After the bare /pkm help above, control falls through to the final return true,
			// since args.length cannot be 1 or more in that case.
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("info")) {
					
					if(sender instanceof Player) {
						final Player player = (Player) sender;
						
						if(player.hasPermission("pkm.info")) {
							sender.sendMessage(ChatColor.GRAY + "-------------------------");
							sender.sendMessage(ChatColor.GREEN + "PlayerKillMoney by:");
							sender.sendMessage(ChatColor.RED + "StoneFoxCrafter");
							sender.sendMessage(ChatColor.GRAY + "-------------------------");
						} else if(!player.hasPermission("pkm.info")) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
						}
						
					} else {
						sender.sendMessage(ChatColor.GRAY + "-------------------------");
						sender.sendMessage(ChatColor.GREEN + "PlayerKillMoney by:");
						sender.sendMessage(ChatColor.RED + "StoneFoxCrafter");
						sender.sendMessage(ChatColor.GRAY + "-------------------------");
					}
					
				} else if(args[0].equalsIgnoreCase("commands")) {
					if(sender instanceof Player) {
						final Player player = (Player) sender;
						
						if(player.hasPermission("pkm.commands")) {
							
							sender.sendMessage(ChatColor.YELLOW + "Commands:");
							sender.sendMessage(ChatColor.GREEN + "/pkm permissions");
							sender.sendMessage(ChatColor.GREEN + "/pkm commands");
							sender.sendMessage(ChatColor.GREEN + "/pkm info");
							sender.sendMessage(ChatColor.GREEN + "/pkm reload - Reloads config.yml file.");
							
						} else if(!player.hasPermission("pkm.commands")) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
						}
					} else {
						sender.sendMessage(ChatColor.YELLOW + "Commands:");
						sender.sendMessage(ChatColor.GREEN + "/pkm permissions");
						sender.sendMessage(ChatColor.GREEN + "/pkm commands");
						sender.sendMessage(ChatColor.GREEN + "/pkm info");
						sender.sendMessage(ChatColor.GREEN + "/pkm reload - Reloads config.yml file.");
					}
				
				} else if(args[0].equalsIgnoreCase("permissions")) {
					if(sender instanceof Player) {
						
						final Player player = (Player) sender;
						
						if(player.hasPermission("pkm.permissions")) {
							sender.sendMessage(ChatColor.YELLOW + "Permissions:");
							sender.sendMessage(ChatColor.GREEN + "pkm.pkm - /pkm (required for all pkm commands)");
							sender.sendMessage(ChatColor.GREEN + "pkm.reload - /pkm reload");
							sender.sendMessage(ChatColor.GREEN + "pkm.commands - /pkm commands");
							sender.sendMessage(ChatColor.GREEN + "pkm.permissions - /pkm permissions");
							sender.sendMessage(ChatColor.GREEN + "pkm.info - /pkm info");
						} else if(!player.hasPermission("pkm.permissions")) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
						}
						
					} else {
						sender.sendMessage(ChatColor.YELLOW + "Permissions:");
						sender.sendMessage(ChatColor.GREEN + "pkm.pkm - /pkm (required for all pkm commands)");
						sender.sendMessage(ChatColor.GREEN + "pkm.reload - /pkm reload");
						sender.sendMessage(ChatColor.GREEN + "pkm.commands - /pkm commands");
						sender.sendMessage(ChatColor.GREEN + "pkm.info - /pkm info");
					}
				} else if(args[0].equalsIgnoreCase("reload")) {
					if(sender instanceof Player) {
						
						final Player player = (Player) sender;
						
						if(player.hasPermission("pkm.reload")) {
							sender.sendMessage(ChatColor.GREEN + "The plugin has been reloaded!");
							// Rereads config.yml; later deaths and commands pick up the new groups
							// and messages because they read the config on each use.
							this.reloadConfig();
						} else if(!player.hasPermission("pkm.reload")) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
						}
					} else {
						sender.sendMessage(ChatColor.GREEN + "The plugin has been reloaded!");
						this.reloadConfig();
					}
				} else {
					// Unknown subcommands and extra arguments return false, which also lets Bukkit
					// print the usage text.
					sender.sendMessage(ChatColor.RED + "Invalid arguments.");
					return false;
				}
			} else if(args.length > 1) {
				sender.sendMessage(ChatColor.RED + "Invalid arguments.");
				return false;
			}
			
			return true;
		}
		// Returns false after invalid arguments, so Bukkit also shows the command's usage text
		// from plugin.yml.
		return false;
	}
}
