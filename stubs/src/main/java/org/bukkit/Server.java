// Stand-in for the Bukkit server: not a Minecraft server, only what loads a plug-in and lets it run. It loads each jar
// in plugins/ by its plugin.yml, registers a Vault Economy, ticks 20 times a second on its main thread and runs the
// console's lines between the ticks, each as a player, the console or the world would act.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private static final String USAGE = "Lines: join NAME [op] | quit NAME | kick NAME | NAME /COMMAND ... | /COMMAND ... | tab NAME /COMMAND PARTIAL"
			+ " | tp NAME X Y Z [WORLD] | sneak NAME on|off | setblock X Y Z MATERIAL [WORLD] | right NAME X Y Z | left NAME X Y Z"
			+ " | click NAME SLOT [MATERIAL[:DAMAGE] [ENCHANTMENT:LEVEL ...]] | click NAME own SLOT | close NAME"
			+ " | money NAME [AMOUNT] | inv NAME | wait TICKS | stop";

	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Economy economy = new Economy();
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final CommandSender console = new CommandSender("CONSOLE", true);
	private int hold;

	public Server() {
		// Each new stub Server replaces the static one, which lets every test build its own;
		// Bukkit's setServer refuses to set the server a second time.
		Bukkit.server = this;
		worlds.put("world", new World("world"));
		worlds.put("world_nether", new World("world_nether"));
		servicesManager.register(Economy.class, economy);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	/** A command that the plug-in's plugin.yml names, null for any other. */
	public PluginCommand getCommand(JavaPlugin plugin, String name) {
		String usage = plugin.getDescription().getUsage(name);
		if (usage != null && !commands.containsKey(name)) {
			commands.put(name, new PluginCommand(name, usage));
		}
		return usage == null ? null : commands.get(name);
	}

	/** Loads a plug-in from a jar or class folder by its plugin.yml and enables it. */
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, loader);
		plugins.add(plugin);
		// Only onEnable is called here, whereas Bukkit calls a plug-in's onLoad when loading it,
		// before enabling it.
		plugin.onEnable();
		return plugin;
	}

	public void disable() {
		// Only onDisable runs and the list is cleared, unlike Bukkit's disablePlugin, which also
		// removes the plug-in's listeners, scheduled tasks and services.
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		plugins.clear();
	}

	public void tick() {
		if (hold > 0) {
			hold--;
		}
		scheduler.tick();
	}

	private void call(Event event) {
		pluginManager.callEvent(event);
	}

	private World world(String[] a, int index, World otherwise) {
		return a.length > index ? worlds.get(a[index]) : otherwise;
	}

	/** Runs one console line; see USAGE. */
	public void line(String line) {
		String[] a = line.trim().split(" +");
		Player p = players.get(a.length > 1 ? a[1] : "");
		try {
			if (a[0].startsWith("/")) {
				command(console, a, 0);
			} else if (a[0].equals("join")) {
				p = new Player(a[1], a.length > 2 && a[2].equals("op"), new Location(worlds.get("world"), 0, 64, 0));
				players.put(a[1], p);
				call(new PlayerJoinEvent(p));
			} else if (a[0].equals("quit") || a[0].equals("kick")) {
				call(a[0].equals("quit") ? new PlayerQuitEvent(p) : new PlayerKickEvent(p));
				players.remove(a[1]);
			} else if (a[0].equals("tab")) {
				String[] args = a.length > 3 ? Arrays.copyOfRange(a, 3, a.length) : new String[] { "" };
				System.out.println(commands.get(a[2].substring(1)).tabComplete(p, a[2].substring(1), args));
			} else if (a[0].equals("tp")) {
				p.teleport(new Location(world(a, 5, p.getWorld()), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])));
			} else if (a[0].equals("sneak")) {
				p.setSneaking(a[2].equals("on"));
			} else if (a[0].equals("setblock")) {
				world(a, 5, worlds.get("world")).getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])).setType(Material.valueOf(a[4]));
			} else if (a[0].equals("right") || a[0].equals("left")) {
				PlayerInteractEvent e = new PlayerInteractEvent(p, a[0].equals("right") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK,
						p.getWorld().getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])));
				call(e);
				p.sendMessage(a[0] + " click " + (e.isCancelled() ? "cancelled" : "not cancelled"));
			} else if (a[0].equals("click")) {
				click(p, a);
			} else if (a[0].equals("close")) {
				p.closeInventory();
			} else if (a[0].equals("money")) {
				if (a.length > 2) {
					economy.setBalance(a[1], Double.parseDouble(a[2]));
				}
				p.sendMessage("balance " + economy.getBalance(a[1]));
			} else if (a[0].equals("inv")) {
				p.sendMessage(p.getInventory().toString());
			} else if (a[0].equals("wait")) {
				hold = Integer.parseInt(a[1]);
			} else if (players.containsKey(a[0]) && a.length > 1 && a[1].startsWith("/")) {
				command(players.get(a[0]), a, 1);
			} else {
				System.out.println(USAGE);
			}
		} catch (RuntimeException e) {
			System.out.println(e + "\n" + USAGE);
		}
	}

	private void command(CommandSender sender, String[] a, int index) {
		String label = a[index].substring(1);
		PluginCommand command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else {
			command.execute(sender, label, Arrays.copyOfRange(a, index + 1, a.length));
		}
	}

	private void click(Player p, String[] a) {
		Inventory top = p.getOpenInventory();
		if (top == null) {
			p.sendMessage("has no inventory open");
			return;
		}
		boolean own = a[2].equals("own");
		int slot = Integer.parseInt(a[own ? 3 : 2]);
		ItemStack cursor = new ItemStack(Material.AIR);
		if (!own && a.length > 3) {
			String[] type = a[3].split(":");
			cursor = new ItemStack(Material.valueOf(type[0]), 1, type.length > 1 ? Short.parseShort(type[1]) : 0);
			for (int i = 4; i < a.length; i++) {
				String[] enchantment = a[i].split(":");
				cursor.addEnchantments(Collections.singletonMap(Enchantment.valueOf(enchantment[0]), Integer.parseInt(enchantment[1])));
			}
		}
		InventoryClickEvent e = new InventoryClickEvent(p, top, slot, own ? top.getSize() + slot : slot, (own ? p.getInventory() : top).getItem(slot), cursor);
		call(e);
		p.sendMessage("click " + (e.isCancelled() ? "cancelled" : "not cancelled"));
	}

	/**
	 * Starts in the working directory: loads the worlds' blocks from worlds.yml and plugins/*.jar, then reads console
	 * lines until "stop" or the end of input, and saves the blocks again.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File saved = new File("worlds.yml");
		FileConfiguration blocks = YamlConfiguration.loadConfiguration(saved);
		for (World world : server.worlds.values()) {
			world.load(blocks.getStringList(world.getName()));
		}
		File[] jars = new File("plugins").listFiles();
		for (File jar : jars == null ? new File[0] : jars) {
			if (jar.getName().endsWith(".jar")) {
				server.load(jar);
			}
		}
		final BlockingQueue<String> input = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						input.add(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				input.add("stop");
			}
		};
		reader.setDaemon(true);
		reader.start();
		for (long next = System.currentTimeMillis() + 50;;) {
			long delay = next - System.currentTimeMillis();
			String line = server.hold > 0 ? null : input.poll(Math.max(0, delay), TimeUnit.MILLISECONDS);
			if (line == null) {
				Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
				server.tick();
				next += 50;
			} else if (line.trim().equals("stop")) {
				break;
			} else if (!line.trim().isEmpty()) {
				server.line(line);
			}
		}
		server.disable();
		for (World world : server.worlds.values()) {
			blocks.set(world.getName(), world.save());
		}
		blocks.save(saved);
		System.exit(0);
	}
}
