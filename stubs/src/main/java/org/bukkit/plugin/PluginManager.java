// Stand-in for Bukkit's PluginManager, written for the PlayerKillMoney stand-in server; not part of the plugin.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(JavaPlugin plugin, Listener listener, Method method) {
	}

	private final List<Handler> handlers = new ArrayList<>();
	private final Set<JavaPlugin> enabled = new HashSet<>();

	public void enablePlugin(JavaPlugin plugin) {
		if (enabled.add(plugin)) {
			plugin.onEnable();
		}
	}

	public boolean isPluginEnabled(JavaPlugin plugin) {
		return enabled.contains(plugin);
	}

	/**
	 * Bukkit would also call the plugin's onDisable.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		enabled.remove(plugin);
		handlers.removeIf(handler -> handler.plugin() == plugin);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	public void callEvent(Object event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException("Could not pass event to " + handler.method(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
