/*
 * This Bukkit plugin charges and pays players through a Vault economy when one player kills
 * another, and answers a /pkm command with help text or a config reload. onEnable writes config
 * defaults, registers the class as its own event listener, saves config.yml, and then looks up the
 * economy provider, disabling the plugin if there is none. On each death event, playerDeath reads
 * the groups section afresh. It takes the loss from the victim's group and the reward from the
 * killer's group, then withdraws, deposits and sends messages. The static economy field links
 * setupEconomy to the death handler, and reloadConfig in onCommand changes what later deaths read.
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
	 * Set by setupEconomy during onEnable and read by playerDeath for every withdrawal and
	 * deposit.
	 */
	public static Economy economy = null;
	
	public void onEnable(){
		getConfig().addDefault("options.enable-prefix", true);
		getConfig().addDefault("messages.prefix", "&6[&4PKM&6]&r");
		getConfig().addDefault("messages.no-permission", "&4You do not have permission to use this command!");
		getConfig().addDefault("messages.kill-message", "&aYou killed <victim> and received $<reward-money>.");
		getConfig().addDefault("messages.death-message", "&aYou got killed by <killer> and lost $<lose-money>.");
		// The default group is added only when no groups section exists, so groups an admin has
		// already configured are not mixed with the default one.
		if(getConfig().getConfigurationSection("groups") == null){
			getConfig().addDefault("groups.default.amount", 20);
			getConfig().addDefault("groups.default.permission", "pkm.groups.default");
			getConfig().addDefault("groups.default.lose", 10);
		}
		getServer().getPluginManager().registerEvents(this, this);
			// copyDefaults followed by saveConfig writes every default key missing from config.yml
			// into the file, keeping values that are already there.
			getConfig().options().copyDefaults(true);
			saveConfig();
		// The economy lookup runs after the listener is registered, and a missing provider
		// disables the whole plugin.
		if (!setupEconomy()) {
			getLogger().severe(String.format("Plugin disabled because an economy system was not found!", getDescription().getName()));
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
	}
	/**
	 * Asks the Bukkit services manager for a Vault Economy registration and returns true only when
	 * one exists and yields a non-null provider.
	 */
	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);

		 if (economyProvider != null) {
	            economy = economyProvider.getProvider();
	        }
	        return (economy != null);
	    }
		/**
		 * Returns true only when Integer.parseInt accepts the text, such as "42" or "-7". It
		 * returns false for "4.2", for "3000000000", which is outside the int range, and for null,
		 * since parseInt throws NumberFormatException for all three.
		 */
		public static boolean isInt(String s) {
			try {
				Integer.parseInt(s);
				// s is a valid integer
				return true;
			} catch (NumberFormatException nfe) {
				// s is not an integer
				return false;
			}
		}
		@EventHandler
		public void playerDeath(EntityDeathEvent e){
			String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.prefix"));
			LivingEntity entity = e.getEntity();
				// Only player deaths are handled, so mob deaths pass through untouched.
				if(entity instanceof Player==true){
					// getKiller is null unless a player made the kill, and the instanceof test
					// below is false for null, so environmental deaths pay nothing.
					Player killer = e.getEntity().getKiller();
					if(killer instanceof Player==true){
						boolean kHasPermission = false;
						boolean vHasPermission = false;
						int loseMoney = 0;
						int prizeMoney = 0;
						// The break keeps the first group, in getKeys order, whose permission the
						// victim holds. With groups default (lose 10) and vip (lose 5), a victim
						// holding both permissions loses the amount of whichever group is listed
						// first.
						for(String s : getConfig().getConfigurationSection("groups").getKeys(false)){
							if(entity.hasPermission(getConfig().getString("groups."+s+".permission"))){
								loseMoney = getConfig().getInt("groups."+s+".lose");
								vHasPermission = true;
								break;
							}
						}
						// Same first-match rule for the killer, but this loop reads the group's
						// amount instead of lose, so the two players may fall in different groups.
						for(String s : getConfig().getConfigurationSection("groups").getKeys(false)){
							if(killer.hasPermission(getConfig().getString("groups."+s+".permission"))){
								prizeMoney = getConfig().getInt("groups."+s+".amount");
								kHasPermission = true;
								break;
							}
						}
				    	// The name comparison skips a player credited with killing themselves, so
				    	// they neither lose nor gain money.
				    	if(vHasPermission==true && !(entity.getName().equals(killer.getName()))){
				    		EconomyResponse takeMoney = economy.withdrawPlayer(entity.getName(), loseMoney);
				    		// The death message goes out only when the withdrawal succeeded and
				    		// the loss is non-zero, so a group with lose 0 stays silent.
				    		if(takeMoney.transactionSuccess() && loseMoney!=0){
				    			String money = Integer.toString(loseMoney);
								 // The option is read as text, so the prefix is added only when it
								 // reads exactly "true".
								 if(getConfig().getString("options.enable-prefix").equals("true")){
								 // For example, victim Steve, killer Alex and loseMoney 10 turn
								 // the default template into "You got killed by Alex and lost
								 // $10." after the prefix; the $ comes from the template itself.
								 entity.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " 
								 + getConfig().getString("messages.death-message").replaceAll("<victim>", entity.getName())
								 .replaceAll("<killer>", killer.getName()).replaceAll("<lose-money>", money)));
									}else{
									 entity.sendMessage(ChatColor.translateAlternateColorCodes('&',
									 getConfig().getString("messages.death-message").replace("<victim>", entity.getName())
									 .replace("<killer>", killer.getName()).replace("<lose-money>", money)));
										}
				    		}
				    	}
				    	// Unlike the victim's branch, this one has no zero check, so a killer
				    	// whose group amount is 0 still gets a kill message showing $0.
				    	if(kHasPermission==true && !(killer.getName().equals(entity.getName()))){
				    		EconomyResponse giveMoney = economy.depositPlayer(killer.getName(), prizeMoney);
				    		if(giveMoney.transactionSuccess()){
				    			String money = Integer.toString(prizeMoney);
							 if(getConfig().getString("options.enable-prefix").equals("true")){
							 killer.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + " " 
							 + getConfig().getString("messages.kill-message").replaceAll("<victim>", entity.getName())
							 .replaceAll("<killer>", killer.getName()).replaceAll("<reward-money>", money)));
								}else{
								 killer.sendMessage(ChatColor.translateAlternateColorCodes('&',
								 getConfig().getString("messages.kill-message").replace("<victim>", entity.getName())
								 .replace("<killer>", killer.getName()).replace("<reward-money>", money)));
									}
				    		}
				    	}
				}
			}
		}
	/**
	 * The shape of the command is matched by hand. Players need the permission named for each
	 * subcommand, while the console and other senders always get the output. The method returns
	 * false only after invalid arguments.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		// The no-permission text is read from config on every call, so a reloaded message takes
		// effect at once.
		String noPermission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.no-permission"));
		 	// Any other label falls through to the final return false.
		 	if (commandLabel.equalsIgnoreCase("pkm")){
				// With no arguments, execution continues past the arg checks to return true.
				if(args.length==0){
					if(sender instanceof Player){
						Player player = (Player) sender;
						if(player.hasPermission("pkm.pkm")){
							
							sender.sendMessage(ChatColor.YELLOW + "Basic Commands:");
							sender.sendMessage(ChatColor.GREEN + "/pkm permissions");
							sender.sendMessage(ChatColor.GREEN + "/pkm commands");
							sender.sendMessage(ChatColor.GREEN + "/pkm info");
						}else if(!(player.hasPermission("pkm.pkm"))){
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
						}
		    		}else{
						sender.sendMessage(ChatColor.YELLOW + "Basic Commands:");
						sender.sendMessage(ChatColor.GREEN + "/pkm permissions");
						sender.sendMessage(ChatColor.GREEN + "/pkm commands");
						sender.sendMessage(ChatColor.GREEN + "/pkm info");
		    		}
				}
				// Each single-argument branch sends its output to console senders without a
				// permission check, while players need the matching pkm.* node.
				if(args.length==1){
		    		if(args[0].equalsIgnoreCase("info")){
		    			if(sender instanceof Player){
			    		Player player = (Player) sender;
		    				if(player.hasPermission("pkm.info")){
					sender.sendMessage(ChatColor.GRAY + "-------------------------");
					sender.sendMessage(ChatColor.GREEN + "PlayerKillMoney by:");
					sender.sendMessage(ChatColor.RED + "SampleDev");
					sender.sendMessage(ChatColor.GRAY + "-------------------------");
		    				}else if(!(player.hasPermission("pkm.info"))){
		    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
		    				}
		    			}else{
						sender.sendMessage(ChatColor.GRAY + "-------------------------");
						sender.sendMessage(ChatColor.GREEN + "PlayerKillMoney by:");
						sender.sendMessage(ChatColor.RED + "SampleDev");
						sender.sendMessage(ChatColor.GRAY + "-------------------------");
		    			}
		    		}else if(args[0].equalsIgnoreCase("commands")){
		    			if(sender instanceof Player){
				    		Player player = (Player) sender;
		    				if(player.hasPermission("pkm.commands")){
					sender.sendMessage(ChatColor.YELLOW + "Commands:");
					sender.sendMessage(ChatColor.GREEN + "/pkm permissions");
					sender.sendMessage(ChatColor.GREEN + "/pkm commands");
					sender.sendMessage(ChatColor.GREEN + "/pkm info");
					sender.sendMessage(ChatColor.GREEN + "/pkm reload - Reloads config.yml file.");
		    				}else if(!(player.hasPermission("pkm.commands"))){
		    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
		    				}
		    			}else{
						sender.sendMessage(ChatColor.YELLOW + "Commands:");
						sender.sendMessage(ChatColor.GREEN + "/pkm permissions");
						sender.sendMessage(ChatColor.GREEN + "/pkm commands");
						sender.sendMessage(ChatColor.GREEN + "/pkm info");
						sender.sendMessage(ChatColor.GREEN + "/pkm reload - Reloads config.yml file.");
		    			}
		    		}else if(args[0].equalsIgnoreCase("permissions")){
		    			if(sender instanceof Player){
				    		Player player = (Player) sender;
		    				if(player.hasPermission("pkm.permissions")){
					sender.sendMessage(ChatColor.YELLOW + "Permissions:");
					// The player listing names five permission nodes.
					sender.sendMessage(ChatColor.GREEN + "pkm.pkm - /pkm (required for all pkm commands)");
					sender.sendMessage(ChatColor.GREEN + "pkm.reload - /pkm reload");
					sender.sendMessage(ChatColor.GREEN + "pkm.commands - /pkm commands");
					sender.sendMessage(ChatColor.GREEN + "pkm.permissions - /pkm permissions");
					sender.sendMessage(ChatColor.GREEN + "pkm.info - /pkm info");
		    				}else if(!(player.hasPermission("pkm.permissions"))){
		    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
		    				}
		    			}else{
						// The console listing has four lines and omits pkm.permissions.
						sender.sendMessage(ChatColor.YELLOW + "Permissions:");
						sender.sendMessage(ChatColor.GREEN + "pkm.pkm - /pkm (required for all pkm commands)");
						sender.sendMessage(ChatColor.GREEN + "pkm.reload - /pkm reload");
						sender.sendMessage(ChatColor.GREEN + "pkm.commands - /pkm commands");
						sender.sendMessage(ChatColor.GREEN + "pkm.info - /pkm info");
		    			}
		    		}else if(args[0].equalsIgnoreCase("reload")){
		    			if(sender instanceof Player){
				    		Player player = (Player) sender;
		    				if(player.hasPermission("pkm.reload")){
		    					// The confirmation is sent before reloadConfig rereads config.yml.
		    					// After the reload, the next death event sees the new groups and
		    					// messages.
		    					sender.sendMessage(ChatColor.GREEN + "The plugin has been reloaded!");
		    		    		this.reloadConfig();
		    				}else if(!(player.hasPermission("pkm.reload"))){
		    				player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermission));
		    				}
		    			}else{
		    			sender.sendMessage(ChatColor.GREEN + "The plugin has been reloaded!");
		    		    this.reloadConfig();
		    			}
		    		}else{
		    			// An unrecognised single argument returns false, which Bukkit treats as
		    			// incorrect command usage.
		    			sender.sendMessage(ChatColor.RED + "Invalid arguments.");
		    			return false;
		    		}
		    	}else if(args.length > 1){
		    		sender.sendMessage(ChatColor.RED + "Invalid arguments.");
		    		return false;
		    	}
		    	return true;
		}
		return false;
	}
}
