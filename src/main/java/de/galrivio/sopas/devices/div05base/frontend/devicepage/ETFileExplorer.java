package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAControlPolicyListener;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem.ExplorerFrame;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem.Options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This control is a binding to {@link ExplorerFrame}.
 * 
 */
@SuppressWarnings("restriction")
public class ETFileExplorer extends DAControl {

	/** 
	 * FileExplorer GUIview
	 */
	private ExplorerFrame frame = null;

	/** 
	 * panel which is used as a background for {@link ExplorerFrame}
	 */
	private JPanel m_mainPanel = null;

	/** 
	 * policy callback-listener
	 */
	private final FileExplorerPolicyListener m_FileBrowserPolicyListener = new FileExplorerPolicyListener();

	/** {@inheritDoc} */
	public JComponent getComponent() {
		return get_mainPanel();
	}

	@Override
	protected void initializeControl() { //NOPMD - overwrite method as we have injectable code inside, but in fact what we do here is just initialization
		super.initializeControl();
		// Overrides setEnabled to pass the flag to every child (the explorer frame) without
		// calling super, so the panel's own enabled flag stays unchanged. The policy listener
		// enables and disables the frame through this method.
		this.m_mainPanel = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void setEnabled(boolean enabled) {
				final Component[] components = getComponents();
				for (int i = 0; i < components.length; i++) {
					components[i].setEnabled(enabled);
				}
			}

		};

		// inject this to options in order to handle the navigation
		Options.setExplorer(this);
		// These setters are static, so the explorer, device and resources are held once in
		// Options, and the most recently initialized control's values are the ones in effect.
		Options.setDevice(getContext().getDevice()); // set the device in the static options
		Options.setResource(getContext().getResources());

		// show a wait dialog
		// FIXME !@# use "PleaseWait" from control definition
		if (JOptionPane.showConfirmDialog(getContext().getContainer(), getContext().getResources()
				.getText("TX_FS_PleaseWait"), getContext().getResources().getText(
				"TX_FS_RemoteFileBrowserMessage"), // FIXME !@# use "RemoteFileBrowserMessage" from
													// connect.xml
				JOptionPane.CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
			// cancel pressed, do not create the window
			terminate();
			// On cancel no frame is created and no policy listener is registered, so frame stays
			// null; terminateControl checks for that.
			return;
		}

		// create the explorer view
		if (getContext().getDevice() != null) {
			frame = new ExplorerFrame(getContext().getDevice());
		} else {
			// Without a device the frame is built with the no-argument constructor.
			frame = new ExplorerFrame();
		}

		// create layout
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();

		// add the contents - the window itself - in the right place
		this.m_mainPanel.setLayout(layout);
		// Fill both ways with weight 1 so the frame takes all of the panel's space when the panel
		// is resized.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		layout.setConstraints(frame, constraints);
		this.m_mainPanel.add(frame);

		// inject listener code
		getPolicy().addControlPolicyListener(this.m_FileBrowserPolicyListener);
		// Pushes the current enabled and visible states through the listener just added, so the
		// panel starts in the policy's state instead of waiting for the next change.
		getPolicy().fireStates();
	}

	@Override
	protected void terminateControl() { //NOPMD - overwrite method as we have injectable code inside, but in fact what we do here is just uninitialization
		super.terminateControl();
		if(null != frame) {
			frame.terminate();
		}
	}

	@Override
	public void buildPrintOutput(StringBuffer strBuff, List<Image> listImages) {
		super.buildPrintOutput(strBuff, listImages);

		if (frame != null) {
			strBuff.append(frame.getXML());
		}
	}

	/** Returns the defined grid size for this control */
	public Dimension getGridSize() {
		// Two grid columns, one row.
		return new Dimension(2, 1);
	}

	// ///////////////////////////////////////////////////////////////////////
	// additional internally used methods
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * get the component which hosts the {@link ExplorerFrame}
	 * @return component 
	 */
	public JPanel get_mainPanel() {
		return this.m_mainPanel;
	}

	/** 
	 * Forwards the policy's enabled and visible states
	 * to the Component m_mainPanel
	 */
	private final class FileExplorerPolicyListener extends
			DAControlPolicyListener { //NOPMD - well, it might be as deep as needed in code, but for sonar it's too deep !@#

		/** {@inheritDoc} */
		public void enabledChanged(boolean enabled) {
			ETFileExplorer.this.m_mainPanel.setEnabled(enabled);
		}

		/** {@inheritDoc} */
		public void visibleChanged(boolean visible) {
			ETFileExplorer.this.m_mainPanel.setVisible(visible);
		}
	}

}
