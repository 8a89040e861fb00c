// Stand-in for Bukkit's PluginDescriptionFile, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream stream) {
		values = new Yaml().load(stream);
	}

	public String getName() {
		return values.get("name").toString();
	}

	public String getMain() {
		return values.get("main").toString();
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Object commands = values.get("commands");
		return commands == null ? Map.of() : (Map<String, Map<String, Object>>) commands;
	}
}
