/* Stand-in for the host program: the context it hands a control or an action, built from the device description. */
package de.galrivio.sopas.host;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAControlPolicy;
import de.galrivio.sopas.control.api.DAControlStateListener;
import de.galrivio.sopas.control.api.DADeviceFilter;
import de.galrivio.sopas.control.api.DADownloadMode;
import de.galrivio.sopas.control.api.DAToolException;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.DAUnit;
import de.galrivio.sopas.control.api.DAWizardCallback;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.control.api.IDAControlConfiguration;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAPopupMenu;
import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.control.api.IDAToolAccess;
import de.galrivio.sopas.control.api.IDAUIAccess;
import de.galrivio.sopas.control.api.IDAUIExecutor;
import de.galrivio.sopas.control.api.IDAUndoSupport;
import de.galrivio.sopas.control.api.IDAUnitSelector;
import de.galrivio.sopas.control.api.icc.IDAMessageCenter;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.device.api.StandInDevice;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.resources.ResourceDriver;
import de.galrivio.sopas.utils.ByteBuffer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jdom.Element;

/**
 * Context of one control or action: the description's element for it (class and properties), the
 * device, and the services shared by everything the host runs (message center, executor).
 */
public class StandInContext implements IDAControlContext, IDAActionContext {
	static final StandInMessageCenter MESSAGE_CENTER = new StandInMessageCenter();

	/** The device-model thread. */
	static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "device model");
			t.setDaemon(true);
			return t;
		}
	});

	final Element m_root;
	final File m_dir;
	final Element m_element;
	final IDADevice m_device;
	final DAControl m_control;
	private final JPanel m_container = new JPanel(new BorderLayout());
	private final List<DAControlStateListener> m_stateListeners = new ArrayList<DAControlStateListener>();
	private Properties m_texts;

	/** root: the description; element: its control or action; control: where an action was started from, or null. */
	StandInContext(Element root, File dir, Element element, IDADevice device, DAControl control) {
		m_root = root;
		m_dir = dir;
		m_element = element;
		m_device = device;
		m_control = control;
	}

	public IDADevice getDevice() {
		return m_device;
	}

	public Container getContainer() {
		return m_container;
	}

	public DAControl getDAControl() {
		return m_control;
	}

	public IDAMessageCenter getMessageCenter() {
		return MESSAGE_CENTER;
	}

	public Preferences getPreferences(String name) {
		return Preferences.userRoot().node("de/galrivio/sopas/standin/" + name.replace('.', '/'));
	}

	public IDAControlConfiguration getConfiguration() {
		return new IDAControlConfiguration() {
			public Map<String, String> getProperties() {
				Map<String, String> p = new HashMap<String, String>();
				for (Object o : m_element.getChildren("property")) {
					p.put(((Element) o).getAttributeValue("name"), ((Element) o).getAttributeValue("value"));
				}
				return p;
			}

			public boolean isReadOnly() {
				return Boolean.parseBoolean(m_element.getAttributeValue("readonly"));
			}

			public IDACondition getEnabledCondition() {
				return condition("enabled");
			}

			public IDACondition getVisibilityCondition() {
				return condition("visible");
			}
		};
	}

	/** The device condition named by the element's attribute, or null without one. */
	IDACondition condition(String attribute) {
		String name = m_element.getAttributeValue(attribute);
		return name == null ? null : m_device.getCondition(name);
	}

	public DAControlPolicy createDefaultControlPolicy(Collection<IDAVariable> variables) {
		return new DAControlPolicy(condition("enabled"), condition("visible"));
	}

	/** The device texts and images of the family named in the description. */
	public IDAResources getResources() {
		return new IDAResources() {
			/** The text, or null where the family file lacks the key (the callers test for null). */
			public String getText(String key) {
				return texts().getProperty(key);
			}

			public Image getImage(String key) {
				String name = texts().getProperty(key, key);
				try {
					File f = new File(m_dir, "images/" + name + ".png");
					return ResourceDriver.loadImage(f.exists() ? f.toURI().toURL() : null);
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException(e);
				}
			}

			public String getChoiceText(IDAVariable variable, IDAChoice choice) {
				return choice.getLabel();
			}
		};
	}

	/** {@code <family>.properties} beside the description (UTF-8); the family of the description, else of its device. */
	synchronized Properties texts() {
		if (m_texts == null) {
			m_texts = new Properties();
			String family = m_root.getAttributeValue("family");
			if (family == null && m_device instanceof StandInDevice) {
				family = ((StandInDevice) m_device).getFamily();
			}
			File f = new File(m_dir, family + ".properties");
			if (f.isFile()) {
				try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
					m_texts.load(in);
				} catch (IOException e) {
					throw new IllegalStateException("Cannot read " + f, e);
				}
			}
		}
		return m_texts;
	}

	/** Runs work one after the other on the device-model thread. */
	public IDAUIExecutor getDeviceModelExecutor() {
		return new IDAUIExecutor() {
			public void invokeLater(final Callable<?> work) {
				EXECUTOR.submit(new Callable<Object>() {
					public Object call() throws Exception {
						try {
							return work.call();
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						}
					}
				});
			}

			public void invokeAndBlockUI(DAUICallable<?> work, Component blocked) {
				Cursor cursor = blocked.getCursor();
				blocked.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					EXECUTOR.submit(work).get();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					blocked.setCursor(cursor);
				}
			}
		};
	}

	/** Download mode, going offline and uploading all are printed; serialize writes the value in CoLa A text. */
	public IDAToolAccess getToolAccess() {
		return new IDAToolAccess() {
			public DADownloadMode getDownloadMode() {
				return DADownloadMode.IMMEDIATE;
			}

			public void goOffline() {
				System.out.println("tool: go offline");
				if (m_device instanceof StandInDevice) {
					((StandInDevice) m_device).setOnline(false);
				}
			}

			public void forceUploadAllVariables() {
				System.out.println("tool: upload all variables");
			}

			public void serialize(IDAVariable variable, IDANode value, String protocol, ByteBuffer buffer) {
				StringBuilder s = new StringBuilder();
				colaA(value, s);
				buffer.append(s.toString().getBytes(StandardCharsets.US_ASCII));
			}
		};
	}

	/** CoLa A: each value after a space, integers and choices in hex, floats as the hex of their bits, strings after their hex length. */
	static void colaA(IDANode node, StringBuilder s) {
		if (node.isStruct()) {
			for (IDANode child : node.getChildren()) {
				colaA(child, s);
			}
		} else if (node.isArray()) {
			s.append(' ').append(Integer.toHexString(node.getArrayLength()).toUpperCase());
			for (IDANode child : node.getChildren()) {
				colaA(child, s);
			}
		} else if (node.isString()) {
			s.append(' ').append(Integer.toHexString(node.getString().length()).toUpperCase()).append(' ').append(node.getString());
		} else if (node.isBoolean()) {
			s.append(' ').append(node.getBoolean() ? '1' : '0');
		} else if (node.isChoice()) {
			s.append(' ').append(Integer.toHexString(node.getChoice().getValue()).toUpperCase());
		} else {
			Number n = node.getNumber();
			long bits = n instanceof Float ? Float.floatToIntBits((Float) n) & 0xFFFFFFFFL
					: n instanceof Double ? Double.doubleToLongBits((Double) n) : n.longValue();
			s.append(' ').append(bits < 0 ? "-" + Long.toHexString(-bits).toUpperCase() : Long.toHexString(bits).toUpperCase());
		}
	}

	/** The pages named in the description; opening one is printed. Multi-device wizards are printed too. */
	public IDAUIAccess getUIAccess() {
		return new IDAUIAccess() {
			public boolean isPageAvailable(String page) {
				for (Object o : m_root.getChildren("page")) {
					if (page.equals(((Element) o).getAttributeValue("name"))) {
						return true;
					}
				}
				return false;
			}

			public void openDevicePage(String page) throws DAToolException {
				if (!isPageAvailable(page)) {
					throw new DAToolException("No page " + page);
				}
				System.out.println("ui: open page " + page);
			}

			/** The wizard finishes at once with the context's devices that the filter accepts. */
			public void startMultiDeviceWizard(String name, DADeviceFilter filter, boolean allDevices, DAWizardCallback callback) {
				System.out.println("ui: start multi-device wizard " + name);
				List<IDADevice> devices = new ArrayList<IDADevice>();
				for (IDADevice d : StandInContext.this instanceof IMDWControlContext
						? ((IMDWControlContext) StandInContext.this).getDevices() : List.of(m_device)) {
					if (filter == null || filter.accept(d)) {
						devices.add(d);
					}
				}
				if (callback != null) {
					callback.wizardFinished(devices);
				}
			}
		};
	}

	public IDAPopupMenu createSystemPopupMenu() {
		return createPopupMenu("System", true);
	}

	/** A popup menu of the description's actions; choosing one runs it for the control. */
	public IDAPopupMenu createPopupMenu(final String name, boolean withSystemEntries) {
		return new IDAPopupMenu() {
			private final JPopupMenu m_menu = new JPopupMenu(name);
			private final MouseAdapter m_mouse = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					mouseReleased(e);
				}

				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						m_menu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			};

			public void initialize(final DAControl control) {
				for (Object o : m_root.getChildren("action")) {
					final String action = ((Element) o).getAttributeValue("name");
					JMenuItem item = new JMenuItem(action);
					item.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							StandInHost.runAction(new StandInContext(m_root, m_dir, StandInHost.find(m_root, "action", action), m_device, control));
						}
					});
					m_menu.add(item);
				}
			}

			public void registerComponent(JComponent component) {
				component.addMouseListener(m_mouse);
			}

			public void unregisterComponent(JComponent component) {
				component.removeMouseListener(m_mouse);
			}
		};
	}

	public void invokeAction(String name) {
		StandInHost.runAction(new StandInContext(m_root, m_dir, StandInHost.find(m_root, "action", name), m_device, m_control));
	}

	public synchronized void addControlStateListener(DAControlStateListener listener) {
		m_stateListeners.add(listener);
	}

	public synchronized void removeControlStateListener(DAControlStateListener listener) {
		m_stateListeners.remove(listener);
	}

	/** The page holding the control is shown. */
	void fireControlShown() {
		List<DAControlStateListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<DAControlStateListener>(m_stateListeners);
		}
		for (DAControlStateListener l : listeners) {
			l.controlShown();
		}
	}

	/** A unit without conversion, labelled with its name. */
	public DAUnit getUnit(final String name) {
		return new DAUnit() {
			public String getLabel() {
				return name;
			}

			public Number toDeviceValue(Number value) {
				return value;
			}

			public Number toPresentationValue(Number value) {
				return value;
			}

			public NumberFormat getNumberFormat() {
				return NumberFormat.getInstance();
			}
		};
	}

	public NumberFormat getNumberFormat(String name) {
		return NumberFormat.getInstance();
	}

	public IDAUnitSelector getUnitSelector(String name) {
		return null;
	}

	public JComponent getHtmlHelpImport(String name) {
		return null;
	}

	public IDAUndoSupport getUndoSupport() {
		return null;
	}

	/** Waits until the work queued so far on the device-model thread is done. */
	static void drainExecutor() throws Exception {
		EXECUTOR.submit(new Runnable() {
			public void run() {
			}
		}).get(1, TimeUnit.MINUTES);
	}
}
