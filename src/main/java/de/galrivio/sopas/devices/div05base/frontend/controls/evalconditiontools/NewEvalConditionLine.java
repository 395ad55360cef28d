/*
 * Shows a single add button, using the IMG_SF_ADD image from the properties provider, at the right
 * edge of a lowered-bevel row sized 700 by 26. Callers receive clicks by registering listeners on
 * the button through the add and remove methods. Enabling or disabling the row affects only the
 * button, because setEnabled is overridden without calling the panel's own version.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Die neue Zeile im EvCond-Editor, mit der neue Elemente angelegt werden 
 * koennen. 
 */
public class NewEvalConditionLine extends JPanel
{
	private JButton _newButton;
	private IPropertiesProvider _props;
	
	/**
	 * enabled sets the button's initial state.
	 */
	public NewEvalConditionLine(IPropertiesProvider props, boolean enabled)
	{
		super();
		_props = props;
		setBorder(BorderFactory.createLoweredBevelBorder());
		setLayout (new BorderLayout());
		Image img = _props.getImage("IMG_SF_ADD");
	  ImageIcon icon = new ImageIcon(img);
		_newButton = new JButton(icon);
		_newButton.setEnabled(enabled);
		_newButton.setPreferredSize(new Dimension(22,22));
		add(_newButton, BorderLayout.EAST);
		setPreferredSize(new Dimension(700, 26));
	}
	
	public void addButtonActionListener (ActionListener al)
	{
		_newButton.addActionListener(al);
	}
	
	public void removeButtonActionListener (ActionListener al)
	{
		_newButton.removeActionListener(al);
	}
	
	public void setNewButtonEnabled(boolean yesno)
	{
		_newButton.setEnabled(yesno);
	}
	
	@Override
	public void setEnabled(boolean yesno)
	{
		_newButton.setEnabled(yesno);
	}
}
