// Stand-in for Bukkit's ConfigurationSection, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected final Map<String, Object> map;
	private final ConfigurationSection defaults;

	public ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults) {
		this.map = map;
		this.defaults = defaults;
	}

	private Object find(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> section ? section.get(key) : null;
		}
		return value;
	}

	public String getString(String path) {
		Object value = find(path);
		if (value == null) {
			return defaults == null ? null : defaults.getString(path);
		}
		return value.toString();
	}

	public int getInt(String path) {
		if (find(path) instanceof Number number) {
			return number.intValue();
		}
		return defaults == null ? 0 : defaults.getInt(path);
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = find(path);
		ConfigurationSection fallback = defaults == null ? null : defaults.getConfigurationSection(path);
		if (value instanceof Map) {
			return new ConfigurationSection((Map<String, Object>) value, fallback);
		}
		return value == null ? fallback : null;
	}

	/**
	 * Lists only this section's own keys; Bukkit's getKeys also includes the default section's
	 * keys when copyDefaults is on.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof Map) {
				for (String key : getConfigurationSection(entry.getKey()).getKeys(true)) {
					keys.add(entry.getKey() + "." + key);
				}
			}
		}
		return keys;
	}
}
