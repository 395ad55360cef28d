/*
 * Wizard panel that takes a trigger-to-tunnel distance and, when the device reports an RFID tunnel
 * application, writes the four antenna positions and the output sending point distance derived
 * from it. Edits in the text field, changes of RFIDTagAmount or RFMaxConveyorSpeed, and changes of
 * the IsApplicationRFIDTunnel condition all lead to changeAntennaPos. That method reads the tag
 * amount on the device model executor and does the arithmetic in the result handler.
 * initializeControl relies on initializeVariables having run first, since it uses the image and
 * the tag amount variable set up there. terminateVariables detaches the three listeners that
 * initializeVariables registers.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Shows and changes the antenna position
 * 
 */
public class AntennaPosUpdating extends MDWConfigBase {

	private static final ResourceDriver RES = ResourceDriver
			.getResourceDriver(AntennaPosUpdating.class);

	private JPanel m_panel;
	private JLabel m_TriggerTunnelDistLabel;
	private JTextField m_TriggerTunnelDistField;
	private Image m_DistancePECImage;
	private JLabel m_DistancePECLabel;

	private IDAVariable m_maxConvSpeed;
	private DAVariableListener m_TagAmountListener;
	private DAVariableListener m_ConveyorSpeedListener;

	private DAConditionListener m_RFIDTunnelListener;
	/* Variables */
	private IDAVariable m_DARFIDTagAmount;

	/**
	 * Fixed antenna position inside the tunnel, to which the entered distance is added; a distance
	 * of 100 gives all four antenna positions a value of 700.
	 */
	private static int ANTENNA_POS_IN_TUNNEL = 600;

	@Override
	protected void initializeVariables() {
		super.initializeVariables();

		m_DistancePECImage = RES.getImage("IMG_TUNNEL_PEC");

		m_DARFIDTagAmount = getContext().getDevice().getVariable(
				"RFIDTagAmount");
		// Each of the three listeners reacts to any change by recomputing every output; a failing
		// computation only prints its stack trace.
		m_TagAmountListener = new DAVariableListener() {
			@Override
			public void valueChanged(IDAVariable variable, IDANode value) {
				try {
					changeAntennaPos();
				} catch (DAException e) {
					e.printStackTrace();
				}
			}
		};
		m_DARFIDTagAmount.addVariableListener(m_TagAmountListener);

		m_RFIDTunnelListener = new DAConditionListener() {

			@Override
			public void stateChanged(IDACondition condition, boolean state) {
				try {
					changeAntennaPos();
				} catch (DAException e) {
					e.printStackTrace();
				}
			}
		};
		getContext().getDevice()
				.getCondition("IsApplicationRFIDTunnel")
				.addConditionListener(m_RFIDTunnelListener);

		m_maxConvSpeed = getContext().getDevice().getVariable(
				"RFMaxConveyorSpeed");
		m_ConveyorSpeedListener = new DAVariableListener() {

			@Override
			public void valueChanged(IDAVariable variable, IDANode value) {
				try {
					changeAntennaPos();
				} catch (DAException e) {
					e.printStackTrace();
				}

			}
		};
		m_maxConvSpeed.addVariableListener(m_ConveyorSpeedListener);
	}

	@Override
	protected void initializeControl() {
		super.initializeControl();
		m_panel = new JPanel();
		m_panel.setLayout(new GridBagLayout());

		m_TriggerTunnelDistLabel = new JLabel(
				RES.getString("TX_TRIGGER_TUNNEL_DIST"));
		// Starts at "0" so that the computation run at the end of initializeControl has a
		// parseable distance.
		m_TriggerTunnelDistField = new JTextField("0", 6);
		m_TriggerTunnelDistField.setHorizontalAlignment(SwingConstants.RIGHT);

		m_TriggerTunnelDistField.getDocument().addDocumentListener(
				new DocumentListener() {
					@Override
					public void changedUpdate(DocumentEvent event) {
						performChange();
					}

					@Override
					public void removeUpdate(DocumentEvent event) {
						performChange();
					}

					@Override
					public void insertUpdate(DocumentEvent event) {
						performChange();
					}

					public void performChange() {
						try {
							// An empty field, as happens while the user clears it before retyping,
							// triggers no recomputation, so the handler never parses empty text.
							if (!m_TriggerTunnelDistField.getText().isEmpty()) {
								changeAntennaPos();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		m_DistancePECLabel = new JLabel(new ImageIcon(m_DistancePECImage));

		// Add label
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.insets = new Insets(2, 2, 2, 2);

		// Layout components
		gbc.gridwidth = 3;
		// The picture spans all three columns of the first row; the label, the field and the unit
		// label each take one column of the second row.
		gbc.gridx = 0;
		gbc.gridy = 0;
		m_panel.add(m_DistancePECLabel, gbc);
		gbc.gridwidth = 1;
		gbc.gridy = 1;
		gbc.gridx = 0;
		m_panel.add(m_TriggerTunnelDistLabel, gbc);
		gbc.gridx = 1;
		m_panel.add(m_TriggerTunnelDistField, gbc);
		gbc.gridx = 2;
		m_panel.add(new JLabel("mm"), gbc);
		// Runs one computation right away, so in a tunnel application the device values match the
		// field's starting distance as soon as the panel is built.
		try {
			changeAntennaPos();
		} catch (DAException e) {
			e.printStackTrace();
		}
	}

	/**
	 * changes the antenna position based on the information "use tunnel" (MDW)
	 * and the tunnel distance entered in the text field. The antenna positions
	 * are set to the fixed tunnel position plus the tunnel distance, and the
	 * output sending point distance is derived from the tag amount.
	 * 
	 * OutputSendingPointDistance
	 */
	private void changeAntennaPos() throws DAException {
		// doWork reads the tag amount through the device model executor, and handleResult then
		// uses that node for all writes. Nothing is written unless isRFIDTunnel reports true.
		getContext().getDeviceModelExecutor().invokeLater(
				new DAUICallable<IDANode>() {

					@Override
					protected IDANode doWork(IDAProgressProvider prog)
							throws Exception {
						return m_DARFIDTagAmount.read();
					}

					@Override
					protected void handleResult(IDANode node, Exception exc) {
						if (exc != null) {
							exc.printStackTrace();
						} else {
							if (isRFIDTunnel()) {
								int tunnelDist = Integer
										.parseInt(m_TriggerTunnelDistField
												.getText());
								// transfer dist to antenna positions
								setVariableNumber(
										"RFIDAntennaPosition1",
										ANTENNA_POS_IN_TUNNEL + tunnelDist);
								setVariableNumber(
										"RFIDAntennaPosition2",
										ANTENNA_POS_IN_TUNNEL + tunnelDist);
								setVariableNumber(
										"RFIDAntennaPosition3",
										ANTENNA_POS_IN_TUNNEL + tunnelDist);
								setVariableNumber(
										"RFIDAntennaPosition4",
										ANTENNA_POS_IN_TUNNEL + tunnelDist);
								// read tag amount
								Number tagAmount = Integer.valueOf(0);
								// If the node does not hold a number, the tag amount stays 0,
								// which selects the lowest band below.
								try {
									tagAmount = node.getNumber();
								} catch (DAInvalidTypeException e) {
									e.printStackTrace();
								}

								// get max speed
								int convSpeed = 500;
								// Reads the current maximum conveyor speed directly at this point;
								// if the read fails, the default of 500 is used.
								IDAVariable speedVariable = getContext().getDevice()
										.getVariable(
												"RFMaxConveyorSpeed");
								try {
									convSpeed = speedVariable.read().getNumber().intValue();
								} catch (DAException e) {
									e.printStackTrace();
								}

								// Offset returned by DIFF_RELEASE_OUT for this tag amount and
								// speed; it is added on top of the band's base distance below.
								int rel_off = ObjectReleasPointUpdatingAtPositionField
										.DIFF_RELEASE_OUT(
												tagAmount.intValue(),
												convSpeed);
								// The base distance grows with the tag amount in bands of 50:
								// below 50 gives 2200, below 100 gives 2300, below 150 gives 2400,
								// below 200 gives 2600, below 250 gives 2800, and anything higher
								// gives 3000. For example, 120 tags with a distance of 100 give
								// 2400 + 100 + rel_off.
								if (tagAmount.intValue() < 50) {
									setVariableNumber(
											"OutputSendingPointDistance",
											2200 + tunnelDist + rel_off);
								} else if (tagAmount.intValue() < 100) {
									setVariableNumber(
											"OutputSendingPointDistance",
											2300 + tunnelDist + rel_off);
								} else if (tagAmount.intValue() < 150) {
									setVariableNumber(
											"OutputSendingPointDistance",
											2400 + tunnelDist + rel_off);
								} else if (tagAmount.intValue() < 200) {
									setVariableNumber(
											"OutputSendingPointDistance",
											2600 + tunnelDist + rel_off);
								} else if (tagAmount.intValue() < 250) {
									setVariableNumber(
											"OutputSendingPointDistance",
											2800 + tunnelDist + rel_off);
								} else {
									setVariableNumber(
											"OutputSendingPointDistance",
											3000 + tunnelDist + rel_off);
								}
							}
						}
					}
				});
	}

	@Override
	public JComponent getComponent() {
		return m_panel;
	}

	@Override
	protected void terminateVariables() {
		// Detaches the condition listener and both variable listeners registered in
		// initializeVariables, so that later device changes no longer call changeAntennaPos on
		// this control once it is torn down.
		getContext().getDevice()
				.getCondition("IsApplicationRFIDTunnel")
				.removeConditionListener(m_RFIDTunnelListener);
		m_RFIDTunnelListener = null;

		m_DARFIDTagAmount.removeVariableListener(m_TagAmountListener);
		m_DARFIDTagAmount = null;

		m_maxConvSpeed.removeVariableListener(m_ConveyorSpeedListener);
		m_maxConvSpeed = null;

		super.terminateVariables();
	}

	@Override
	protected void terminateControl() {
		// After this, getComponent returns null until the control is initialized again.
		m_panel = null;
		super.terminateControl();
	}
}
