/*
 * Each test leaves System.out pointed at the shared buffer out, so whatever the plug-in and the
 * stub server print lands there until stop restores the console. The helpers start, run and output
 * turn that buffer into one string per step. start also brings up a fresh server and plug-in, and
 * run feeds it console lines. The assertions check that text, the saved ETShopsSave.yml, the stub
 * world's blocks and the plug-in's inv and edit maps. The static feedTitle and requests fields are
 * shared with the feed handler thread, and updateCheck changes them.
 */
package ch.me.Katze9.ETableShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Each test loads the plug-in into the stand-in server as a server loads it (plugin.yml, ETShop, onEnable), from
 * empty plugins/ETableShop files, and acts through console lines as players do. The update feed is served on
 * 127.0.0.1 through the http proxy settings.
 */
public class ETShopTest {
	/**
	 * Config with the update check turned off; updateCheck shows that a start with it sends no
	 * feed request. Other tests append keys indented two spaces so they stay under Config.
	 */
	private static final String OFF = "Config:\n  autoupdater: false\n";
	private static final File DATA = new File("plugins/ETableShop");
	/**
	 * Static and volatile because the HttpServer handler reads it on its own thread. The title
	 * ends with 1.0, so UpdateChecker's endsWith test reports no update unless a test changes it.
	 */
	private static volatile String feedTitle = "ETableShop 1.0";
	/**
	 * Counts feed requests so updateCheck can prove that a start with autoupdater false makes
	 * none.
	 */
	private static volatile int requests;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so stop can give System.out back after start has redirected it into out.
	 */
	private final PrintStream console = System.out;
	private Server server;
	private ETShop plugin;

	@BeforeClass
	public static void serveFeed() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" answers every request with the same feed, whatever URL is asked for. The
		// first item carries feedTitle, so it is what UpdateChecker reads as the newest version.
		feed.createContext("/", x -> {
			requests++;
			byte[] rss = ("<rss><channel><item><title>" + feedTitle + "</title><link>http://example.org/etshop</link></item>"
					+ "<item><title>ETableShop 0.9</title><link>old</link></item></channel></rss>").getBytes("UTF-8");
			x.sendResponseHeaders(200, rss.length);
			x.getResponseBody().write(rss);
			x.close();
		});
		feed.start();
		// These properties send plain http URL connections in this JVM through the local server,
		// so the plug-in's feed request is answered here.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(feed.getAddress().getPort()));
	}

	/** Starts the server with config.yml holding config, or none; returns what the start printed. */
	private String start(String config) throws Exception {
		// Only files directly in the folder are deleted, so each test begins without config.yml,
		// Language.yml or a save file.
		DATA.mkdirs();
		for (File f : DATA.listFiles()) {
			f.delete();
		}
		if (config != null) {
			Files.write(new File(DATA, "config.yml").toPath(), config.getBytes("UTF-8"));
		}
		// Redirected before the server is built, so the enable banner lands in out and start can
		// return it.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server();
		// The code source of ETShop is the compiled classes folder; the stub loader reads
		// plugin.yml from it and runs onEnable.
		plugin = (ETShop) server.load(new File(ETShop.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		return output();
	}

	private String run(String... lines) throws Exception {
		for (String line : lines) {
			server.line(line);
		}
		return output();
	}

	private String output() throws Exception {
		// Reset after reading, so each call returns only what was printed since the previous call.
		String printed = out.toString("UTF-8");
		out.reset();
		return printed;
	}

	private static void has(String output, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in:\n" + output, output.contains(part));
		}
	}

	private static FileConfiguration saved() {
		return YamlConfiguration.loadConfiguration(new File(DATA, "ETShopsSave.yml"));
	}

	@After
	public void stop() {
		// Runs after every test, so a test that already disabled the server disables it again. The
		// stub clears its plugin list on disable, so that second call does nothing.
		server.disable();
		System.setOut(console);
	}

	@Test
	public void startAndStop() throws Exception {
		String banner = start(null);
		has(banner, "Version: 1.0", "By [Katze9]");
		assertFalse(banner.contains("new version"));
		assertTrue(new File(DATA, "config.yml").exists() && new File(DATA, "Language.yml").exists());
		// The plug-in must take the Economy that the stub server registered as its static economy.
		assertSame(server.getServicesManager().getRegistration(Economy.class).getProvider(), ETShop.economy);
		has(run("/etshop"), "this command can only be run by a player");
		server.disable();
		has(output(), "ETShop has been disabled.");
	}

	@Test
	public void create() throws Exception {
		start(OFF);
		// Steve teleports first, so the shop takes his block position 10 64 -5, and the first shop
		// gets id 0.
		has(run("join Steve op", "tp Steve 10 64 -5", "Steve /etshop create Tools"), "Set Shop x: 10 y: 64 z: -5 w: world ShopId: 0");
		FileConfiguration shop = saved();
		assertEquals("Tools", shop.getString("shops.0.t"));
		assertEquals(-5, shop.getInt("shops.0.z"));
		// Before any edit the saved inventory is a plain list; edit turns it into a section of
		// item stacks by slot.
		assertEquals("[1, 12, 2, 0, 3]", shop.getStringList("shops.0.inv").toString());
		assertEquals(Material.ENCHANTMENT_TABLE, server.getWorld("world").getBlockAt(10, 64, -5).getType());
	}

	@Test
	public void createRefusals() throws Exception {
		start(OFF + "  MaxShops: 2\n");
		// The first create uses the join position 0 64 0 and the second uses 1 64 0, which fills
		// both allowed shops.
		run("join Steve op", "join Alex", "Steve /etshop create", "tp Steve 1 64 0", "Steve /etshop create");
		has(run("Steve /etshop create"), "There is a shop here already.");
		has(run("tp Steve 2 64 0", "Steve /etshop create"), "All 2 shops are taken.");
		// Removing the table at 0 64 0 frees a place, and the next shop, at 2 64 0, takes ShopId 0
		// again.
		has(run("setblock 0 64 0 AIR", "Steve /etshop create"), "x: 2 y: 64 z: 0 w: world ShopId: 0");
		has(run("/etshop create"), "this command can only be run by a player");
		// None of these lines is a valid create or edit by an op. The usage message comes back
		// under the name that issued the line: split(" ")[0] turns "Alex /etshop create" into
		// "[Alex]".
		for (String line : new String[] { "Alex /etshop create", "Alex /etshop edit", "Steve /etshop", "Steve /etshop debug", "Steve /etshop create a b" }) {
			has(run(line), "[" + line.split(" ")[0] + "] /etshop create [title] | /etshop edit");
		}
	}

	@Test
	public void shopsInTwoWorlds() throws Exception {
		start(OFF);
		// tp with a world argument moves Steve to world_nether, where the second shop gets id 1.
		has(run("join Steve op", "Steve /etshop create Overworld", "tp Steve 0 64 0 world_nether", "Steve /etshop create Nether"), "w: world_nether ShopId: 1");
		// Both shops sit at 0 64 0, and each one opens only from its own world.
		has(run("right Steve 0 64 0", "close Steve", "tp Steve 0 64 0 world", "right Steve 0 64 0"), "opens Nether", "opens Overworld");
		// Overwrites the save while the plug-in runs, leaving one shop in world_the_end, a world
		// the stub server does not have.
		Files.write(new File(DATA, "ETShopsSave.yml").toPath(), "shops:\n  0: {x: 0, y: 64, z: 0, w: world_the_end}\n".getBytes("UTF-8"));
		has(run("close Steve", "right Steve 5 64 5", "tp Steve 3 64 0", "Steve /etshop create", "right Steve 3 64 0"), "ShopId: 1", "opens Admin Shop");
	}

	@Test
	public void open() throws Exception {
		start(OFF);
		// Before any edit the shop opens a 9-slot view: slot 0 sells STONE for 1.0, and slots 3
		// and 8 hold CAULDRON named with a space.
		has(run("join Steve op", "Steve /etshop create", "right Steve 0 64 0"), "right click cancelled", "opens Admin Shop (9 slots)",
				"0: STONE:0 [Price: 1.0, Click to buy, this item.]", "3: CAULDRON:0 \" \"", "8: CAULDRON:0 \" \"");
	}

	@Test
	public void openRules() throws Exception {
		start(OFF);
		run("join Steve op", "Steve /etshop create", "setblock 5 64 5 ENCHANTMENT_TABLE");
		// A sneaking right-click, a left-click and a right-click on a table that is not a shop
		// must neither open anything nor cancel the click.
		String none = run("sneak Steve on", "right Steve 0 64 0", "sneak Steve off", "left Steve 0 64 0", "right Steve 5 64 5");
		assertFalse(none, none.contains("opens") || none.contains("click cancelled"));
		// Closing the view ends edit mode (leaving checks this), so edit is issued again before
		// the next open.
		run("Steve /etshop edit", "right Steve 0 64 0", "click Steve 12 ENCHANTMENT_TABLE", "close Steve", "Steve /etshop edit");
		has(run("right Steve 0 64 0"), "ENCHANTMENT_TABLE has no price.", "(54 slots)",
				"12: ENCHANTMENT_TABLE:0 [ENCHANTMENT_TABLE has no price, Set preis.ENCHANTMENT_TABLE, in config.yml.]");
		// Outside edit mode the table shows as ENDER_PORTAL named ENCHANTMENT_TABLE, and the view
		// is 18 slots.
		has(run("close Steve", "right Steve 0 64 0"), "(18 slots)", "12: ENDER_PORTAL:0 \"ENCHANTMENT_TABLE\"", "17: CAULDRON");
	}

	@Test
	public void edit() throws Exception {
		start(OFF);
		// In the edit view a click puts the cursor item into the slot, and a click with an empty
		// cursor clears slot 0. saved() reads the file without the view being closed, so each
		// click is already written.
		run("join Steve op", "Steve /etshop create", "Steve /etshop edit", "right Steve 0 64 0", "click Steve 10 DIAMOND_SWORD:5 DAMAGE_ALL:3", "click Steve 0");
		FileConfiguration shop = saved();
		ItemStack sword = shop.getItemStack("shops.0.inv.10");
		assertEquals(Material.DIAMOND_SWORD, sword.getType());
		assertEquals(5, sword.getDurability());
		assertEquals(Integer.valueOf(3), sword.getEnchantments().get(Enchantment.DAMAGE_ALL));
		// Every slot up to 53 is saved, emptied ones as AIR, while slot 1 keeps the default SAND.
		assertEquals(Material.AIR, shop.getItemStack("shops.0.inv.0").getType());
		assertEquals(Material.SAND, shop.getItemStack("shops.0.inv.1").getType());
		assertEquals(Material.AIR, shop.getItemStack("shops.0.inv.53").getType());
		has(run("close Steve", "right Steve 0 64 0"), "(18 slots)", "0: CAULDRON", "10: DIAMOND_SWORD:5 [Price: 209.0");
	}

	@Test
	public void buy() throws Exception {
		start(OFF);
		// SAND leaves 8.0 of 10, so it costs 2.0 without a multiplier, and it lands in slot 0 of
		// Steve's 36-slot inventory.
		has(run("join Steve op", "Steve /etshop create", "money Steve 10", "right Steve 0 64 0", "click Steve 1", "money Steve", "inv Steve"),
				"You bought SAND.", "click cancelled", "balance 8.0", "(36 slots)\n  0: SAND:0\n");
	}

	@Test
	public void prices() throws Exception {
		start(OFF + "  multiplier: 2\n");
		run("join Steve op", "Steve /etshop create", "Steve /etshop edit", "right Steve 0 64 0", "click Steve 0 DIAMOND_SWORD DAMAGE_ALL:1",
				"click Steve 1 DIAMOND_SWORD DAMAGE_ALL:3 DURABILITY:2", "click Steve 2 POTION:8194", "close Steve");
		has(run("right Steve 0 64 0"), "0: DIAMOND_SWORD:0 [Price: 250.0", "1: DIAMOND_SWORD:0 [Price: 358.0", "2: POTION:8194 [Price: 40.0");
		// The balances trace 1000 - 250 = 750, then 750 - 358 = 392, then 392 - 40 = 352.
		has(run("money Steve 1000", "click Steve 0", "money Steve", "click Steve 1", "money Steve", "click Steve 2", "money Steve"), "balance 750.0",
				"balance 392.0", "balance 352.0");
	}

	@Test
	public void buyRefusals() throws Exception {
		start(OFF + "  multiplier: 1.5\n");
		run("join Steve op", "Steve /etshop create", "Steve /etshop edit", "right Steve 0 64 0", "click Steve 5 ENCHANTMENT_TABLE", "close Steve");
		// With 1.2 Dollars the STONE buy is refused and the balance stays 1.2. The slot 3 and 5
		// clicks buy nothing, so the inventory listing ends with no items.
		String refused = run("right Steve 0 64 0", "money Steve 1.2", "click Steve 0", "click Steve 3", "click Steve 5", "money Steve", "inv Steve");
		has(refused, "You do not have enough Dollars.", "balance 1.2", "3: CAULDRON", "5: ENDER_PORTAL");
		assertTrue(refused, refused.endsWith("(36 slots)\n"));
		run("money Steve 1000");
		// 36 SAND purchases at 3.0 each (1000 - 892 = 108) fill all 36 slots, so the next buy is
		// refused as a full inventory and charges nothing.
		for (int i = 0; i < 36; i++) {
			run("click Steve 1");
		}
		has(run("click Steve 0", "money Steve"), "Your inventory is full.", "balance 892.0");
		// A click in the player's own inventory, which the stub sends as top size plus slot, is
		// not cancelled.
		has(run("click Steve own 0"), "click not cancelled");
	}

	@Test
	public void tabCompletion() throws Exception {
		start(OFF);
		// Matching ignores case ("cRe"), an empty argument lists both subcommands, and a complete
		// "edit" gives an empty list.
		assertEquals("[create]\n[edit]\n[create, edit]\n[]\n", run("join Steve op", "tab Steve /etshop cRe", "tab Steve /etshop e", "tab Steve /etshop", "tab Steve /etshop edit"));
	}

	@Test
	public void leaving() throws Exception {
		start(OFF);
		run("join Steve op", "Steve /etshop create");
		// Each way out (closing, quitting, being kicked) must drop Steve from both maps. He
		// rejoins each round because quit and kick remove him from the server.
		for (String leave : new String[] { "close Steve", "quit Steve", "kick Steve" }) {
			run("join Steve op", "Steve /etshop edit", "right Steve 0 64 0");
			assertTrue(plugin.inv.containsKey("Steve") && plugin.edit.containsKey("Steve"));
			run(leave);
			assertTrue(leave, plugin.inv.isEmpty() && plugin.edit.isEmpty());
		}
	}

	@Test
	public void updateCheck() throws Exception {
		feedTitle = "ETableShop 2.0";
		has(start("Config:\n  autoupdater: true\n"), "A new version is available: ETableShop 2.0", "Get it from: http://example.org/etshop");
		run("join Steve op", "join Alex");
		// The player notice comes on tick 200 and goes only to Steve, the op, while the 199 ticks
		// before print nothing.
		for (int i = 0; i < 199; i++) {
			server.tick();
		}
		assertEquals("", output());
		server.tick();
		assertEquals("[Steve] A new version is available: ETableShop 2.0\n[Steve] Get it from: http://example.org/etshop\n", output());
		server.disable();
		// Reset before the next start so that later tests see version 1.0 in the feed again.
		feedTitle = "ETableShop 1.0";
		int asked = requests;
		has(start(OFF), "Auto Updats is Disable!");
		assertEquals(asked, requests);
	}
}
