/*
 * A modal dialog that asks for the name of a new script. The caller shows it, which blocks, and
 * then reads the result. OK, or Enter in the text field, stores the trimmed name and hides the
 * dialog. Cancel only hides it.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectModel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog asking for the name of a new script. getFileName gives null after Cancel, else the
 * name with the script extension.
 */
public class NewScriptDialog extends JDialog
{
	/**
	 * The name field is pre-filled, 20 columns wide. It is read only when the dialog is accepted.
	 */
	private JTextField	_name = new JTextField("newScript", 20);
	/**
	 * This stays null unless an accept happens with a non-blank name, so getFileName tells a
	 * cancelled dialog apart from an accepted one.
	 */
	private String		_fileName = null;

	public NewScriptDialog(DeviceHandler deviceHandler)
	{
		// Because the dialog is modal, setVisible(true) returns only after one of the listeners
		// hides it.
		setModal(true);
		setTitle(deviceHandler.getText("TX_SPEED_NEW_SCRIPT", "New script"));
		JButton ok = new JButton(deviceHandler.getText("TX_SPEED_OK", "OK"));
		JButton cancel = new JButton(deviceHandler.getText("TX_SPEED_CANCEL", "Cancel"));
		ActionListener accept = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Trimming means a name of only spaces counts as empty. An empty name leaves
				// _fileName unchanged, so an OK with a blank name acts like Cancel.
				String name = _name.getText().trim();
				if (!name.isEmpty())
				{
					// The extension is added only if the lower-cased name does not already end
					// with it, so it is never doubled.
					_fileName = name.toLowerCase().endsWith(ProjectModel.DOCUMENTEXTENTION) ? name : name + ProjectModel.DOCUMENTEXTENTION;
				}
				setVisible(false);
			}
		};
		ok.addActionListener(accept);
		// The same listener on the text field makes Enter there accept, just like OK.
		_name.addActionListener(accept);
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JLabel(deviceHandler.getText("TX_SPEED_SCRIPT_NAME", "Name:")));
		panel.add(_name);
		panel.add(ok);
		panel.add(cancel);
		add(panel);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	public String getFileName()
	{
		return _fileName;
	}
}
