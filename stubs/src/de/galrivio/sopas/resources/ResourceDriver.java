/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.resources;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Resources of a package: strings from {@code <package>/resources.properties} on the class path,
 * images from {@code <package>/images/<name>.png}, documents and URLs from the file a key names.
 */
public class ResourceDriver {
	private final Class<?> m_class;
	private ResourceBundle m_bundle;

	private ResourceDriver(Class<?> cls) {
		m_class = cls;
	}

	public static ResourceDriver getResourceDriver(Class<?> cls) {
		return new ResourceDriver(cls);
	}

	/** The text of the key; a missing key throws MissingResourceException. */
	public String getString(String key) {
		if (m_bundle == null) {
			try (InputStream in = m_class.getResourceAsStream("resources.properties")) {
				if (in == null) {
					throw new MissingResourceException("No resources.properties for " + m_class.getName(), m_class.getName(), key);
				}
				m_bundle = new PropertyResourceBundle(in);
			} catch (IOException e) {
				throw new MissingResourceException(e.toString(), m_class.getName(), key);
			}
		}
		return m_bundle.getString(key);
	}

	/** The picture {@code images/<name>.png}, or a blank 16x16 image where it is missing. */
	public Image getImage(String name) {
		return loadImage(m_class.getResource("images/" + name + ".png"));
	}

	/** A blank 16x16 image for a null or unreadable URL. */
	public static Image loadImage(URL url) {
		try {
			if (url != null) {
				return ImageIO.read(url);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}

	/** The file the key names, in the package. */
	public URL getURL(String key) {
		return m_class.getResource(getString(key));
	}

	/** The XML file the key names, parsed. */
	public Document getDocument(String key) {
		try (InputStream in = getURL(key).openStream()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new MissingResourceException(e.toString(), m_class.getName(), key);
		}
	}
}
