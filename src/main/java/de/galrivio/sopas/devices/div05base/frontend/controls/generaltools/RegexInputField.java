package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This class provides a text input field which checks if the entered text represents a valid regex pattern.
 * The text is entered in a wildcard like regex.
 * 
 * It provides the possibility to check regex expressions will full ASCII character set.
 * 
 * The possibility to test wildcard expressions is also provided.
 * 
 * Special characters cna be entered in he form «NUL» to «DEL». (look at the picklist for more)  
 */
public class RegexInputField extends JPanel
{
	private Color _okColor;
	private static final Color _errorColor = new Color(0xFFA0A0);
	private JTextField _textField;
	private JButton _optionButton;
	private JButton _testButton;
	private JRadioButton _switchToWildcardButton;
	private JRadioButton _switchToRegexButton;
	private ButtonGroup _buttonGroup;
	private JPopupMenu _specialPopupMenu;
	private ArrayList _listeners = new ArrayList();
	private boolean _wildcardMode;
	private GridBagLayout _layout;
	private GridBagConstraints _gbc;
	private IPropertiesProvider _props;
	
	private JMenuItem[] _specialASCIICharsMenuItems;
	private JMenuItem _zeroOrMore;
	private JMenuItem _onceOrMore;
	private JMenuItem _zeroOrOnce;
	private JMenuItem _regexAnyCharacter;
	private JMenuItem _regexCharInRange;
	private JMenuItem _regexCharOutsideRange;
	private JMenuItem _regexDigit;
	private JMenuItem _regexsmallLetter;
	private JMenuItem _regexCapitalLetter;
	private JMenuItem _regexLetter;
	private JMenuItem _regexLetterOrDigit;

	private JMenuItem _regexSubExpr;
	private JMenu _regexSpecialChar;
	
	/**
	 * This interface gets implemented by listeners which want to get informed 
	 * when the regex string in the textfield changes. 
	 */
	public interface IRegexChangedListener
	{
		/**
		 * is called  wehen the regex text changed
		 */
		public void regexStringChanged();
	}
	
	public RegexInputField (IPropertiesProvider prop)
	{
		// prop supplies every label text, so it is needed before any component is built.
		if(prop == null)
		{
			throw new IllegalArgumentException("prop shall not be null!");
		}
		_props = prop;

		_layout = new GridBagLayout();
		this.setLayout(_layout);
		_gbc = new GridBagConstraints();

		_gbc.insets = new Insets(2,2,2,2);
		_gbc.anchor = GridBagConstraints.WEST;
		
		_textField = new JTextField("",20);
				
		// the component does work in the wildcard mode by default
		_wildcardMode = true;
		_switchToWildcardButton = new JRadioButton(_props.getText("TX_REGEXINPUTFIELD_DOS_WILDCARD"));
		_switchToRegexButton = new JRadioButton(_props.getText("TX_REGEXINPUTFIELD_REGEX"));
		
		_buttonGroup = new ButtonGroup();
		_buttonGroup.add(_switchToWildcardButton);
		_buttonGroup.add(_switchToRegexButton);
		
		_switchToWildcardButton.setSelected(true);
		
		// add the radio button for regex and wildcard expressions
		// wildcard is default
		
		_gbc.gridx = 0;
		_gbc.gridy = 1;
		_gbc.gridwidth = 1;
		_gbc.fill = GridBagConstraints.NONE;
		_layout.setConstraints(_switchToWildcardButton, _gbc);
		this.add(_switchToWildcardButton);

		_gbc.gridx = 0;
		_gbc.gridy = 2;
		_gbc.gridwidth = 1;
		_gbc.fill = GridBagConstraints.NONE;
		_layout.setConstraints(_switchToRegexButton, _gbc);
		this.add(_switchToRegexButton);
		
		RegexWildCardSwitchListener rwsr = new RegexWildCardSwitchListener();
		
		_switchToWildcardButton.addActionListener(rwsr);
		_switchToRegexButton.addActionListener(rwsr);

		// let's be pessimistic initially
		
		_okColor = _textField.getBackground();
		// The field starts empty, which counts as invalid. The default background is kept in
		// _okColor so that valid text can restore it.
		_textField.setBackground(_errorColor);
		
		_gbc.gridx = 0;
		_gbc.gridy = 0;
		_gbc.gridwidth = 1;
		_gbc.fill = GridBagConstraints.HORIZONTAL;
		_layout.setConstraints(_textField, _gbc);
	
		this.add(_textField);
		
		_optionButton = new JButton(">");
		_optionButton.addActionListener(new SpecialButtonActionListener());
		
		_gbc.gridx = 1;
		_gbc.gridy = 0;
		_gbc.gridwidth = 1;
		_gbc.fill = GridBagConstraints.NONE;
		_layout.setConstraints(_optionButton, _gbc);
		
		this.add(_optionButton);
		
		// the popup menu we want to show for the special button
		_specialPopupMenu = new JPopupMenu();
		
		// register all basic ASCII chars, as they are predefined in the regex evaluating
		_specialASCIICharsMenuItems = new JMenuItem[32+1];
		// The label text of each item is what gets inserted, wrapped as «NAME». Renaming a label
		// changes the text put into the field.
		_specialASCIICharsMenuItems[0x00] = new JMenuItem("NUL");
		_specialASCIICharsMenuItems[0x01] = new JMenuItem("SOH");
		_specialASCIICharsMenuItems[0x02] = new JMenuItem("STX");
		_specialASCIICharsMenuItems[0x03] = new JMenuItem("ETX");
		_specialASCIICharsMenuItems[0x04] = new JMenuItem("EOT");
		_specialASCIICharsMenuItems[0x05] = new JMenuItem("ENQ");
		_specialASCIICharsMenuItems[0x06] = new JMenuItem("ACK");
		_specialASCIICharsMenuItems[0x07] = new JMenuItem("BEL");

		_specialASCIICharsMenuItems[0x08] = new JMenuItem("BS");
		_specialASCIICharsMenuItems[0x09] = new JMenuItem("HT");
		_specialASCIICharsMenuItems[0x0A] = new JMenuItem("LF");
		_specialASCIICharsMenuItems[0x0B] = new JMenuItem("VT");
		_specialASCIICharsMenuItems[0x0C] = new JMenuItem("FF");
		_specialASCIICharsMenuItems[0x0D] = new JMenuItem("CR");
		_specialASCIICharsMenuItems[0x0E] = new JMenuItem("SO");
		_specialASCIICharsMenuItems[0x0F] = new JMenuItem("SI");
		
		_specialASCIICharsMenuItems[0x10] = new JMenuItem("DLE");
		_specialASCIICharsMenuItems[0x11] = new JMenuItem("DC1");
		_specialASCIICharsMenuItems[0x12] = new JMenuItem("DC2");
		_specialASCIICharsMenuItems[0x13] = new JMenuItem("DC3");
		_specialASCIICharsMenuItems[0x14] = new JMenuItem("DC4");
		_specialASCIICharsMenuItems[0x15] = new JMenuItem("NAK");
		_specialASCIICharsMenuItems[0x16] = new JMenuItem("SYN");
		_specialASCIICharsMenuItems[0x17] = new JMenuItem("ETB");
		_specialASCIICharsMenuItems[0x18] = new JMenuItem("CAN");
		_specialASCIICharsMenuItems[0x19] = new JMenuItem("EM");
		_specialASCIICharsMenuItems[0x1A] = new JMenuItem("SUB");
		_specialASCIICharsMenuItems[0x1B] = new JMenuItem("ESC");
		_specialASCIICharsMenuItems[0x1C] = new JMenuItem("FS");
		_specialASCIICharsMenuItems[0x1D] = new JMenuItem("GS");
		_specialASCIICharsMenuItems[0x1E] = new JMenuItem("RS");
		_specialASCIICharsMenuItems[0x1F] = new JMenuItem("US");
		_specialASCIICharsMenuItems[0x20] = new JMenuItem("DEL");
		
		_regexAnyCharacter = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_ANY_CHARACTER"));
		_regexCharInRange = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_CHARACTER_IN_RANGE"));
		_regexCharOutsideRange = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_CHARACTER_OUTSIDE_RANGE"));
		_regexDigit = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_DIGIT"));
		_regexsmallLetter = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_SMALL_LETTER"));
		_regexCapitalLetter = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_CAPITAL_LETTER"));
		_regexLetter = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_LETTER"));
		_regexLetterOrDigit = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_LETTER_OR_DIGIT"));
		_zeroOrMore = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_ZERO_OR_MORE"));
		_onceOrMore = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_ONCE_OR_MORE"));
		_zeroOrOnce = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_ZERO_OR_ONCE"));
		_regexSubExpr = new JMenuItem(_props.getText("TX_REGEXINPUTFIELD_SUBEXPR"));
		
		_regexSpecialChar = new JMenu(_props.getText("TX_REGEXINPUTFIELD_SPECIAL_CHARACTER"));
		
		_specialPopupMenu.add(_regexAnyCharacter);
		_specialPopupMenu.add(_regexCharInRange);
		_specialPopupMenu.add(_regexCharOutsideRange);
		_specialPopupMenu.add(_regexDigit);
		_specialPopupMenu.add(_regexsmallLetter);
		_specialPopupMenu.add(_regexCapitalLetter);
		_specialPopupMenu.add(_regexLetter);
		_specialPopupMenu.add(_regexLetterOrDigit);
		_specialPopupMenu.add(_zeroOrMore);
		_specialPopupMenu.add(_onceOrMore);
		_specialPopupMenu.add(_zeroOrOnce);
		_specialPopupMenu.add(_regexSubExpr);
		_specialPopupMenu.addSeparator();
		_specialPopupMenu.add(_regexSpecialChar);
		
		SpecialCharSelectionListener scsl = new SpecialCharSelectionListener();
		PopupMenuSelectionListener pmsl = new PopupMenuSelectionListener();
		
		for(int ucode = 0; ucode < _specialASCIICharsMenuItems.length ; ucode++)
		{
			JMenuItem item = _specialASCIICharsMenuItems[ucode];
			item.addActionListener(scsl);
			_regexSpecialChar.add(item);
		}
		
		_regexAnyCharacter.addActionListener(pmsl);
		_regexCharInRange.addActionListener(pmsl);
		_regexCharOutsideRange.addActionListener(pmsl);
		_regexDigit.addActionListener(pmsl);
		_regexsmallLetter.addActionListener(pmsl);
		_regexCapitalLetter.addActionListener(pmsl);
		_regexLetter.addActionListener(pmsl);
		_regexLetterOrDigit.addActionListener(pmsl);
		_regexSpecialChar.addActionListener(pmsl);
		_zeroOrMore.addActionListener(pmsl);
		_onceOrMore.addActionListener(pmsl);
		_zeroOrOnce.addActionListener(pmsl);
		_regexSubExpr.addActionListener(pmsl);
		
		// textChanged uses _testButton, which is assigned further down in this constructor, so
		// nothing may change the text of _textField before that assignment.
		_textField.getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent arg0) {
				textChanged();
			}

			public void insertUpdate(DocumentEvent arg0) {
				textChanged();
			}

			public void removeUpdate(DocumentEvent arg0) {
				textChanged();
			}
		});

		/**
		 * This button is for testing the entered regex string. 
		 * It uses the {@link TestDialog} to test "wildcard" syntax.
		 */
		_testButton = new JButton(_props.getText("TX_REGEXINPUTFIELD_TEST_BUTTON")); 
		_testButton.setEnabled(false);
		_gbc.gridx = 1;
		_gbc.gridy = 1;
		_gbc.gridwidth = 1;
		_gbc.gridheight = 2;
		_gbc.fill = GridBagConstraints.NONE;
		_gbc.anchor = GridBagConstraints.WEST;
		
		_layout.setConstraints(_testButton, _gbc);
		this.add(_testButton);
		
		// Resets the shared constraints so later components do not inherit a height of two rows.
		_gbc.gridheight = 1;
		
		_testButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) 
			{
				// A new dialog is built for each click and placed at the mouse pointer. Since it
				// is modal, setVisible blocks until it is closed.
				Frame owner = ParentFrameGetter.getParentFrame(RegexInputField.this);
				TestDialog td = new TestDialog(owner);
				Point loc = MouseInfo.getPointerInfo().getLocation();
				td.setLocation(loc);
				td.setModal(true);
				td.setVisible(true);
			}
			
		});
	}
	

	/**
	 * checks the validity of the current content of the textfield and gives this information to the user
	 * It also modifies the UI (disable/enable) the regex switch radioButtons.
	 */
	private void textChanged()
	{
		String text = _textField.getText();
		
		// Empty text counts as an error, but the mode buttons stay enabled so the mode can still
		// be changed on an empty field. Listeners are still notified.
		if(text.length() == 0)
		{
			setRegexButtonsEnabled();
			_textField.setBackground(_errorColor);
			_testButton.setEnabled(false);
			
			fireRegexChanged();
			
			return;
			
		}
		
		// The test button is enabled here and disabled again by each invalid branch below.
		_testButton.setEnabled(true);

		if(_wildcardMode)
		{
			if(EDPRegexManager.IsValidUserEnteredWildcardString(text))
			{
				_textField.setBackground(_okColor);
				setRegexButtonsEnabled();
			}
			else
			{
				_textField.setBackground(_errorColor);
				// While the text is invalid the mode buttons are disabled, so no conversion is
				// ever run on invalid text from the buttons.
				setRegexButtonsDisabled();
				_testButton.setEnabled(false);
			}
		}
		else
		{
			if(EDPRegexManager.IsValidUserEnteredRegex(text))
			{
				_textField.setBackground(_okColor);
				
				// now we also check if we could switch to DIR command syntax
				
				String stDOSWildcard = EDPRegexManager.RegexStringToWildcardString(text);
				
				// A null result means the regex has no wildcard form. Both mode buttons are then
				// disabled, which keeps the user from switching to wildcard mode.
				if(stDOSWildcard == null)
				{
					setRegexButtonsDisabled();
				}
				else
				{
					setRegexButtonsEnabled();
				}
				
			}
			else
			{
				_textField.setBackground(_errorColor);
				setRegexButtonsDisabled();
				_testButton.setEnabled(false);
			}
		}
		
		fireRegexChanged();
	}

	
	/**
	 * @return the regex pattern representing the user entered regex / wildcard expression
	 */
	public String getRegexString()
	{
		String stTextFieldContent = _textField.getText();
		
		if(_wildcardMode)
		{
			if(EDPRegexManager.IsValidUserEnteredWildcardString(stTextFieldContent))
			{
				// The wildcard text is converted while the «NAME» sequences are still present.
				// Special character replacement runs only on the resulting regex.
				String stRegex = EDPRegexManager.WildCardStringToRegexString(stTextFieldContent);
				stRegex = EDPRegexManager.CompileSpecialCharReplacements(stRegex);
				return stRegex;
			}
		}
		else
		{
			if(EDPRegexManager.IsValidUserEnteredRegex(stTextFieldContent))
			{
				String stResult;
				stResult = EDPRegexManager.CompileSpecialCharReplacements(stTextFieldContent);
				return stResult;
			}
		}
		
		// An empty string means the current text is invalid for the current mode. Callers cannot
		// tell this apart from an empty field.
		return "";
	}
	
	/**
	 * @return true if the content of the text field represents a valid regex or 'wildcard' expression
	 */
	public boolean isValidRegex()
	{
		if(_wildcardMode)
		{
			return EDPRegexManager.IsValidUserEnteredWildcardString(_textField.getText()); 
		}
		else
		{
			return EDPRegexManager.IsValidUserEnteredRegex(_textField.getText());
		}
	}

	/**
	 * Set a given regex string as content of the text field.
	 * @param stRegexString should be a valid java regex string 
	 */
	public void setRegexString(String stRegexString)
	{
		// This sets regex mode first so that the text set below is validated as a regex; the
		// converted old text it writes is overwritten right away.
		switchToRegexMode();
		
		String stRegexText = EDPRegexManager.ExpandSpecialCharsToReplacements(stRegexString);
		// setText runs textChanged at once, which enables the mode buttons only when a wildcard
		// form of the new text exists. The enabled state tested below depends on that.
		_textField.setText(stRegexText);

		// Shows the text as a wildcard whenever it can be converted, and otherwise stays in regex
		// mode.
		if(_switchToWildcardButton.isEnabled())
		{
			switchToWildcardMode();
		}
		
		// Puts the caret at the end of the converted text, whichever mode was chosen.
		_textField.setCaretPosition(_textField.getText().length());
	}
	
	/**
	 * Only the text field and the option button are switched here. The mode and test buttons keep
	 * the state that textChanged gives them.
	 */
	public void setEnabled(boolean enable)
	{
		_textField.setEnabled(enable);
		_optionButton.setEnabled(enable);
	}
	
	
	/**
	 * it is wise to remove the listeners from this component when the containing container (mostly a dialog) is disposed
	 * 
	 * @param listener
	 */
	public void addRegexChangeListener(IRegexChangedListener listener)
	{
		// Duplicates are not checked. A listener added twice is called twice, and each remove
		// takes away one entry.
		_listeners.add(listener);
	}

	/**
	 * Removes a single listener from the regex listener list.
	 * 
	 * @param listener the listener to be removed from the list.
	 */
	public void removeRegexChangeListener(IRegexChangedListener listener)
	{
		_listeners.remove(listener);
	}
	
	/** Removes all of the regex listeners
	 * Use this method carefully! 
	 */
	public void removeAllRegexChangeListeners()
	{
		_listeners.clear();
	}
	
	private void fireRegexChanged()
	{
		// notify all the listeners found in the list
		Iterator it = _listeners.iterator();
		while(it.hasNext())
		{
			IRegexChangedListener rcl = (IRegexChangedListener) it.next(); 
			rcl.regexStringChanged();
		}
	}
	
	private void setRegexButtonsEnabled()
	{
		_switchToWildcardButton.setEnabled(true);
		_switchToRegexButton.setEnabled(true);
	}
	
	private void setRegexButtonsDisabled()
	{
		_switchToWildcardButton.setEnabled(false);
		_switchToRegexButton.setEnabled(false);
	}
	
	private void switchToWildcardMode()
	{
		String stWildcardsRepresentation = EDPRegexManager.RegexStringToWildcardString(_textField.getText()); 
		
		// now check if we could convert it to a wildcard
		if(stWildcardsRepresentation != null )
		{
			// The mode flag is set before setText so that the textChanged run triggered by setText
			// validates the text as a wildcard expression.
			_wildcardMode = true;
			_textField.setText(stWildcardsRepresentation);
			_switchToWildcardButton.setSelected(true);
		}
	}
	
	private void switchToRegexMode()
	{
		String stRegexRepresentation = EDPRegexManager.WildCardStringToRegexString(_textField.getText());

		// The mode flag is cleared before setText, because setText fires textChanged synchronously
		// and that must validate the new text as a regex, not as a wildcard.
		_wildcardMode = false;
		_textField.setText(stRegexRepresentation);
		_switchToRegexButton.setSelected(true);
		
	}
	
	/**
	 * This class listens to the switch radioButtons which provide an ability to switch between regex and wildcard mode.  
	 */
	private class RegexWildCardSwitchListener implements ActionListener
	{

		public void actionPerformed(ActionEvent ae) 
		{
			Object o = ae.getSource();
			
			if(o == _switchToRegexButton)
			{
				// Only a real mode change converts the text. Clicking the button that is already
				// selected changes nothing.
				if(_wildcardMode)
				{
					switchToRegexMode();
				}
			}
			
			else if(o == _switchToWildcardButton)
			{
				// Conversion can fail and leave regex mode in place. The buttons are disabled
				// whenever no wildcard form exists, so this normally succeeds.
				if(_wildcardMode == false)
				{
					switchToWildcardMode();
				}
			}
		}
	}

	/**
	 * This is an action listener for the special characters popup menu.
	 * Whn anything gets selected it inserts the apropriate special character to the text field.
	 */
	private class SpecialCharSelectionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			Object o = e.getSource();
			
			// inject the selected char into the text input field
			
			if(o instanceof JMenuItem)
			{
				// o is one of our special char menu items
				
				JMenuItem emi = (JMenuItem) o;
				
				// this is the name of our special cahracter
				String stSpecialName = emi.getText();
				
				// that's how we identify special characters
				String stInsert = "«" + stSpecialName + "»";
				
				Document doc = _textField.getDocument();
				
				try
				{
					// if it was selected we add it to our input field
					
					doc.insertString(_textField.getCaretPosition(), stInsert, null);
				}
				
				catch(BadLocationException ble)
				{
				}
				

				// the menu should dissapear as it has been selected 
				_specialPopupMenu.setVisible(false);
				
				// now the text field has to get focus again as we easily could resume
				// editing
				
				_textField.requestFocusInWindow();
			}
		}
	}

	/**
	 * This OptionButton action listener listens to the option bottun of the input field. 
	 * After it is clicked, it shows the special character selection popup menu.
	 */
	private class SpecialButtonActionListener implements ActionListener
	{

		
		/**
		 * When the button gets pressed this method gets invoked, and shows the popup menu.
		 */
		public void actionPerformed(ActionEvent ae) 
		{
			// The popup is shown after the current button event has finished processing.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// The coordinates are in this panel's space, the button's parent. The popup
					// opens three quarters into the button; with x=200 and width=40 it opens at
					// x=230.
					_specialPopupMenu.show(RegexInputField.this,
							_optionButton.getX() + _optionButton.getWidth() * 3 / 4,
							_optionButton.getY() + _optionButton.getHeight() * 3 / 4);					
				}
			});
			
		}
	}
	
	/**
	 * This class implements a part of the regex menu actions. 
	 */
	private class PopupMenuSelectionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent e) 
		{
			Object o = e.getSource();
			
			// inject the selected regex element into the text input field
			
			if(o instanceof JMenuItem)
			{
				// o is one of our regex menu items
				if(_wildcardMode)
				{
					switchToRegexMode();
				}

				Document doc = _textField.getDocument();
			
				JMenuItem emi = (JMenuItem) o;
				
				if(emi == _regexAnyCharacter)
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), ".", null);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _regexCharInRange)
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "[]", null);
						// insertString leaves the caret after the inserted text. Moving back one
						// puts it between the brackets, e.g. caret 3, insert "[]", caret 5, back
						// to 4.
						_textField.setCaretPosition(_textField.getCaretPosition()-1);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _regexCharOutsideRange)
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "[^]", null);
						// Moves the caret back one so it lands before the closing bracket, after
						// the "^".
						_textField.setCaretPosition(_textField.getCaretPosition()-1);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _regexDigit)
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "[0-9]", null);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _regexsmallLetter)
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "[a-z]", null);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _regexCapitalLetter)
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "[A-Z]", null);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _regexLetter)
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "[a-zA-Z]", null);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _regexLetterOrDigit)
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "[a-zA-Z0-9]", null);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _zeroOrMore)	
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "*", null);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _onceOrMore)	
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "+", null);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _zeroOrOnce)	
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "?", null);
					}
					catch(Exception ex)
					{
					}				
				}
				else if(emi == _regexSubExpr)	
				{
					try
					{
						doc.insertString(_textField.getCaretPosition(), "()", null);
						// Moves the caret back one so it lands between the parentheses.
						_textField.setCaretPosition(_textField.getCaretPosition()-1);
					}
					catch(Exception ex)
					{
					}				
				}
				// the menu should dissapear as it has been selected 
				_specialPopupMenu.setVisible(false);
				
				// now the text field has to get focus again as we easily could resume
				// editing
				
				_textField.requestFocusInWindow();
			}
			
		}
		
	}
	
	/**
	 * Modal dialog to test a user entered string against the current regex / wildcard expression.
	 */
	private class TestDialog extends EscapeCloseDialog
	{
		private GridBagLayout _layout;
		private GridBagConstraints _gbc;
		private JLabel _pleaseEnterTextLabel;
		private JTextField _testTextField;
		private JButton _okExitButton;
		private JButton _specialCharButton;
		private Pattern _pattern = null;
		JPopupMenu _specialPopupMenu = new JPopupMenu();

		/**
		 * These labels are inserted as «NAME» into the test field and must be the same names the
		 * outer field uses, so both go through the same replacement.
		 */
		JMenuItem[] _specialASCIICharsMenuItems = {
				new JMenuItem("NUL"),
				new JMenuItem("SOH"),
				new JMenuItem("STX"),
				new JMenuItem("ETX"),
				new JMenuItem("EOT"),
				new JMenuItem("ENQ"),
				new JMenuItem("ACK"),
				new JMenuItem("BEL"),
				
				new JMenuItem("BS"),
				new JMenuItem("HT"),
				new JMenuItem("LF"),
				new JMenuItem("VT"),
				new JMenuItem("FF"),
				new JMenuItem("CR"),
				new JMenuItem("SO"),
				new JMenuItem("SI"),
				
				new JMenuItem("DLE"),
				new JMenuItem("DC1"),
				new JMenuItem("DC2"),
				new JMenuItem("DC3"),
				new JMenuItem("DC4"),
				new JMenuItem("NAK"),
				new JMenuItem("SYN"),
				new JMenuItem("ETB"),
				new JMenuItem("CAN"),
				new JMenuItem("EM"),
				new JMenuItem("SUB"),
				new JMenuItem("ESC"),
				new JMenuItem("FS"),
				new JMenuItem("GS"),
				new JMenuItem("RS"),
				new JMenuItem("US"),
				new JMenuItem("DEL")
		};


		public void setVisible(boolean b)
		{
			if(b)
			{
				// compile the regex, otherwise null
				_pattern = null;
				
				if(isValidRegex())
				{
					try
					{
						// The pattern is built from the same string getRegexString returns, after
						// EDP to Java conversion. If compiling throws, _pattern stays null and
						// every test string is shown as an error.
						Pattern pattern = Pattern.compile(EDPRegexManager.EDPRegexToJavaRegex(getRegexString()));
						_pattern = pattern;
					}
					catch(Exception e)
					{
						_pattern = null;
					}
				}
				
				_testTextField.setText("");
				// The empty test string is colored by whether the pattern matches the empty input.
				if(_pattern == null || !_pattern.matcher("").matches())
				{
					_testTextField.setBackground(_errorColor);
				}
				else
				{
					_testTextField.setBackground(_okColor);
				}
				
				_testTextField.requestFocusInWindow();
			}
			
			super.setVisible(b);
		}
		
		/**
		 * This class shall behave as a modal dialog to test the entered wildcard / regex expression.
		 *  
		 * @param owner
		 */
		public TestDialog(Frame owner)
		{
			super(owner);
			this.setModal(true);
			
			_layout = new GridBagLayout();
			_gbc = new GridBagConstraints();
			
			setLayout(_layout);
			
			_gbc.gridx = 0;
			_gbc.gridy = 0;
			_gbc.gridwidth = 2;
			_gbc.insets = new Insets(4,4,4,4);
			
			_pleaseEnterTextLabel = new JLabel(_props.getText("TX_REGEXINPUTFIELD_PLEASE_ENTER_TESTSTRING"));
			_layout.setConstraints(_pleaseEnterTextLabel, _gbc);
			this.add(_pleaseEnterTextLabel);

			_gbc.gridx = 0;
			_gbc.gridy = 1;
			_gbc.gridwidth = 1;

			_testTextField = new JTextField(20);
			_layout.setConstraints(_testTextField, _gbc);
			this.add(_testTextField);

			// next we add special characters button
			_specialCharButton = new JButton(">");
			
			_gbc.gridx = 1;
			_gbc.gridy = 1;
			_gbc.gridwidth = 1;
			_layout.setConstraints(_specialCharButton, _gbc);
			
			this.add(_specialCharButton);


			_gbc.gridx = 0;
			_gbc.gridy = 3;
			_gbc.gridwidth = 2;

			_okExitButton = new JButton(_props.getText("TX_REGEXINPUTFIELD_OK"));
			_layout.setConstraints(_okExitButton, _gbc);
			this.add(_okExitButton);
			
			_okExitButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) 
				{
					setVisible(false);
				}});
			
			// we could enter any ASCII char by selecting from special char picklist
			
			_specialCharButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) 
				{
					 // now show the menu with the next characters.
					
					_specialPopupMenu.show(TestDialog.this, 
							_specialCharButton.getLocation().x + _specialCharButton.getWidth(), 
							_specialCharButton.getLocation().y);
				}
			});

			// resize after adding the components
			
			this.pack();
			this.setResizable(false);
			
			SpecialCharActionListener scal = new SpecialCharActionListener();
			
			for(int i = 0 ; i < _specialASCIICharsMenuItems.length; i++)
			{
				_specialASCIICharsMenuItems[i].addActionListener(scal);
				_specialPopupMenu.add(_specialASCIICharsMenuItems[i]);
			}
			
			_testTextField.getDocument().addDocumentListener(new DocumentListener()
			{

				public void changedUpdate(DocumentEvent arg0) 
				{
					testTextChanged();
				}

				public void insertUpdate(DocumentEvent arg0) 
				{
					testTextChanged();
				}

				public void removeUpdate(DocumentEvent arg0) 
				{
					testTextChanged();
				}
			});
			this.setTitle(_props.getText("TX_REGEXINPUTFIELD_TEST"));
		}
		/**
		 * Colors the test text field depending on whether its current content
		 * matches the regex (edp) expression. 
		 */
		private  void testTextChanged()
		{
			// With no compiled pattern, every test string is shown as an error.
			if(_pattern != null)
			{
				// first of all check if there are chars in the test string which
				// are not in the ASCII character range 0x00 till 0x7F
				
				// letters inside the «» area represent characters
				
				int iRangeFail = 0;
				
				String testString = _testTextField.getText();
				int nLen = testString.length();
				

				for(int i = 0 ; i < nLen; i++)
				{
					char ch = testString.charAt(i);
					
					// Any char above 0x7F fails the test, except the guillemets (U+00AB and
					// U+00BB) that wrap special character names such as «CR».
					if(ch > 0x7F && ch != '«' && ch != '»')
					{
						iRangeFail = 1;
						break;
					}
					
				}
				
				if(iRangeFail==0)
				{
					// The test string gets the same special character replacement as the pattern
					// text, so «NAME» sequences are matched in the same form on both sides.
					String stReplacedSpecialCharText = EDPRegexManager.CompileSpecialCharReplacements(testString);
					Matcher m = _pattern.matcher(stReplacedSpecialCharText);
					
					if(m.matches())
					{
						_testTextField.setBackground(_okColor);
						return;
					}
				}
			}
			_testTextField.setBackground(_errorColor);
		}
		
		/**
		 * Inserts the selected special character into the test text field.
		 */
		private class SpecialCharActionListener implements ActionListener
		{
			public void actionPerformed(ActionEvent arg0) {
				
				JMenuItem m = (JMenuItem) arg0.getSource();
				
				String stName = m.getText();
				
				String stSpecialCharName = "«" + stName + "»";
				
				Document d = _testTextField.getDocument();
				
				try
				{
					d.insertString(_testTextField.getCaretPosition(), stSpecialCharName, null);
				}
				
				catch(Exception e)
				{
				}
				
				_testTextField.requestFocusInWindow();					
				
			}
		}
	}// ending class TestDialog
}
