/*
 * Stand-in for the Minecraft server, Vault and an economy plugin, so that a PlayerKillMoney jar can be
 * started and driven from a console; not part of the plugin. Start it as
 *   java -jar stubs/target/server.jar [--no-economy] <plugin jar>...
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, OnlinePlayer> players = new HashMap<>();
	private final Bank bank = new Bank();
	private final File folder;
	private final PrintStream out;
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public Server(File folder, PrintStream out, boolean economy) {
		this.folder = folder;
		this.out = out;
		if (economy) {
			servicesManager.register(Economy.class, bank);
		}
	}

	public static void main(String[] args) throws Exception {
		List<String> jars = new ArrayList<>(Arrays.asList(args));
		Server server = new Server(new File("."), System.out, !jars.remove("--no-economy"));
		for (String jar : jars) {
			server.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.line(line);
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
	}

	/** Loads the plugin that the loader's plugin.yml names and enables it. */
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		plugins.add(plugin);
		pluginManager.enablePlugin(plugin);
	}

	/** Runs one console line. */
	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "" -> {
		}
		case "join" -> players.put(words[1], new OnlinePlayer(words[1], Set.of(Arrays.copyOfRange(words, 2, words.length))));
		case "kill" -> {
			OnlinePlayer victim = player(words[2]);
			victim.killer = player(words[1]);
			pluginManager.callEvent(new EntityDeathEvent(victim));
		}
		case "as" -> dispatch(player(words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
		case "balance" -> out.println(words[1] + ": " + bank.getBalance(words[1]));
		default -> dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private OnlinePlayer player(String name) {
		return Objects.requireNonNull(players.get(name), name + " is not online");
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		for (JavaPlugin plugin : plugins) {
			for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
				if (!command.getKey().equalsIgnoreCase(label)) {
					continue;
				}
				if (!pluginManager.isPluginEnabled(plugin)) {
					sender.sendMessage("Cannot execute command '" + label + "' in plugin " + plugin.getDescription().getName() + " - plugin is disabled.");
				} else if (!plugin.onCommand(sender, new Command(), label, args) && command.getValue().get("usage") != null) {
					sender.sendMessage(command.getValue().get("usage").toString().replace("<command>", label));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	private class OnlinePlayer implements Player {
		private final String name;
		private final Set<String> permissions;
		private Player killer;

		OnlinePlayer(String name, Set<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		/**
		 * Only the permissions given on the join line count; Bukkit also grants a permission whose
		 * plugin.yml default covers the player, such as default: true.
		 */
		public boolean hasPermission(String name) {
			return permissions.contains(name);
		}

		public Player getKiller() {
			return killer;
		}
	}

	/** The economy plugin: balances by player name, each starting at 0. */
	private static class Bank implements Economy {
		private final Map<String, Double> balances = new HashMap<>();

		public double getBalance(String playerName) {
			return balances.getOrDefault(playerName, 0.0);
		}

		public EconomyResponse depositPlayer(String playerName, double amount) {
			return change(playerName, amount, amount >= 0);
		}

		public EconomyResponse withdrawPlayer(String playerName, double amount) {
			return change(playerName, -amount, amount >= 0 && amount <= getBalance(playerName));
		}

		private EconomyResponse change(String playerName, double by, boolean allowed) {
			if (allowed) {
				balances.put(playerName, getBalance(playerName) + by);
			}
			return new EconomyResponse(allowed);
		}
	}
}
