/*
 * A 110 by 70 caption box for one plot: an editable name field across the top, and below it a type
 * icon, a hide button and a read-only value field. The box listens to its own controls. The hide
 * button asks the diagram manager to hide the plot by id, Enter in the name field moves focus
 * onward, and gaining focus selects the whole name. The type string picks both the icon and the
 * tooltip resource by being upper-cased into resource keys.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class SETEMCaption extends GridBagPanel
implements ActionListener, FocusListener {
	private static final long serialVersionUID = 61130L;

	private JTextField name;
	private JLabel typeIcon;
	private JButton hideButton;
	private JTextField value;

	private Dimension size;

	private int id;

	/**
	 * Action command of the hide button; actionPerformed compares against it to tell the button
	 * apart from Enter in the name field.
	 */
	private final String HIDE = "hide";

	private SETEMDiagramManager diagramManager;

	SETEMCaption(final String nameStr, final String type, final int id, final SETEMFileIO fileIO,
			final SETEMDiagramManager diagramManager) {
		this.diagramManager = diagramManager;

		this.id = id;
		this.setBorder(new EtchedBorder());
		size = new Dimension(110, 70);
		this.setSize(size);
		this.setPreferredSize(size);
		name = new JTextField();
		Dimension dim = name.getPreferredSize();  //change some properties
		// The name field fills the box width minus 10 pixels; the value field below is fixed at 40
		// pixels.
		dim.width = size.width - 10;              //of the textfields
		name.setPreferredSize(dim);
		name.setText(nameStr);
		name.addActionListener(this);
		name.addFocusListener(this);
		value = new JTextField();
		dim = value.getPreferredSize();
		dim.width = 40;
		value.setPreferredSize(dim);
		value.setEditable(false);

		// type must not be null, since toUpperCase is called on it to build the IMG_ and TX_EM_
		// keys.
		Image img = SETEMUtility.getImage("IMG_" + type.toUpperCase() + "_TYPE");
		ImageIcon icon = new ImageIcon(img);
		typeIcon = new JLabel(icon);
		typeIcon.setToolTipText(SETEMUtility.getTextResource("TX_EM_" + type.toUpperCase() + "_TYPE"));

		hideButton = SETEMUtility.makeImageButton("IMG_HIDE_BTN", HIDE, "TX_EM_HIDEBUTTON", this);
		hideButton.setSize(20, 20);
		hideButton.setPreferredSize(hideButton.getSize());

		// Row 0 holds the name across all three columns; row 1 holds icon, button and value in
		// columns 0 to 2, separated by small insets.
		this.add(name, 0, 0, 3, 1, STRECH_H, W, 0, 0, 2, 0);
		this.add(typeIcon, 1, 0, 1, 1, STRECH_NONE, W, 2, 0, 0, 2);
		this.add(hideButton, 1, 1, 1, 1, STRECH_NONE, C, 2, 2, 0, 2);
		this.add(value, 1, 2, 1, 1, STRECH_NONE, E, 2, 2, 0, 0);
	}

	String getCaption() {
		return name.getText();
	}

	void setCaption(final String str) {
		name.setText(str);
		name.updateUI();
	}

	void setValue(final String val) {
		value.setText(val);
		// Moving the caret to 0 makes a value wider than the 40 pixel field show its start.
		value.setCaretPosition(0);
	}

	public void actionPerformed(final ActionEvent event) {
		if (event.getActionCommand().equals(HIDE)) {
			// The id given at construction is the only thing that identifies the plot to hide.
			diagramManager.hidePlot(id);
		} else {
			System.out.println(name.getText());
			// Any other action comes from Enter in the name field; moving focus away ends the
			// edit.
			name.transferFocus();
		}
	}
	
	public void focusGained(final FocusEvent e) {
		name.selectAll();
	}

	public void focusLost(final FocusEvent e) {
	}

}
