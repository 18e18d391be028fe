package ch.me.Katze9.ETableShop.Updater;

import ch.me.Katze9.ETableShop.ETShop;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads the plugin's RSS files feed. The newest item's title is the version, its link where to get it.
 */
public class UpdateChecker {
	
	private ETShop plugin;
	private String url;
	private String version;
	private String link;
	
	public UpdateChecker(ETShop plugin, String url) {
		this.plugin = plugin;
		this.url = url;
	}
	
	/**
	 * True when the newest title does not end with this plugin's version. A feed that cannot be read
	 * gives false.
	 */
	public boolean updateNeeded() {
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream input = connection.getInputStream();
			try {
				Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getElementsByTagName("item").item(0);
				version = item.getElementsByTagName("title").item(0).getTextContent();
				link = item.getElementsByTagName("link").item(0).getTextContent();
			} finally {
				input.close();
			}
			return !version.endsWith(plugin.getDescription().getVersion());
		} catch (Exception e) {
			plugin.getLogger().warning("Could not check for updates: " + e);
			return false;
		}
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getLink() {
		return link;
	}
}
