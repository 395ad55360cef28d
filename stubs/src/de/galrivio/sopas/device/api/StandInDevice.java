/* Stand-in for the host program's API: the one device, driven by a description file. */
package de.galrivio.sopas.device.api;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Holds the values of the variables of a description (README, "Device description format") in
 * memory. Writes and method calls are printed on standard output, one line each.
 */
public class StandInDevice implements IDADevice {
	private static long s_lastUid;

	private final File m_file;
	private final Element m_root;
	private final Long m_uid;
	private final Map<String, Variable> m_variables = new LinkedHashMap<String, Variable>();
	private final Map<String, Method> m_methods = new HashMap<String, Method>();
	private final Map<String, Condition> m_conditions = new HashMap<String, Condition>();
	private final List<DADeviceListener> m_listeners = new CopyOnWriteArrayList<DADeviceListener>();
	private final Map<IDAMethod, IDANode> m_argumentRegister = new HashMap<IDAMethod, IDANode>();
	private final Map<IDAMethod, IDANode> m_resultRegister = new HashMap<IDAMethod, IDANode>();
	private volatile boolean m_online;
	private volatile DAUserLevel m_userLevel;
	/** Answers the file-system methods when the description has a filesystem element, else null. */
	private StandInFileAccess m_files;

	public static StandInDevice load(File description) {
		try {
			return new StandInDevice(description, new SAXBuilder().build(description).getRootElement());
		}
		catch (JDOMException | IOException e) {
			throw new DAException("cannot load " + description, e);
		}
	}

	private StandInDevice(File file, Element root) {
		m_file = file;
		m_root = root;
		m_online = Boolean.parseBoolean(root.getAttributeValue("online", "true"));
		m_userLevel = level(root.getAttributeValue("userlevel", "OPERATOR"));
		if (root.getChild("filesystem") != null)
			m_files = new StandInFileAccess(root.getChild("filesystem"), file.getAbsoluteFile().getParentFile());
		synchronized (StandInDevice.class) {
			m_uid = ++s_lastUid;
		}
		for (Object o : root.getChildren()) {
			Element e = (Element) o;
			String name = e.getAttributeValue("name");
			if (e.getName().equals("variable"))
				m_variables.put(name, new Variable(e));
			else if (e.getName().equals("method"))
				m_methods.put(name, new Method(e));
			else if (e.getName().equals("condition"))
				m_conditions.put(name, new Condition(e));
		}
	}

	/** The root element of the description, for the host (controls, actions, resources). */
	public Element getDescription() {
		return m_root;
	}

	public File getFile() {
		return m_file;
	}

	/** Names the device's text and image bundle. */
	public String getFamily() {
		return m_root.getAttributeValue("family");
	}

	public void setOnline(boolean online) {
		if (online == m_online)
			return;
		m_online = online;
		for (Variable v : m_variables.values())
			v.updatePush();
		for (DADeviceListener l : m_listeners)
			l.onlineChanged(this, online);
	}

	public IDAVariable getVariable(String name) {
		return m_variables.get(name);
	}

	public IDAMethod getMethod(String name) {
		return m_methods.get(name);
	}

	public IDACondition getCondition(String name) {
		return m_conditions.get(name);
	}

	public IDAMethodRegister getMethodRegister() {
		return new IDAMethodRegister() {
			public IDANode getArgumentRegister(IDAMethod method) {
				synchronized (m_argumentRegister) {
					return m_argumentRegister.computeIfAbsent(method, IDAMethod::createArgs);
				}
			}

			public void setResultRegister(IDAMethod method, IDANode result) {
				synchronized (m_resultRegister) {
					m_resultRegister.put(method, result);
				}
			}
		};
	}

	/** The file named by the description's cid attribute, else the description itself. */
	public InputStream getCID() {
		String cid = m_root.getAttributeValue("cid");
		try {
			return new FileInputStream(cid == null ? m_file : new File(m_file.getParentFile(), cid));
		}
		catch (IOException e) {
			throw new DAException("no CID", e);
		}
	}

	public Long getUID() {
		return m_uid;
	}

	/** The hub address of the description's hub attribute; without one the device is connected directly (null). */
	public IDAChannelInfo getChannelInfo() {
		String hub = m_root.getAttributeValue("hub");
		return hub == null ? null : () -> hub;
	}

	public boolean isOnline() {
		return m_online;
	}

	/** In sync unless a variable of the description says synchron="false". */
	public boolean isSynchron() {
		for (Variable v : m_variables.values())
			if (!v.isSynchron())
				return false;
		return true;
	}

	public DAUserLevel getUserLevel() {
		return m_userLevel;
	}

	/** Opens the level when the description gives it this password. */
	public void login(DAUserLevel level, String password) {
		for (Object o : m_root.getChildren("userlevel")) {
			Element u = (Element) o;
			if (level.toString().equals(u.getAttributeValue("name")) && u.getAttributeValue("password", "").equals(password)) {
				System.out.println("login " + level);
				setUserLevel(level);
				return;
			}
		}
		throw new DAException("login as " + level + " failed");
	}

	public void logout() {
		System.out.println("logout");
		setUserLevel(DAUserLevel.OPERATOR);
	}

	private static DAUserLevel level(String name) {
		for (int i = 1;; i++)
			if (DAUserLevel.fromInteger(i).toString().equals(name))
				return DAUserLevel.fromInteger(i);
	}

	private void setUserLevel(DAUserLevel level) {
		m_userLevel = level;
		for (DADeviceListener l : m_listeners)
			l.userLevelChanged(this, level);
	}

	public void addDeviceListener(DADeviceListener listener) {
		m_listeners.add(listener);
	}

	public void removeDeviceListener(DADeviceListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * The current values as the condition classes read them: by the variable's name and by its
	 * path attribute; struct members below it joined with '.'.
	 */
	private HashMap<String, Object> getConditionValues() {
		HashMap<String, Object> values = new HashMap<String, Object>();
		for (Variable v : m_variables.values()) {
			put(values, v.getName(), (StandInNode) v.read());
			put(values, v.m_element.getAttributeValue("path", v.getName()), (StandInNode) v.read());
		}
		return values;
	}

	private static void put(Map<String, Object> values, String key, StandInNode node) {
		values.put(key, node.conditionValue());
		if (node.isStruct())
			for (IDANode c : node.getChildren())
				put(values, key + "." + c.getName(), (StandInNode) c);
	}

	private void checkOnline(String what) {
		if (!m_online)
			throw new DAException(what + ": device is offline");
	}

	private static StandInNode firstValue(Element parent) {
		for (Object o : parent.getChildren())
			if (!((Element) o).getName().equals("sequence"))
				return StandInNode.parse((Element) o);
		return null;
	}

	private class Variable implements IDAVariable, ActionListener {
		private final Element m_element;
		private final List<StandInNode> m_sequence = new ArrayList<StandInNode>();
		private final List<DAVariableListener> m_varListeners = new CopyOnWriteArrayList<DAVariableListener>();
		private final Timer m_timer;
		private StandInNode m_value;
		private int m_next;

		Variable(Element e) {
			m_element = e;
			m_value = firstValue(e);
			Element seq = e.getChild("sequence");
			if (seq != null)
				for (Object o : seq.getChildren())
					m_sequence.add(m_value.copy().assign(StandInNode.parse((Element) o)));
			m_timer = "EVENT".equals(e.getAttributeValue("refresh"))
					? new Timer(Integer.parseInt(e.getAttributeValue("period", "1000")), this) : null;
		}

		public String getName() {
			return m_element.getAttributeValue("name");
		}

		public synchronized IDANode read() {
			return m_value.copy();
		}

		/** Offline the value is kept as the project's offline value (printed as such). */
		public void write(IDANode value) {
			if (!isWritable())
				throw new DAException(getName() + " is read-only");
			StandInNode n = ((StandInNode) value).copy();
			if (!n.kind().equals(m_value.kind()))
				throw new DAInvalidTypeException(getName() + " takes a " + m_value.kind());
			boolean same;
			synchronized (this) {
				same = n.toString().equals(m_value.toString());
				m_value = n;
			}
			System.out.println("write " + (m_online ? "" : "(offline) ") + getName() + " = " + n);
			if (!same)
				changed(n);
		}

		public IDANode createValue() {
			return firstValue(m_element);
		}

		public boolean isWritable() {
			return "true".equals(m_element.getAttributeValue("writable"));
		}

		public boolean isSynchron() {
			return !"false".equals(m_element.getAttributeValue("synchron"));
		}

		/** The level named by the description's visibility attribute, else OPERATOR. */
		public DAUserLevel getVisibilityUserLevel() {
			return level(m_element.getAttributeValue("visibility", "OPERATOR"));
		}

		public void addVariableListener(DAVariableListener listener) {
			m_varListeners.add(listener);
			updatePush();
		}

		public void removeVariableListener(DAVariableListener listener) {
			m_varListeners.remove(listener);
			updatePush();
		}

		/** The device pushes by the description's refresh attribute; the host's instructions are only printed. */
		public void addRefreshInstruction(DARefreshInstruction instruction) {
			System.out.println("refresh " + getName() + " + " + instruction);
		}

		public void removeRefreshInstruction(DARefreshInstruction instruction) {
			System.out.println("refresh " + getName() + " - " + instruction);
		}

		/** EVENT variables are pushed while someone listens and the device is online. */
		void updatePush() {
			if (m_timer == null)
				return;
			if (!m_online || m_varListeners.isEmpty())
				m_timer.stop();
			else if (!m_timer.isRunning())
				m_timer.start();
		}

		/** One push: the next value of the sequence, else the current value again. */
		public void actionPerformed(ActionEvent e) {
			StandInNode n;
			synchronized (this) {
				if (!m_sequence.isEmpty())
					m_value = m_sequence.get(m_next++ % m_sequence.size()).copy();
				n = m_value;
			}
			changed(n);
		}

		/** Tells the listeners; on the Swing thread after the caller has returned, as a device's notice comes later. */
		void changed(StandInNode value) {
			if (SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(() -> tell(value));
				return;
			}
			tell(value);
		}

		private void tell(StandInNode value) {
			for (DAVariableListener l : m_varListeners) // a copy-on-write list: each loop runs over a copy
				l.valueChanged(this, value.copy());
			for (Condition c : m_conditions.values())
				c.check();
		}
	}

	/** Tells the listeners of eFileSystemChanged once that the file tree changed (true); its periodic pushes stay false. */
	private void fileSystemChanged() {
		Variable v = m_variables.get("eFileSystemChanged");
		if (v != null) {
			StandInNode n = (StandInNode) v.read();
			n.setBoolean(true);
			v.changed(n);
		}
	}

	private class Method implements IDAMethod {
		private final Element m_element;

		Method(Element e) {
			m_element = e;
		}

		public String getName() {
			return m_element.getAttributeValue("name");
		}

		public IDANode createArgs() {
			Element args = m_element.getChild("args");
			return args == null ? null : firstValue(args);
		}

		public IDANode invoke(IDANode args) {
			checkOnline("invoke " + getName());
			System.out.println("invoke " + getName() + (args == null ? "" : " " + args));
			Element reply = m_element.getChild("reply");
			IDANode result = reply == null ? null : firstValue(reply);
			if (m_files != null && getName().equals("FileSystemAccess"))
				m_files.answer(args, result);
			else if (m_files != null && StandInFileAccess.FS_METHODS.contains(getName()) && m_files.answerFs(getName(), args, result))
				fileSystemChanged();
			return result;
		}
	}

	/** Evaluated through the eval="class#method" of the description, as the host does. */
	private class Condition implements IDACondition {
		private final String m_name;
		private final String[] m_eval;
		private final List<DAConditionListener> m_condListeners = new CopyOnWriteArrayList<DAConditionListener>();
		private Boolean m_last;

		Condition(Element e) {
			m_name = e.getAttributeValue("name");
			m_eval = e.getAttributeValue("eval").split("#");
		}

		public boolean getState() {
			try {
				Class<?> c = Class.forName(m_eval[0]);
				return (Boolean) c.getMethod(m_eval[1], Map.class).invoke(c.getDeclaredConstructor().newInstance(),
						getConditionValues());
			}
			catch (InvocationTargetException e) {
				throw new DAException("condition " + m_name + " failed", e.getCause());
			}
			catch (ReflectiveOperationException e) {
				throw new DAException("condition " + m_name + ": " + e, e);
			}
		}

		public synchronized void addConditionListener(DAConditionListener listener) {
			m_condListeners.add(listener);
			if (m_condListeners.size() == 1)
				m_last = stateOrNull();
		}

		public void removeConditionListener(DAConditionListener listener) {
			m_condListeners.remove(listener);
		}

		/** Tells the listeners when the state differs from the one they know. */
		synchronized void check() {
			if (m_condListeners.isEmpty())
				return;
			Boolean state = stateOrNull();
			if (state == null || state.equals(m_last))
				return;
			m_last = state;
			for (DAConditionListener l : m_condListeners)
				l.stateChanged(this, state);
		}

		private Boolean stateOrNull() {
			try {
				return getState();
			}
			catch (DAException e) {
				return null;
			}
		}
	}
}
