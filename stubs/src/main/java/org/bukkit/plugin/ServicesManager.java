// Stand-in for the Bukkit server API: services by their type, such as Vault's Economy.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public <T> void register(Class<T> type, T provider) {
		services.put(type, provider);
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> type) {
		return services.containsKey(type) ? new RegisteredServiceProvider<T>(type.cast(services.get(type))) : null;
	}
}
