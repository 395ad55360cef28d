/* Stand-in for the host program: the host example. It loads a device description and runs one control or action of it. */
package de.galrivio.sopas.host;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.StandInDevice;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.multidevicewizard.api.MDWLoadSubdeviceResult;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * {@code StandInHost <device description> <control-or-action name>}. The description is one
 * {@code <device>}, or a {@code <devices>} root listing {@code <device file="..."/>} descriptions
 * (the first is the control's device; those with an {@code address} are loaded on request by the
 * multi-device wizard) beside its controls, actions and pages. A control gets the devices through
 * an IMDWControlContext then.
 */
public class StandInHost {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: StandInHost <device description> <control-or-action name>");
			System.exit(2);
		}
		Object started = start(new File(args[0]), args[1]);
		if (started instanceof DAControl) {
			show((DAControl) started);
		} else {
			StandInContext.drainExecutor();
		}
	}

	/**
	 * Creates the named control or action of the description by its class name and initializes it
	 * as the host does; an action is run once as well.
	 */
	public static Object start(File description, String name) throws Exception {
		Element root = new SAXBuilder().build(description).getRootElement();
		File dir = description.getAbsoluteFile().getParentFile();
		StandInContext context;
		Element control = find(root, "control", name);
		Element element = control != null ? control : find(root, "action", name);
		if (element == null) {
			throw new IllegalArgumentException("No control or action " + name + " in " + description);
		}
		if (control == null && element.getAttributeValue("control") != null) {
			// an action run on a control of the description: the control is started first and shares its device
			DAControl on = (DAControl) start(description, element.getAttributeValue("control"));
			return runAction(new StandInContext(root, dir, element, on.getContext().getDevice(), on));
		}
		if (root.getName().equals("devices")) {
			MdwContext mdw = new MdwContext(root, dir, element);
			context = mdw;
		} else {
			context = new StandInContext(root, dir, element, StandInDevice.load(description), null);
		}
		if (control == null) {
			return runAction(context);
		}
		final DAControl c = (DAControl) create(control);
		final StandInContext ctx = context;
		onSwingThread(new Callable<Object>() {
			public Object call() {
				c.initialize(ctx);
				return null;
			}
		});
		return c;
	}

	/**
	 * Shows the control's component in a window once the work its initialization queued on the
	 * device-model thread is done; closing it terminates the control and exits. The menu "Print"
	 * prints the control's print output on standard output.
	 */
	static void show(final DAControl control) throws Exception {
		StandInContext.drainExecutor();
		onSwingThread(new Callable<Object>() {
			public Object call() {
				final StandInContext context = (StandInContext) control.getContext();
				JFrame frame = new JFrame(context.m_element.getAttributeValue("name"));
				frame.setContentPane(context.getContainer());
				context.getContainer().add(control.getComponent(), BorderLayout.CENTER);
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						control.terminate();
						System.exit(0);
					}
				});
				JMenu menu = new JMenu("Print");
				JMenuItem print = new JMenuItem("Print output");
				print.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						StringBuffer text = new StringBuffer();
						List<Image> images = new ArrayList<Image>();
						control.buildPrintOutput(text, images);
						System.out.println("print: " + images.size() + " image(s)\n" + text);
					}
				});
				menu.add(print);
				frame.setJMenuBar(new JMenuBar());
				frame.getJMenuBar().add(menu);
				frame.pack();
				// at least 800x500, at most the screen
				Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
				frame.setSize(Math.min(Math.max(frame.getWidth(), 800), screen.width),
						Math.min(Math.max(frame.getHeight(), 500), screen.height));
				frame.setVisible(true);
				context.fireControlShown();
				return null;
			}
		});
	}

	/** Creates the context's action, initializes it and runs it once on the Swing thread. */
	static DAAction runAction(final StandInContext context) {
		try {
			return (DAAction) onSwingThread(new Callable<Object>() {
				public Object call() throws Exception {
					DAAction action = (DAAction) create(context.m_element);
					action.initialize(context);
					action.actionPerformed(new ActionEvent(context.getContainer(), ActionEvent.ACTION_PERFORMED,
							context.m_element.getAttributeValue("name")));
					return action;
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Object create(Element element) throws Exception {
		return Class.forName(element.getAttributeValue("class")).getDeclaredConstructor().newInstance();
	}

	/** The root's element of that kind (control, action, device) and name, or null. */
	static Element find(Element root, String kind, String name) {
		for (Object o : root.getChildren(kind)) {
			if (name.equals(((Element) o).getAttributeValue("name"))) {
				return (Element) o;
			}
		}
		return null;
	}

	static Object onSwingThread(final Callable<Object> work) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return work.call();
		}
		final AtomicReference<Object> result = new AtomicReference<Object>();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result.set(work.call());
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause() instanceof IllegalStateException && e.getCause().getCause() != null
					? e.getCause().getCause() : e.getCause();
			throw t instanceof Exception ? (Exception) t : new IllegalStateException(t);
		}
		return result.get();
	}

	/** Context of a control in the multi-device wizard: every device of the description. */
	static class MdwContext extends StandInContext implements IMDWControlContext {
		private final List<IDADevice> m_devices;

		MdwContext(Element root, File dir, Element element) {
			this(root, dir, element, loadDevices(root, dir));
		}

		private MdwContext(Element root, File dir, Element element, List<IDADevice> devices) {
			super(root, dir, element, devices.get(0), null);
			m_devices = devices;
		}

		private static List<IDADevice> loadDevices(Element root, File dir) {
			List<IDADevice> devices = new ArrayList<IDADevice>();
			for (Object o : root.getChildren("device")) {
				Element e = (Element) o;
				if (e.getAttributeValue("address") == null) {
					devices.add(StandInDevice.load(new File(dir, e.getAttributeValue("file"))));
				}
			}
			return devices;
		}

		public synchronized Collection<IDADevice> getDevices() {
			return new ArrayList<IDADevice>(m_devices);
		}

		/** Loads the description listed with each address; an address without one, or loaded already, is an error. */
		public void loadSubDevice(int[] addresses, MDWLoadSubdeviceResult result) {
			for (int address : addresses) {
				System.out.println("mdw: load sub-device " + address);
				Element found = null;
				for (Object o : m_root.getChildren("device")) {
					if (String.valueOf(address).equals(((Element) o).getAttributeValue("address"))) {
						found = (Element) o;
					}
				}
				synchronized (this) {
					if (found != null) {
						m_devices.add(StandInDevice.load(new File(m_dir, found.getAttributeValue("file"))));
						found.detach();
					}
				}
				if (found != null) {
					result.success(address);
				} else {
					result.error(address);
				}
			}
		}
	}
}
