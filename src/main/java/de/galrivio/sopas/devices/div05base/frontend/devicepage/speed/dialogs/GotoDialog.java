/*
 * Modal Swing dialog that lets the user pick a line with a spinner. showDialog sets the allowed
 * range and preset, blocks until OK or Cancel hides the dialog, and reports whether OK was
 * pressed. getLine then returns the chosen number.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog asking for a line number between 1 and the document's line count.
 */
public class GotoDialog extends JDialog
{
	/**
	 * Starts at value 1 in range 1 to 1. Each showDialog call widens the maximum to the current
	 * line count.
	 */
	private SpinnerNumberModel	_model = new SpinnerNumberModel(1, 1, 1, 1);
	private JLabel				_range = new JLabel();
	/**
	 * Reset to false on every showDialog call, and set to true only by the OK button.
	 */
	private boolean				_accepted;

	public GotoDialog(DeviceHandler deviceHandler)
	{
		setModal(true);
		setTitle(deviceHandler.getText("TX_SPEED_GOTO", "Goto..."));
		JButton ok = new JButton(deviceHandler.getText("TX_SPEED_OK", "OK"));
		JButton cancel = new JButton(deviceHandler.getText("TX_SPEED_CANCEL", "Cancel"));
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_accepted = true;
				setVisible(false);
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JLabel(deviceHandler.getText("TX_SPEED_LINE", "Line:")));
		panel.add(new JSpinner(_model));
		panel.add(_range);
		panel.add(ok);
		panel.add(cancel);
		add(panel);
		// Enter anywhere in the dialog presses OK.
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/**
	 * Shows the dialog with the current line (1-based) preset; lastLine is the editor's zero-based
	 * index of its last line. True if the user confirmed a line.
	 */
	public boolean showDialog(int currentLine, int lastLine)
	{
		// A lastLine of 9 gives 10 lines; lastLine -1 still gives 1, so the range is never empty.
		int lines = Math.max(1, lastLine + 1);
		_accepted = false;
		_model.setMaximum(Integer.valueOf(lines));
		// The preset is clamped into range: with 10 lines, 0 becomes 1 and 15 becomes 10.
		_model.setValue(Integer.valueOf(Math.max(1, Math.min(currentLine, lines))));
		_range.setText("(1 - " + lines + ")");
		pack();
		// Because the dialog is modal, this call returns only after OK or Cancel has hidden it.
		setVisible(true);
		return _accepted;
	}

	public int getLine()
	{
		// Meaningful after showDialog returned true. Without confirmation it still holds the last
		// spinner value.
		return _model.getNumber().intValue();
	}
}
