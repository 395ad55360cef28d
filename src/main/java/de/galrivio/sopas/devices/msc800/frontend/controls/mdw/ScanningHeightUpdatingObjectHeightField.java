/*
 * Holds an object height in a text field, starting at 1550. On every edit of the field's text, it
 * pushes two reading-area limits to each device of a multi-device wizard context. The parsed
 * height is stored in m_objectHeight. Each device gets RCReadingAreaLimZ2 set to the height plus
 * 50 and RCReadingAreaLimZ1 set to 0, each through its own job on the device model executor. No
 * device variable is read at startup, and the initial 1550 is not written until the text changes.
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
import java.util.Collection;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ScanningHeightUpdatingObjectHeightField extends DAControl
{
	private static final ResourceDriver RES = ResourceDriver.getResourceDriver(ScanningHeightUpdatingObjectHeightField.class);
	private static final String PROP_SCANNING_HEIGHT = "RCReadingAreaLimZ2";
	private static final String PROP_CONVEYOR_LEVEL = "RCReadingAreaLimZ1";
	/**
	 * Margin added on top of the object height; a height of 1200 writes 1250.
	 */
	private static final int PROP_HEIGHT_OFFSET = 50;

	private int m_objectHeight = 1550;

	private JPanel m_panel;
	private JLabel m_objectHeightLabel;
	private JTextField m_objectHeightField;

	@Override
	protected void initializeVariables()
	{
		super.initializeVariables();
	}

	@Override
	protected void initializeControl()
	{
		super.initializeControl();

		m_panel = new JPanel();
		m_panel.setLayout(new GridBagLayout());

		initializeObjectHeightControl();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		constraints.insets = new Insets(2, 2, 2, 2);

		constraints.gridx = 0;
		constraints.gridy = 0;
		m_panel.add(m_objectHeightLabel, constraints);

		constraints.gridx = 3;
		m_panel.add(m_objectHeightField, constraints);

		constraints.gridx = 4;
		m_panel.add(new JLabel("mm"), constraints);
	}

	@Override
	protected void terminateVariables()
	{
		super.terminateVariables();
	}

	@Override
	protected void terminateControl()
	{
		m_objectHeightLabel = null;
		m_objectHeightField = null;
		m_panel = null;

		super.terminateControl();
	}

	@Override
	public JComponent getComponent()
	{
		return m_panel;
	}

	private void initializeObjectHeightControl()
	{
		m_objectHeightLabel = new JLabel(RES.getString("TX_OBJECT_HEIGHT_TEXT"));
		m_objectHeightField = new JTextField(Integer.toString(m_objectHeight));
		m_objectHeightField.setHorizontalAlignment(SwingConstants.RIGHT);
		m_objectHeightField.setColumns(5);

		// The listener is added after the field gets its initial text, so that text triggers no
		// write.
		m_objectHeightField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {
				performChange();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				performChange();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				performChange();
			}

			public void performChange()
			{
				try
				{
					// Every keystroke reaches this point. Typing 1200 into an empty field writes
					// 51, 62, 170 and 1250 in turn. Empty or non-numeric text, for example after
					// clearing the field, makes parseInt throw before anything is stored or
					// written.
					int height = Integer.parseInt(m_objectHeightField.getText());
					changeObjectHeight(height);
					syncScanningHeight();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	private void changeObjectHeight(int height)
	{
		m_objectHeight = height;
	}
	
	private void syncScanningHeight() throws DAException
	{
		final IDAControlContext context = getContext();
	    // Outside a multi-device wizard context only m_objectHeight changes, and nothing reaches a
	    // device.
	    if (context instanceof IMDWControlContext) {
	        Collection<IDADevice> devices = ((IMDWControlContext)context).getDevices();
	        for (IDADevice device : devices) {
	        	syncScanningHeight2Device(device);
	        }
	    }
	}
	
	private void syncScanningHeight2Device(IDADevice device)
	{
		// A device lacking one of the two variables is skipped for that variable only; the other
		// is still written.
		final IDAVariable scanningHeight = device.getVariable(PROP_SCANNING_HEIGHT);
		if(scanningHeight != null)
		{
			getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
	            @Override
	            public Void call() throws Exception {
	                IDANode node = scanningHeight.read();
	                // m_objectHeight is read when the job runs, not when it is queued, so an edit
	                // made in between is the value that gets written.
	                node.setNumber(m_objectHeight + PROP_HEIGHT_OFFSET);
	                scanningHeight.write(node);
	                return null;
	            }
	        });
		}
		
		final IDAVariable conveyorLevel = device.getVariable(PROP_CONVEYOR_LEVEL);
		if(conveyorLevel != null)
		{
			getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
	            @Override
	            public Void call() throws Exception
	            {
	                IDANode node = conveyorLevel.read();
	                // The conveyor level is set to 0 on every height change, whatever its previous
	                // value.
	                node.setNumber(0);
	                conveyorLevel.write(node);
	                return null;
	            }
	        });
		}
	}
}
