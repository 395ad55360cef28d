/*
 * Hosts a script editor for a device as a control page. Initialization loads the library and
 * config XML resources, merges them with stored preferences and any manifest the device supplies,
 * then builds an ETDeviceHandler whose variable listeners push console and debugger text into the
 * SpeedCodingDesk. The desk's scripts come from the device if it is online (or in legacy mode) and
 * the upload succeeds, and otherwise from a default archive bundled beside the library resource.
 * Later online transitions ask the user which way to sync, and terminate writes the config back to
 * preferences and detaches every listener it added.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAControlPolicyListener;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DADeviceListener;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.ETDeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.RemoteDebugger;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view.SpeedCodingDesk;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public class ETSpeedEditor extends DAControl {

	private SpeedCodingDesk _codingDesk = null;
	private final SpeedEditorPolicyListener m_SpeedPolicyListener = new SpeedEditorPolicyListener();
	private DeviceHandler _deviceHandler;
	private SpeedEditorConfig _config = null;
	private DADeviceListener _deviceListener = null;
	
	/**
	 * Subtracted from the container size in resizeCodingDesk so the desk fits inside its host.
	 */
	private static final int HeightMargin = 40;
	private static final int WidthMargin = 20;

	@Override
	public void initialize(IDAControlContext context) {
		super.initialize(context);

		ResourceDriver rd = ResourceDriver
				.getResourceDriver(ETSpeedEditor.class);
		Document docLib = rd.getDocument("SPEED_LIB_XML");
		Document docConfig = rd.getDocument("SPEED_CONFIG_XML");
		
		_config = new SpeedEditorConfig(docConfig);
		_config.addManifest(docLib);

		Preferences pref = context.getPreferences(ETSpeedEditor.class.getName());
		// Called with true here and with false in terminate, so the two calls run in opposite
		// directions around the control's lifetime.
		_config.syncronize(pref, true);

		ETDeviceHandler devH = new ETDeviceHandler(_config, context);
		// The listeners are registered before _codingDesk is built, which is why each one checks
		// it for null.
		setEventListener(devH);
		_deviceHandler = devH;

		String paths = _deviceHandler.getVariable("PluginsFolder");
		// Legacy mode is chosen when the device's PluginsFolder variable is null or empty.
		_config.setLegacyMode( (paths == null) || paths.isEmpty());

		Document docDeviceLib = devH.getDeviceManifest();
		if (docDeviceLib != null) {
			_config.addManifest(docDeviceLib);
		}

		_codingDesk = new SpeedCodingDesk(_deviceHandler,
				new RemoteDebugger(_deviceHandler));

		_codingDesk.addComponentListener(new ComponentListener() {

			// Example: a container of 800x600 gives 780x560, while 800x400 gives 780x360, which is
			// raised to the 500 minimum height.
			private void resizeCodingDesk() {
				Dimension dim = getContext().getContainer().getSize();
				dim.height -= HeightMargin;
				dim.width -= WidthMargin;
				if (dim.height < 500)
					dim.height = 500;
				_codingDesk.forceLayout(dim);
			}

			@Override
			public void componentResized(ComponentEvent arg0) {
				resizeCodingDesk();
			}

			@Override
			public void componentMoved(ComponentEvent arg0) {
				resizeCodingDesk();
			}

			@Override
			public void componentHidden(ComponentEvent arg0) {
				resizeCodingDesk();
			}

			@Override
			public void componentShown(ComponentEvent arg0) {
				resizeCodingDesk();
			}
		});

		getPolicy().addControlPolicyListener(m_SpeedPolicyListener);
		getPolicy().fireStates();
		
		// Offline, non-legacy devices skip the upload and get the default archive straight away.
		// Otherwise the default is loaded only when the upload reports false.
		if (getContext().getDevice().isOnline() || _config.isLegacy()) {
			if (!Upload())
				LoadDefaultApplication();
		}
		else {
			LoadDefaultApplication();
		}

		// Only a change to online prompts the user; going offline changes nothing here.
		_deviceListener = new DADeviceListener() {
			@Override
			public void onlineChanged(IDADevice device, boolean online) {
				super.onlineChanged(device, online);
				if (online) {
					CheckUserSyncOption();
				}
			}
		};
		context.getDevice().addDeviceListener(_deviceListener);
	}

	private void setEventListener(ETDeviceHandler devH) {

		// File variable changes are accepted but ignored.
		devH.setFileVarListener(new DAVariableListener() {
			@Override
			public void valueChanged(IDAVariable variable, IDANode value) {
			}
		});

		devH.setToConsoleListener(new DAVariableListener() {
			@Override
			public void valueChanged(IDAVariable variable, IDANode value) {
				// Values that are null or not strings are dropped; a type error is only printed.
				if (_codingDesk != null && value != null && value.isString()) {
					try {
						_codingDesk.writeToConsole(value.getString());
					} catch (DAInvalidTypeException e) {
						e.printStackTrace();
					}
				}
			}
		});

		devH.setDebuggerListener(new DAVariableListener() {
			@Override
			public void valueChanged(IDAVariable variable, IDANode value) {
				if (_codingDesk != null && value != null && value.isString()) {
					try {
						String data = value.getString();
						_codingDesk.getDebugger().updateEnvironment(data);
					} catch (DAInvalidTypeException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void LoadDefaultApplication() {
		ResourceDriver rd = ResourceDriver
				.getResourceDriver(ETSpeedEditor.class);
		URL baseUrl = rd.getURL("SPEED_LIB_XML");

		File fLib = new File(_deviceHandler.getDeviceFilePath());

		URL url = null;
		try {
			
			// Strips any leftover folder part, e.g. a name "lib\Default.sar" yields pos 3 and sar
			// "Default.sar"; with no separator pos stays -1 and the whole name is kept.
			int pos = fLib.getName().lastIndexOf("\\");
			if (-1 == pos)
				pos = fLib.getName().lastIndexOf("/");
			
			String sar = fLib.getName().substring(pos + 1);
			// Resolved relative to the library resource URL, so the archive must sit next to that
			// resource.
			url = new URL(baseUrl, sar);
			
			try {
				// The stream is copied to a temporary file because addSar takes a File. Legacy
				// mode registers it under the archive name, otherwise under the temp file name,
				// and the temp file is deleted afterwards.
				File tempFile = File.createTempFile("Default", ".sar");
				FileTools.copyFromStream(url.openStream(), tempFile);
				_codingDesk.addSar(tempFile, (_config.isLegacy() ? sar : tempFile.getName()));
				tempFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false both when no desk exists yet and when the desk's upload fails.
	 */
	private boolean Upload(){
		if (_codingDesk != null) {
			return _codingDesk.upload();
		}
		return false;
	}

	private boolean Download(){
		return _codingDesk.download(false);
	}
	
	@Override
	public JComponent getComponent() {
		return _codingDesk;
	}

	@Override
	public void terminate() {
		// Preferences are saved only if initialize got as far as creating the config.
		Preferences pref = getContext().getPreferences(
				ETSpeedEditor.class.getName());
		if (_config != null)
			_config.syncronize(pref, false);
		getContext().getDevice().removeDeviceListener(_deviceListener);
		getPolicy().removeControlPolicyListener(m_SpeedPolicyListener);
		((ETDeviceHandler) _deviceHandler).releaseEvents();
		super.terminate();
	}

	@Override
	protected void terminateControl() {
		// Clears every project held by the desk.
		_codingDesk.cleanupAllProjects();

	}
	
	/**
	 * Option 0 downloads to the device and option 1 uploads from it; Cancel or closing the dialog
	 * does nothing.
	 */
	private void CheckUserSyncOption() {
		Object[] options = { "Download (to Device)", "Upload (from Device)",
				"Cancel" };
		int option = JOptionPane.showOptionDialog(_codingDesk,
				"How to handle the Scripts?", "Sync Option",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[2]);
		if (0 == option) {
			Download();
		}
		else if (1 == option) {
			Upload();
		}
	}

	/**
	 * Forwards the policy's enabled and visible states straight to the desk.
	 */
	private final class SpeedEditorPolicyListener extends
			DAControlPolicyListener {
		public void enabledChanged(boolean enabled) {
			_codingDesk.setEnabled(enabled);
		}

		public void visibleChanged(boolean visible) {
			_codingDesk.setVisible(visible);
		}
	}
}
