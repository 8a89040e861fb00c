// Stand-in for Bukkit's FileConfiguration, read and written as YAML, for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private final Map<String, Object> defaultValues;

	public FileConfiguration() {
		this(new LinkedHashMap<>());
	}

	private FileConfiguration(Map<String, Object> defaultValues) {
		super(new LinkedHashMap<>(), new ConfigurationSection(defaultValues, null));
		this.defaultValues = defaultValues;
	}

	@SuppressWarnings("unchecked")
	public void addDefault(String path, Object value) {
		Map<String, Object> section = defaultValues;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		section.put(keys[keys.length - 1], value);
	}

	public FileConfigurationOptions options() {
		return options;
	}

	@SuppressWarnings("unchecked")
	public static FileConfiguration load(File file) {
		FileConfiguration config = new FileConfiguration();
		if (file.isFile()) {
			try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
				Object values = new Yaml().load(reader);
				if (values instanceof Map) {
					config.map.putAll((Map<String, Object>) values);
				}
			} catch (IOException e) {
				// A failed read throws here, while Bukkit's YamlConfiguration.loadConfiguration
				// logs it and returns an empty configuration.
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void save(File file) throws IOException {
		if (options.copyDefaults()) {
			copy(defaultValues, map);
		}
		file.getParentFile().mkdirs();
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(dumperOptions).dump(map, writer);
		}
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> into) {
		from.forEach((key, value) -> {
			if (value instanceof Map && into.get(key) instanceof Map) {
				copy((Map<String, Object>) value, (Map<String, Object>) into.get(key));
			} else {
				into.putIfAbsent(key, value);
			}
		});
	}
}
