/*
 * Conveyor-width field that turns every edit into new reading area limits on each device of a
 * multi-device wizard. The document listener parses the text, stores it in m_conveyorWidth, and
 * then queues, for each device, a read-modify-write of the two edge variables on the device model
 * executor. The left limit becomes the width plus 50 and the right limit is always set to -50, so
 * the default width of 1150 yields 1200 and -50.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A control that sets the reading area edges of all devices from the
 * entered conveyor width
 */
public class EdgeUpdatingConveyorWidthField extends DAControl {
	private static final ResourceDriver RES = ResourceDriver
			.getResourceDriver(EdgeUpdatingConveyorWidthField.class);

	/**
	 * The left edge maps to Y2 and the right edge to Y1; a device lacking either variable simply
	 * skips that edge.
	 */
	private static final String PROP_LEFT_EDGE = "RCReadingAreaLimY2";
	private static final String PROP_RIGHT_EDGE = "RCReadingAreaLimY1";
	/**
	 * Margin added to the conveyor width for the left limit and used negated as the right limit.
	 */
	private static final int PROP_WIDTH_OFFSET = 50;

	private int m_conveyorWidth = 1150;// default conveyor width

	/** Component to show the control. */
	private JPanel m_panel;

	private JLabel m_conveyorWidthLabel;
	private JTextField m_conveyorWidthField;


	@Override
	protected void initializeVariables() {
		super.initializeVariables();
	}

	@Override
	protected void initializeControl() {
		super.initializeControl();

		// create main control panel
		m_panel = new JPanel();
		m_panel.setLayout(new GridBagLayout());

		// Must run before the layout steps below, because they add the label and field that this
		// call creates.
		initializeDataHostControl();

		// Layout components
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		m_panel.add(m_conveyorWidthLabel, gbc);

		// The field goes in column 3 and the unit label in column 4. Columns 1 and 2 hold no
		// component, so GridBagLayout gives them no width.
		gbc.gridx = 3;
		m_panel.add(m_conveyorWidthField, gbc);

		gbc.gridx = 4;
		m_panel.add(new JLabel("mm"), gbc);
		
	}

	@Override
	protected void terminateVariables() {
		super.terminateVariables();
	}

	@Override
	protected void terminateControl() {
		m_conveyorWidthLabel = null;
		m_conveyorWidthField = null;

		m_panel = null;
		super.terminateControl();
	}

	@Override
	public JComponent getComponent() {
		return m_panel;
	}

	private void initializeDataHostControl() {
		// conveyor width
		m_conveyorWidthLabel = new JLabel(RES.getString("TX_CONVEYOR_WIDTH_TEXT"));
		m_conveyorWidthField = new JTextField(Integer.toString(m_conveyorWidth));
		m_conveyorWidthField.setHorizontalAlignment(SwingConstants.RIGHT);
		m_conveyorWidthField.setColumns(5);
		m_conveyorWidthField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(final DocumentEvent event) {
				performChange();
			}

			@Override
			public void removeUpdate(final DocumentEvent event) {
				performChange();
			}

			@Override
			public void insertUpdate(final DocumentEvent event) {
				performChange();
			}

			// Any text that Integer.parseInt rejects, an empty field included, throws before the
			// width is stored. In that case neither the stored width nor any device changes, and
			// the exception is only printed.
			public void performChange() {
				try {

					// update conveyor width
					changeConveyorWidth(Integer.parseInt(m_conveyorWidthField.getText()));

					// update device
					syncConveyorEdges();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void changeConveyorWidth(int width) throws DAException {
		// save new value
		m_conveyorWidth = width;
	}

	private void syncConveyorEdges() throws DAException {
		IDAControlContext context = getContext();
		// Outside a multi-device wizard context nothing is written, although the new width has
		// already been stored.
		if (context instanceof IMDWControlContext) {
			IMDWControlContext mdwContext = (IMDWControlContext) context;
			// for each device
			for (IDADevice device : mdwContext.getDevices()) {
				// update the edges on the device
				syncConveyorEdges2Device(device);
			}
		}
	}

	private void syncConveyorEdges2Device(IDADevice device) {

		// left edge
		final IDAVariable leftEdge = device.getVariable(PROP_LEFT_EDGE);
		if (leftEdge != null) {
			// The callable reads m_conveyorWidth when it runs on the executor, not when it is
			// queued, so callables queued by quick successive edits can all write the latest
			// width.
			getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					// read current value
					IDANode node = leftEdge.read();
					// update that value
					node.setNumber(m_conveyorWidth + PROP_WIDTH_OFFSET);
					// write new value
					leftEdge.write(node);
					return null;
				}
			});
		}

		// right edge
		final IDAVariable rightEdge = device.getVariable(PROP_RIGHT_EDGE);
		if (rightEdge != null) {
			getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					// read current value
					IDANode node = rightEdge.read();
					// update that value
					node.setNumber(-PROP_WIDTH_OFFSET);
					// write new value
					rightEdge.write(node);
					return null;
				}
			});
		}

	}

}
