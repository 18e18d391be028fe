// Stand-in for the Bukkit server API: registers the @EventHandler methods of listeners and calls them in priority order.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private static class Handler {
		final Listener listener;
		final Method method;
		final EventHandler info;

		Handler(Listener listener, Method method) {
			this.listener = listener;
			this.method = method;
			this.info = method.getAnnotation(EventHandler.class);
		}
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * Ignores the plugin argument, where Bukkit throws if that plugin is not enabled.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				method.setAccessible(true);
				handlers.add(new Handler(listener, method));
			}
		}
		Collections.sort(handlers, new Comparator<Handler>() {
			@Override
			public int compare(Handler a, Handler b) {
				return a.info.priority().compareTo(b.info.priority());
			}
		});
	}

	public void callEvent(Event event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (h.method.getParameterTypes()[0].isInstance(event) && !(h.info.ignoreCancelled() && event.isCancelled())) {
				try {
					h.method.invoke(h.listener, event);
				} catch (Exception e) {
					// Prints the failure to standard output, where Bukkit logs it through the
					// server's logger.
					System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + h.listener.getClass().getName());
					e.printStackTrace(System.out);
				}
			}
		}
	}
}
