/*
 * Shows one control or otherwise undisplayable character inside a string-template pane as a small
 * boxed panel, with a short name above its hex code. A static table gives a brief name and a
 * description for codes 0 to 32 and 127; any other code gets a hex brief name and "user defined".
 * Clicking the labels selects the panel through the parent PaneElement, while a double click or
 * any other mouse button opens a dialog that can change the character, refresh both labels and
 * report a content change to the parent. getParameter supplies the two-digit hex form of the
 * character, and setAsWrong blocks editing and paints a red diagonal over the panel.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 *
 * A special character object.<br>
 * (only unpleasant/undisplayable characters)
 *
 */
public class StringTemplateSpecial extends JPanel implements SelectableComponent
{
	// common mappings between character code (0..255) and the short name and name
	private static HashMap _CtrlChars = new HashMap();
	/**
	 * Runs once when the class loads. Keys are boxed Integers, so a lookup must box the char the
	 * same way, as getNameByChar does.
	 */
	static 
	{
		_CtrlChars.put(new Integer(0), new Pair("NUL","null"));
		_CtrlChars.put(new Integer(1), new Pair("SOH","start of heading"));
		_CtrlChars.put(new Integer(2), new Pair("STX","start of text"));
		_CtrlChars.put(new Integer(3), new Pair("ETX","end of text"));
		_CtrlChars.put(new Integer(4), new Pair("EOT","end of transmission"));
		_CtrlChars.put(new Integer(5), new Pair("ENQ","enquiry"));
		_CtrlChars.put(new Integer(6), new Pair("ACK","acknowledge"));
		_CtrlChars.put(new Integer(7), new Pair("BEL","bell"));
		_CtrlChars.put(new Integer(8), new Pair("BS","backspace"));
		_CtrlChars.put(new Integer(9), new Pair("HT","horizontal tabulation"));
		_CtrlChars.put(new Integer(10), new Pair("LF","line feed"));
		_CtrlChars.put(new Integer(11), new Pair("VT","vertical tabulation"));
		_CtrlChars.put(new Integer(12), new Pair("FF","form feed"));
		_CtrlChars.put(new Integer(13), new Pair("CR","carriage return"));
		_CtrlChars.put(new Integer(14), new Pair("SO","shift out"));
		_CtrlChars.put(new Integer(15), new Pair("SI","shift in"));
		_CtrlChars.put(new Integer(16), new Pair("DLE","data link escape/error"));
		_CtrlChars.put(new Integer(17), new Pair("DC1","device control 1"));
		_CtrlChars.put(new Integer(18), new Pair("DC2","device control 2"));
		_CtrlChars.put(new Integer(19), new Pair("DC3","device control 3"));
		_CtrlChars.put(new Integer(20), new Pair("DC4","device control 4"));
		_CtrlChars.put(new Integer(21), new Pair("NAK","negative acknowlegde"));
		_CtrlChars.put(new Integer(22), new Pair("SYN","synchronous idle"));
		_CtrlChars.put(new Integer(23), new Pair("ETB","end of transmission block"));
		_CtrlChars.put(new Integer(24), new Pair("CAN","cancel"));
		_CtrlChars.put(new Integer(25), new Pair("EM","end of medium"));
		_CtrlChars.put(new Integer(26), new Pair("SUB","substitution"));
		_CtrlChars.put(new Integer(27), new Pair("ESC","escape"));
		_CtrlChars.put(new Integer(28), new Pair("FSP","file seperator"));
		_CtrlChars.put(new Integer(29), new Pair("GSP","group seperator"));
		_CtrlChars.put(new Integer(30), new Pair("RSP","record seperator"));
		_CtrlChars.put(new Integer(31), new Pair("USP","unit seperator"));
		_CtrlChars.put(new Integer(32), new Pair("SPC","space"));
		_CtrlChars.put(new Integer(127), new Pair("DEL","delete"));
	}
	
	
	/**
	 * Pair of a brief and a complete name
	 */
	private static class Pair 
	{
		public String _brief;
		public String _tooltip;
		
		public String getBrief() 
		{
			return _brief;
		}
		
		public String getTooltip() 
		{
			return _tooltip;
		}
		
		public Pair(String brief, String tooltip)
		{
			_brief = brief;
			_tooltip = tooltip;
		}
	};

	/**
	 * Get a name pair from code character
	 * @param c code character char value which is requested
	 * @return the (common) name pair for this control character
	 */
	public static Pair getNameByChar(char c)
	{
		// The char is widened to an Integer so that it equals a table key, e.g. '\r' (13) finds
		// the pair CR / carriage return.
		Pair p = (Pair)_CtrlChars.get(new Integer(c));
		if (null == p ) 
		{
			// The fallback is built on each call and not stored, e.g. char 0xE9 gives the brief
			// name "0xE9" with the description "user defined".
			p = new Pair("0x" + Integer.toString(c, 16).toUpperCase(), "user defined");
		}
		return p;
	}
	
	///////////////////////////////////////////////////////////////////
	
	private PaneElement _parent;
	private JLabel _title;
	private JLabel _desc;
	/**
	 * showParamDialog opens the dialog only while this is true; setAsWrong sets it to the opposite
	 * of the wrong flag.
	 */
	private boolean _settable = true; //<--- set  to "false" if the text representation is wrong!
	/**
	 * The constructor replaces this with the real character before toDesc reads it.
	 */
	private char _special = 0xff; // special character
	
	/**
	 * paint reads this to decide whether to draw the red diagonal.
	 */
	private boolean _isWrong = false; //<--- a wrong element (incorrect in document context, e.g. wrong defined documentwide tag)
	
	/**
	 * Looked up from the current look and feel each time an instance is created.
	 */
	private Color _ColTextDis = UIManager.getColor("TextField.inactiveForeground");
	private Color _ColTextEna = Color.BLACK;
	
	private static Font _fontSmall = new Font("Arial", Font.PLAIN,9);


	public boolean isWrong()
	{
		return _isWrong;
	}
	
	
	
	StringTemplateSpecial(char character, PaneElement parent)
	{
		this.setOpaque(false);
		_parent = parent;

		// Caps the panel at 24x20 so the surrounding layout does not stretch it.
		this.setMaximumSize(new Dimension(24, 20));

		JPanel jp3 = new JPanel(new BorderLayout());
		jp3.setBackground(ColorHelper.getSpecialCharColor());
		this.setLayout(new BorderLayout());

		Pair p = getNameByChar(character);
		
		_title = new JLabel(p.getBrief());

		// This tooltip is the localized prefix plus the quoted description. After an accepted
		// edit, showParamDialog sets only the bare description.
		this.setTooltip(parent.getProps().getText("TX_SF_STRINGTEMPLATE_CONSTANT") + " \"" + p.getTooltip() + "\"");
		
		updateSettings();
		
		_title.setForeground(_ColTextEna);
		_title.setFont(ColorHelper.getEditFont());

		_desc = new JLabel();
		_desc.setFont(_fontSmall); // kleiner und feiner
		_desc.setForeground(ColorHelper.getSmallDescTextColor());
		// Must be assigned before toDesc, which formats this field.
		_special = character;
		toDesc();

		jp3.setOpaque(true);
		jp3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 2, 0, 2,
				ColorHelper.getNormalTextBackgroundColor()), BorderFactory.createLineBorder(ColorHelper
				.getLineBorderColor()))); // Linie drum herum

		jp3.add(_title, BorderLayout.CENTER);
		jp3.add(_desc, BorderLayout.SOUTH);

		this.add(jp3, BorderLayout.CENTER);

		// A 1x1 rigid area on the west side leaves a small gap before the box.
		JComponent box2 = (JComponent)Box.createRigidArea(new Dimension(1, 1));
		box2.setFocusable(false);
		box2.setOpaque(false);

		this.add(box2, BorderLayout.WEST);


		_title.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		_desc.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		//
		// creating mouse listener and assign the objects
		// 
		MouseAdapter ml = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				// if double-clicked or another button used -> show the dialog
				int cNr = evt.getButton();
				int cCnt = evt.getClickCount();

				// A left double click, or a click with any other button, opens the dialog, e.g. a
				// right click with count 1 opens it. A single left click only selects.
				if ((cNr == MouseEvent.BUTTON1 && cCnt > 1) || cNr != MouseEvent.BUTTON1)
				{
					showParamDialog();
				}

				// A left double click sends a count-1 event first and then a count-2 event, so the
				// panel is selected before the dialog opens.
				if (cNr == MouseEvent.BUTTON1 && cCnt == 1)
				{
					_parent.selectSubComponent(StringTemplateSpecial.this); // subcomponent is active and selected now
				}
			}
		};
		// The listener is attached to both labels, so clicks on the border or the gap are not
		// handled.
		_title.addMouseListener(ml);
		_desc.addMouseListener(ml);
	}

	
	/**
	 * show the dialog for editing the char-value
	 */
	public void showParamDialog()
	{
		IEnhancedPropertiesProvider props = _parent.getProps();
		IDBTagProviderProvider tags = _parent.getTags();
		IEvalConditionsProvider conds = _parent.getConds();
		// Editing needs both the settable flag and an enabled description label; setEnabled
		// controls the label.
		if (_settable)
		{
			if (_desc.isEnabled())
			{
				// create dialog class for the parameter
				DialogFactory.TXDialog d1 = DialogFactory.createFactory(props, tags,
						conds, _parent.getHeartBeatMode()).getTXDialog(_parent,_special);

				// If the dialog is cancelled, the character stays as it was.
				if (d1.isAccepted())
				{
					_special = d1.getValue();
					Pair p = getNameByChar(_special);
					_title.setText(p.getBrief());
					setTooltip(p.getTooltip());
					
					toDesc();
					updateSettings();
				}
				// Focus goes back to the first text pane and the content change fires whether or
				// not the dialog was accepted.
				_parent.getTextPaneNr(0).requestFocusInWindow();
				_parent.fireContentChange();
			}
		}
	}

	private void toDesc()
	{
		// Lower-case hex without padding, e.g. 10 becomes "0xa", unlike the upper-case brief name
		// made for unmapped codes.
		_desc.setText("0x" + Integer.toHexString(_special));
	}
	
	public void highlite(boolean h)
	{
		if (h)
		{
			// The label has to be opaque for its selection background to be painted.
			_title.setOpaque(true);
			_title.setBackground(ColorHelper.getSelectionColor());
		}
		else
			_title.setOpaque(false);
		
		repaint();
	}
	
	public void setTooltip(String s)
	{
		_title.setToolTipText(s);
	}

	/**
	 * The arguments are not used; the only effect is the call to the empty updateSettings.
	 */
	public void setup(int minLen, char equalsChar, boolean isCompareCountGreater)
	{
		//
		// set "_settable"
		//
		// needs nothing to do as yet
		
		updateSettings();
	}
	
	
	private void updateSettings()
	{
		//
		// set "_ColTextEna"
		//
		// does not use these settings => need no updates
	}
	
	public String getText()
	{
		return _title.getText();
	}
	
	/**
	 * get hex param as ascii coded string
	 * @return each (valid) char as ascii string with hex presentation
	 */
	public String getParameter()
	{
		return getHexnumber(_special);
	}

	/**
	 * Pads to two digits and keeps only the last two, e.g. 9 gives "09", 0x1a gives "1a" and
	 * 0x1234 gives "34".
	 */
	private String getHexnumber(int num)
	{
		String s = Integer.toHexString(num);

		if (s.length() == 1)
			s = "0" + s;

		if (s.length() != 2)
			s = s.substring(s.length() - 2); // cut off...

		return s;
	}

	public void select(boolean b)
	{
		highlite(b);
	}

	/**
	 * Marking the element wrong also clears _settable, so the dialog cannot open; clearing the
	 * flag makes it editable again.
	 */
	public void setAsWrong(boolean w)
	{
		_isWrong = w;
		_settable = !w;
	}
	
	public void paint(Graphics g)
	{
		// The line is drawn after the children are painted, so it lies across the labels.
		super.paint(g);

		if (_isWrong)
		{
			g.setColor(Color.RED);
			g.drawLine(0, 0, this.getWidth(), this.getHeight());
		}
	}

	/**
	 * Only the description label's enabled flag and the title colour change; the panel's own
	 * enabled state is not passed on.
	 */
	@Override
	public void setEnabled(boolean b)
	{
		_desc.setEnabled(b);
		if (b)
		{
			_title.setForeground(_ColTextEna);
		}
		else
		{
			_title.setForeground(_ColTextDis);
		}

	}


}
