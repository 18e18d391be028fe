/*
 * Main plugin class that owns the state shared by every listener and the command. It holds the
 * shop and language YAML files, the item ids and shop limit read from config, the static Vault
 * economy, and the inv and edit session maps keyed by player name. onEnable loads the configs,
 * hooks the economy and registers the listeners and the command. When Config.autoupdater is set,
 * it also checks the feed for a newer file.
 */
package ch.me.Katze9.ETableShop;

import ch.me.Katze9.ETableShop.Updater.PlayerJoinListener;
import ch.me.Katze9.ETableShop.Updater.UpdateChecker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class ETShop extends JavaPlugin {
	protected UpdateChecker updateChecker;
	/**
	 * Stays null when no Vault economy provider is registered. The purchase code returns early in
	 * that case.
	 */
	public static Economy economy = null;
	
	public int shopid = 0;
	/**
	 * These defaults, and maxshops below, are replaced by the config values in loadConfig. A
	 * missing key reads as 0 there.
	 */
	public int nullitem = 118;
	public int erroritem = 119;
	/**
	 * Highest shop id that is scanned. The click listener loops 0..maxshops inclusive.
	 */
	public Integer maxshops = 500;
	
	public String newVersion = null;
	public String newLink = null;
	
	/**
	 * Maps a player name to the open shop window type, such as "AdminShopInv". edit marks players
	 * who ran /etshop edit. Both are cleared by AllQuitEventsListener.
	 */
	public HashMap<String, String> inv = new HashMap<String, String>();
	public HashMap<String, String> edit = new HashMap<String, String>();
	
	@Override
	public void onDisable () {
		System.out.println("ETShop has been disabled.");
	}

	@Override
	public void onEnable() {
		System.out.println("+---------------------------------");
		System.out.println("|    EnchantmentTableShop");
		PluginDescriptionFile pdfFile = this.getDescription();
		System.out.println("|    Version: " + pdfFile.getVersion());
		System.out.println("|    By " + pdfFile.getAuthors());
		System.out.println("|    Load Configs...");
		// Configs are loaded before the listeners are registered, so nullitem, erroritem, maxshops
		// and Language are set before any event is handled.
		this.loadConfig();
		System.out.println("|    Load complied!");
		System.out.println("|    Load Vault...");
		// The boolean result is not checked. Without Vault, economy stays null and buying does
		// nothing.
		this.setupEconomy();
		System.out.println("|    Load complied!");
		System.out.println("|    Load events...");
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new ETShopClickListener(this), this);
		pm.registerEvents(new InventoryClickListener(this), this);
		pm.registerEvents(new AllQuitEventsListener(this), this);
		this.getCommand("etshop").setExecutor(new ETShopCommands(this));
		this.getCommand("etshop").setTabCompleter(new AutoCompleter());
		System.out.println("|    Load complied!");
		System.out.println("|    Checking for Updats...");
		if (getConfig().getBoolean("Config.autoupdater")) {
			String url = "http://dev.bukkit.org/bukkit-plugins/etshop/files.rss";
			updateChecker = new UpdateChecker(this, url);
			if (updateChecker.updateNeeded())
			{
				newVersion = updateChecker.getVersion();
				newLink = updateChecker.getLink();
				System.out.println("|    A new version is available: " + newVersion);
				System.out.println("|    Get it from: " + newLink);
				// The join listener is registered only when a newer version was found.
				pm.registerEvents(new PlayerJoinListener(this, url), this);
			}
		}else{
			System.out.println("|    Auto Updats is Disable!");
		}
		System.out.println("|    Checking for Updats complied!");
		System.out.println("+---------------------------------");
	}
	
	private void loadConfig() {	
		saveDefaultConfig();
		// Language is loaded again after this call, because the copy read at construction time may
		// predate the file being written.
		saveDefaultLanguage();
		Language = YamlConfiguration.loadConfiguration(languagefile);
		maxshops = getConfig().getInt("Config.MaxShops");
		erroritem = getConfig().getInt("Config.erroritem");
		nullitem = getConfig().getInt("Config.nullitem");
	}	
	
	/**
	 * Looks up the Economy service in Bukkit's services manager and stores its provider in the
	 * static field. Returns whether one was found.
	 */
	private boolean setupEconomy()
    {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) { economy = economyProvider.getProvider(); }        
        return (economy != null);
    }
	
	/**
	 * The path is relative to the server's working directory. Language is read when the plugin
	 * object is built and again in loadConfig, once saveDefaultLanguage has written the file.
	 */
	File languagefile = new File("plugins/ETableShop", "Language.yml");
	public FileConfiguration Language = YamlConfiguration.loadConfiguration(languagefile);  
    
    public void saveDefaultLanguage() {
        if (languagefile == null) {
        	languagefile = new File(getDataFolder(), "Language.yml");
        }
        if (!languagefile.exists()) {            
             // With replace set to true, the bundled Language.yml is copied out, but only when no
             // file exists yet, so user edits are kept.
             saveResource("Language.yml", true);
         }
    }

	File shopfile = new File("plugins/ETableShop", "ETShopsSave.yml");
	public FileConfiguration shop = YamlConfiguration.loadConfiguration(shopfile);
	
    /**
     * Reads ETShopsSave.yml from disk on every call and replaces the shop field. When the jar has
     * a bundled ETShopsSave.yml, its values are used as defaults for keys that are missing.
     */
    public void reloadShops() {
        if (shopfile == null) {
        	shopfile = new File(getDataFolder(), "ETShopsSave.yml");
        }
        shop = YamlConfiguration.loadConfiguration(shopfile);
        InputStream defConfigStream = getResource("ETShopsSave.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            shop.setDefaults(defConfig);
        }
    }
     
    /**
     * Writes the in-memory shop config back to its file. An IOException is logged as SEVERE
     * instead of being thrown.
     */
    public void saveshops() {
        if (shop == null || shopfile == null) {
            return;
        }
        try {
        	shop.save(shopfile);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save config to " + shopfile, ex);
        }
    }

}
