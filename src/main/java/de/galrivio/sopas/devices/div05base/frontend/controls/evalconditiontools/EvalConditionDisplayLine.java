package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents a line (row) displaying an EvalCondition,
 * including the "Modify" and "Remove" buttons. 
 */
public class EvalConditionDisplayLine extends JPanel implements ActionListener {
	/**
	 * Color used for grayed condition text.
	 */
	public static final Color GRAYED_COLOR = Color.BLUE;
	public static final int BUTTONS_SIZE = 22;
	
	
	//Gui Members
	public static final int ROW_WIDTH = 700;
	public static final int ROW_HEIGHT = 26;
	/**
	 * 700 / 10 = 70 pixels for the name column.
	 */
	public static final int NAME_WIDTH = ROW_WIDTH/10;
	
	private JButton _modifyButton;
	private JButton _removeButton;
	private JPanel _buttonsPanel;
	private JLabel _nameLabel;
	private JLabel _stringLabel;
	
	
	//Control Members
	private int _index;
	
	//Event Listeners
	/*
	 * Handle button events.
	 */
	private EditListener _editListener = null;
	private RemoveListener _removeListener = null;
	
	private Color _normalTextColor;
	
	
	/** properties Provider for Language Independence */
	private IPropertiesProvider _props;
	
	/** Full Constructor */
	public EvalConditionDisplayLine(EvalCondition.Type t, int index, IPropertiesProvider props, boolean editable, MouseListener l) {
		super();
		// props must be non-null, since it is used below to load the button images.
		this._props = props; 
		if (t == null)
			throw new IllegalArgumentException();
		
		// The same listener also goes on both labels. A label with a tool tip registers its own
		// mouse listener, so Swing delivers clicks to the label instead of the panel.
		this.addMouseListener(l);
		
		this._index = index;
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLoweredBevelBorder());
		setLayout(new BorderLayout());

		_modifyButton = new JButton(new ImageIcon(_props.getImage("IMG_SF_EDIT")));
		// With editable false, both buttons are disabled and no edit or remove event is sent.
		_modifyButton.setEnabled(editable);
		_modifyButton.setPreferredSize(new Dimension(BUTTONS_SIZE,BUTTONS_SIZE));
		_removeButton = new JButton(new ImageIcon(_props.getImage("IMG_SF_DELETE")));
		_removeButton.setEnabled(editable);
		_removeButton.setPreferredSize(new Dimension(BUTTONS_SIZE,BUTTONS_SIZE));
		_modifyButton.addActionListener(this);
		_removeButton.addActionListener(this);
				
		_buttonsPanel = new JPanel();
		_buttonsPanel.setLayout(new BoxLayout(_buttonsPanel, BoxLayout.X_AXIS));
		_buttonsPanel.setBackground(Color.WHITE);
		_buttonsPanel.add(_modifyButton);
		_buttonsPanel.add(_removeButton);

		_nameLabel = new JLabel();
		_nameLabel.setPreferredSize(new Dimension(NAME_WIDTH,ROW_HEIGHT));
		_stringLabel = new JLabel();
		// Captured before any setForeground so that setCondString can restore the original color
		// after a grayed display.
		_normalTextColor = _stringLabel.getForeground();
		
		_nameLabel.addMouseListener(l);
		_stringLabel.addMouseListener(l);
		
		//Add items to screen:
		add(_nameLabel, BorderLayout.WEST);
		add(_stringLabel, BorderLayout.CENTER);
		add(_buttonsPanel, BorderLayout.EAST);
		setPreferredSize(new Dimension(ROW_WIDTH,ROW_HEIGHT));
	}
	
	/**
	 * Sets the name identifier of current condition.
	 * @param name Current condition identifier.
	 */
	public void setCondName(String name) {
		_nameLabel.setText(" " + name + ":");
	}
	
	/**
	 * Sets the string representation of current condition and its tool tip.
	 * @param condString Current condition string.
	 * @param grayed Whether the text is shown in the grayed color.
	 */
	public void setCondString(String condString, boolean grayed) {
		_stringLabel.setForeground(grayed ? GRAYED_COLOR : _normalTextColor);
		_stringLabel.setText(condString);
		//sets tool tip text:
		StringBuffer toolTipText = new StringBuffer(256);
		StringTokenizer a = new StringTokenizer(condString, " \r\n\t");
		boolean first = true;
		toolTipText.append("<html>");
		int lastBreak = 0;
		while (a.hasMoreTokens()) {
			if (first == false)
				toolTipText.append(' ');
			else 
				first = false;
			toolTipText.append(a.nextToken());
			// A <br> is added once more than 50 characters have been appended since the last
			// break. The check comes after a whole token, so a line can exceed 50. The "<html>"
			// prefix counts toward the first line, and each "<br>" counts toward the line after
			// it.
			if (toolTipText.length() - lastBreak > 50) {
				lastBreak = toolTipText.length();
				toolTipText.append("<br>");
			}
		}//while.
		toolTipText.append("</html>");
		_stringLabel.setToolTipText(toolTipText.toString());
	}
	/**
	 * Add action listener to the "Edit" button.
	 * @param ael Action listener to be added.
	 */
	public void addEditButtonActionListener(ActionListener ael){
		_modifyButton.addActionListener(ael);
	}
	
	/**
	 * Add action listener to the "Remove" button.
	 * @param ael Action listener to be added.
	 */
	public void addRemoveButtonActionListener(ActionListener ael){
		_removeButton.addActionListener(ael);
	}
	
	/**
	 * Standard action performed function - handles the "Edit" and "Remove"
	 * button events.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		// The row reports the index it was given at construction. With no listener set, the click
		// is ignored here, while listeners added through addEditButtonActionListener or
		// addRemoveButtonActionListener still receive it.
		if( (source == _modifyButton) && (_editListener != null) )
			_editListener.editEventOccured(_index);
		else if ( (source == _removeButton) && (_removeListener != null) )
			_removeListener.removeEventOccured(_index);
	}
	
	/**
	 * Set the class current Edit Listener.
	 * @param l Edit Listener to be used.
	 */
	public void setEditListener(EditListener l) {
		_editListener = l;
	}
	
	/**
	 * Set the class current Remove Listener.
	 * @param l Remove Listener to be used.
	 */
	public void setRemoveListener(RemoveListener l) {
		_removeListener = l;
	}
	
	
	/**
	 * Edit Listener interface.
	 */
	public interface EditListener {
		public void editEventOccured(int i);
	}
	
	/**
	 * Remove Listener interface.
	 */
	public interface RemoveListener {
		public void removeEventOccured(int i);
	}
	

}
