/*
 * A Swing panel for editing a match-code evaluation condition: a content regex, a code length
 * range, a code type, code validity, an optional device list restriction and an invert flag.
 * setEvalConditionString parses a condition string with EvalConditionParser, resets the widgets to
 * "don't care", then turns on only the parts its AND terms name. getEvalConditionString goes the
 * other way: it joins one clause per active part with '&' and wraps the result in "!(...)" when
 * the invert check is set. Widget listeners keep the don't-care flags, the parsed device list and
 * its validity up to date, and they notify registered ContentChangeListeners. isContentValid
 * decides whether any string is produced at all.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.And;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.BoolExpr;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.Element;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.EvalConditionParser;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.Not;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ContentChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagEnumDescriptor;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.RegexInputField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MatchCodeConditionParamPanel extends JPanel
{
	/**
	 * Upper bound of both code length spinners; their lower bound is 1.
	 */
	public static final int MAX_CODE_LENGTH = 10000;
	
	/**
	 * Background shown in the device list field while its text does not parse as comma-separated
	 * integers.
	 */
	private static final Color _ERROR_COLOR = new Color(0xFFA0A0);
	/**
	 * Default background of the device list field, captured before any error color is applied; set
	 * only when the device list row exists.
	 */
	private Color _okColor;
	
	/**
	 * Tag name of the device list. getEvalConditionString writes the same text "DLCS" literally
	 * into its regex clause.
	 */
	public static final String DEVICE_LIST_COMMA_SEPARATED = "DLCS";
	public static final boolean WITH_TEACH_IN_BUTTON = false;
	
	private RegexInputField _codeContentInputField;
	private JLabel _codeLengthMinLabel;
	private JSpinner _codeLengthMinSpin;
	private JLabel _codeLengthMaxLabel;
	private JSpinner _codeLengthMaxSpin;
	private JCheckBox _codeLengthDontCareCheck;
	private JComboBox _codeTypeCombo;
	private JCheckBox _codeTypeDontCareCheck;
	private JButton _teachInButton;
	private JCheckBox _invertConditionCheck;
	private JTextField _deviceListEnterField;
	private JCheckBox _deviceListDontCareCheck;
	private GridBagLayout _layout;
	private GridBagConstraints _gbc;
	/**
	 * Mirrors the code length don't-care check; set by its item listener and by
	 * setEvalConditionString, and read when building and validating the string.
	 */
	private boolean _codeLengthDontCare = false;
	/**
	 * Mirrors the code type don't-care check, with the same writers and readers as the code length
	 * flag.
	 */
	private boolean _codeTypeDontCare = false;
	private JPanel _codeContentPanel;
	private JPanel _codeLengthPanel;
	private JPanel _codeTypePanel;
	private JPanel _deviceListRestrictionPanel;
	private JRadioButton _validCodesButton;
	private JRadioButton _allCodesButton;
	private ButtonGroup _codeSelectGroup;
	private JPanel _codeValidityPanel;
	/**
	 * Holds the ContentChangeListener objects that fireContentChanged calls in insertion order.
	 */
	private ArrayList _listeners;
	/**
	 * Supplies the display texts looked up by key for the titles and labels.
	 */
	private IPropertiesProvider _props;
	/**
	 * Gives access to the tag provider, which supplies the code type values and the tags for
	 * content, type, length and validity.
	 */
	private IDBTagProviderProvider _tags;
	/**
	 * Written only by checkDeviceListField: false while the field text has a token that is not a
	 * number.
	 */
	private boolean _deviceListOK = true; // always true if list field is not visible
	/**
	 * Shared empty value meaning "no device list restriction".
	 */
	private static final int[] _EMPTY_ARRAY = new int[0];
	int _deviceListFrom = 0, _deviceListTo = 0;
	/**
	 * Device numbers parsed from the field; replaced as a whole on each text change, and written
	 * as a clause only when non-empty.
	 */
	int[] _deviceListElements = _EMPTY_ARRAY;
	
	/**
	 * Builds the sub-panels and stacks them in rows. When the flag is false, no device list field
	 * or panel is made, and _deviceListEnterField stays null; the other methods test for null to
	 * tell whether the restriction is supported.
	 */
	public MatchCodeConditionParamPanel(IPropertiesProvider props, IDBTagProviderProvider tags, boolean userRestrictionToCommaSeparatedDeviceList)
	{
		_props = props;
		_tags = tags;
		_listeners = new ArrayList();
		
		DBTagEnumDescriptor[] codeTypeTexts = _tags.getTagProvider().getCodeTypeEnumValues();

		_layout = new GridBagLayout();
		_gbc = new GridBagConstraints();
		_gbc.insets = new Insets(1,1,1,1);
		_gbc.fill = GridBagConstraints.HORIZONTAL;
		_gbc.anchor = GridBagConstraints.WEST;
		this.setLayout(_layout);
		// The outer grid starts at column 0, row 0; each sub-panel added below takes the next row.
		_gbc.gridy = _gbc.gridx = 0;
		_gbc.gridwidth = _gbc.gridheight = 1;
		
		{
			// create all sub components
			_codeContentPanel = new JPanel(new BorderLayout());
			_codeLengthPanel = new JPanel(new BorderLayout());
			_codeTypePanel = new JPanel(new BorderLayout());
			_codeValidityPanel = new JPanel(new BorderLayout());
			if(userRestrictionToCommaSeparatedDeviceList)
				_deviceListRestrictionPanel = new JPanel(new BorderLayout());

			_codeContentPanel.setBorder(BorderFactory.createTitledBorder(_props.getText("TX_EVCND_CODE_CONTENT")));
			_codeLengthPanel.setBorder(BorderFactory.createTitledBorder(_props.getText("TX_EVCND_CODELEN")));
			_codeTypePanel.setBorder(BorderFactory.createTitledBorder(_props.getText("TX_EVCND_CODETYPE")));
			_codeValidityPanel.setBorder(BorderFactory.createTitledBorder(_props.getText("TX_EVCND_CODE_VALIDITY")));
			if(userRestrictionToCommaSeparatedDeviceList)
				_deviceListRestrictionPanel.setBorder(BorderFactory.createTitledBorder(_props.getText("TX_EVCND_RESTRICT_TO_DEVICE_LIST")));
			
			if(userRestrictionToCommaSeparatedDeviceList)
			{
				_deviceListEnterField = new JTextField("", 20);
				// Captured here so checkDeviceListField can restore this color after an error.
				_okColor = _deviceListEnterField.getBackground(); // remember default color
				// Every text edit re-parses the field, so _deviceListElements and _deviceListOK
				// always match the current text.
				_deviceListEnterField.getDocument().addDocumentListener(new DocumentListener() 
				{
					public void changedUpdate(DocumentEvent e)	{checkDeviceListField();}
					public void insertUpdate(DocumentEvent e)	{checkDeviceListField();}
					public void removeUpdate(DocumentEvent e)	{checkDeviceListField();}
				});
				_deviceListDontCareCheck = new JCheckBox(_props.getText("TX_EVCND_DONT_CARE"));
				// An ActionListener fires on user clicks but not on setSelected calls, so
				// setEvalConditionString can tick this box without clearing the field. Clearing
				// the text here runs checkDeviceListField, which empties _deviceListElements, so
				// no device clause is written.
				_deviceListDontCareCheck.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e)
					{
						if(_deviceListDontCareCheck.isSelected())
						{
							_deviceListEnterField.setText("");
							_deviceListEnterField.setEnabled(false);
						}
						else
							_deviceListEnterField.setEnabled(true);
					}
				});
				
				_deviceListRestrictionPanel.add(_deviceListEnterField, BorderLayout.WEST);
				_deviceListRestrictionPanel.add(_deviceListDontCareCheck, BorderLayout.EAST);
			}
			
			_codeContentInputField = new RegexInputField(props);
			_codeContentPanel.add(_codeContentInputField);
			// Starting pattern. The checks in isContentValid and getEvalConditionString compare
			// against exactly ".*", so this string still counts as a content restriction.
			_codeContentInputField.setRegexString(".*?");
			
			// The min spinner starts at 1 and the max at 10, so the initial range is 1..10.
			_codeLengthMinSpin = new JSpinner(new SpinnerNumberModel(1, 1, MAX_CODE_LENGTH, 1));
			_codeLengthMaxSpin = new JSpinner(new SpinnerNumberModel(10, 1, MAX_CODE_LENGTH, 1));
			_codeLengthDontCareCheck = new JCheckBox(_props.getText("TX_EVCND_DONT_CARE"));
			
			// Code length group
			{
				// Min and max labels go in column 0, the spinners in column 1, and the don't-care
				// check in column 2, spanning both rows.
				GridBagLayout codeLengthLayout = new GridBagLayout();
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.weightx = 50;
				_codeLengthPanel.setLayout(codeLengthLayout);
				gbc.gridy = gbc.gridx = 0;
				gbc.insets = new Insets(1,1,1,1);
					
				_codeLengthMinLabel = new JLabel(_props.getText("TX_EVCND_MIN"));
				_codeLengthMaxLabel = new JLabel(_props.getText("TX_EVCND_MAX"));

				codeLengthLayout.setConstraints(_codeLengthMinLabel, gbc);
				_codeLengthPanel.add(_codeLengthMinLabel);
				gbc.gridy++;
				codeLengthLayout.setConstraints(_codeLengthMaxLabel, gbc);
				_codeLengthPanel.add(_codeLengthMaxLabel);
				
				gbc.gridx = 1;
				gbc.gridy = 0;
				codeLengthLayout.setConstraints(_codeLengthMinSpin, gbc);
				_codeLengthPanel.add(_codeLengthMinSpin);
				gbc.gridy++;
				codeLengthLayout.setConstraints(_codeLengthMaxSpin, gbc);
				_codeLengthPanel.add(_codeLengthMaxSpin);
				
				gbc.gridx = 2;
				gbc.gridy = 0;
				gbc.gridheight = 2;
				codeLengthLayout.setConstraints(_codeLengthDontCareCheck, gbc);
				_codeLengthPanel.add(_codeLengthDontCareCheck);	
			}
			
			// The combo holds the DBTagEnumDescriptor objects themselves. getEvalConditionString
			// casts the selected item back and writes its getValue().
			_codeTypeCombo = new JComboBox(codeTypeTexts);
			_codeTypeDontCareCheck = new JCheckBox(_props.getText("TX_EVCND_DONT_CARE"));
			
			// code type group
			{
				GridBagLayout layout = new GridBagLayout();
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.weightx = 50;
				_codeTypePanel.setLayout(layout);
				gbc.gridy = gbc.gridx = 0;
				gbc.insets = new Insets(1,1,1,1);
					
				layout.setConstraints(_codeTypeCombo, gbc);
				_codeTypePanel.add(_codeTypeCombo);
				gbc.gridx++;
				layout.setConstraints(_codeTypeDontCareCheck, gbc);
				_codeTypePanel.add(_codeTypeDontCareCheck);	
			}
			
			// code validity group
			{
				_validCodesButton = new JRadioButton(_props.getText("TX_EVCND_ONLY_VALID_CODES"));
				_allCodesButton = new JRadioButton(_props.getText("TX_EVCND_ALL_CODES"));
				// "Only valid codes" is the default; the ButtonGroup keeps exactly one of the two
				// buttons selected.
				_validCodesButton.setSelected(true);
				_codeSelectGroup = new ButtonGroup();
				_codeSelectGroup.add(_validCodesButton);
				_codeSelectGroup.add(_allCodesButton);
				
				GridBagLayout layout = new GridBagLayout();
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.weightx = 50;
				_codeValidityPanel.setLayout(layout);
				gbc.gridy = gbc.gridx = 0;
				gbc.insets = new Insets(1,1,1,1);
	
				layout.setConstraints(_validCodesButton, gbc);
				_codeValidityPanel.add(_validCodesButton);
				gbc.gridx++;
				layout.setConstraints(_allCodesButton, gbc);
				_codeValidityPanel.add(_allCodesButton);
			}
			
			// Created disabled; the code shown never adds it to any panel.
			_teachInButton = new JButton(_props.getText("TX_EVCND_TEACH_IN"));
			_teachInButton.setEnabled(false);
			
			_invertConditionCheck = new JCheckBox(_props.getText("TX_EVCND_INVERT_CONDITION"));
		}
		
		// add subcomponents to this panel		
		
		_gbc.fill = GridBagConstraints.BOTH;
		_gbc.anchor = GridBagConstraints.EAST;
		_layout.setConstraints(_codeContentPanel, _gbc);
		this.add(_codeContentPanel);
		_gbc.gridy++;
		
		_layout.setConstraints(_codeLengthPanel, _gbc);
		this.add(_codeLengthPanel);
		_gbc.gridy++;

		_layout.setConstraints(_codeTypePanel, _gbc);
		this.add(_codeTypePanel);
		_gbc.gridy++;

		_layout.setConstraints(_codeValidityPanel, _gbc);
		this.add(_codeValidityPanel);
		_gbc.gridy++;

		// The device list row is added only when supported, so otherwise the invert check sits one
		// row higher.
		if(userRestrictionToCommaSeparatedDeviceList)
		{
			_layout.setConstraints(_deviceListRestrictionPanel, _gbc);
			this.add(_deviceListRestrictionPanel);
			_gbc.gridy++;
		}

		_layout.setConstraints(_invertConditionCheck, _gbc);
		this.add(_invertConditionCheck);
		_gbc.gridy++;
		
		// hook listeners etc.
		
		_codeLengthDontCareCheck.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						boolean disableFields = e.getStateChange() == ItemEvent.SELECTED;
						
						_codeLengthMinSpin.setEnabled(!disableFields);
						_codeLengthMaxSpin.setEnabled(!disableFields);
						_codeLengthDontCare = disableFields;
						fireContentChanged();
					}				
				});
		
		_codeTypeDontCareCheck.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						boolean disableFields = e.getStateChange() == ItemEvent.SELECTED;
						
						_codeTypeCombo.setEnabled(!disableFields);
						_codeTypeDontCare = disableFields;
						fireContentChanged();
					}				
				});
		
		// Keeps min <= max by pushing max up. Example: max 10, min set to 12, max becomes 12. The
		// max listener then sees 12 <= 12 and does nothing, so the two listeners do not loop.
		// Spinner changes do not notify content listeners.
		_codeLengthMinSpin.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						int newMin = ((Integer)_codeLengthMinSpin.getValue()).intValue();
						int maxVal = ((Integer)_codeLengthMaxSpin.getValue()).intValue();
						if(newMin > maxVal)
							_codeLengthMaxSpin.setValue(new Integer(newMin));
					}
				});

		// Mirror of the min listener: lowering max below min pulls min down to the same value.
		_codeLengthMaxSpin.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						int minVal = ((Integer)_codeLengthMinSpin.getValue()).intValue();
						int newMax = ((Integer)_codeLengthMaxSpin.getValue()).intValue();
						if(minVal > newMax)
							_codeLengthMinSpin.setValue(new Integer(newMax));
					}
				});
		
		// Regex edits are passed on to the content listeners.
		_codeContentInputField.addRegexChangeListener(new RegexInputField.IRegexChangedListener()
				{
					public void regexStringChanged()
					{
						fireContentChanged();
					}
				});
	}
	
	/**
	 * Returns without touching any widget if parsing throws or yields null. A top-level Not sets
	 * the invert check and is removed. A lone BoolExpr is wrapped in an And so one loop handles
	 * both shapes. Any other top-level shape changes only the invert check.
	 */
	public void setEvalConditionString(String s)
	{
		String cond = s;
		DBTagEnumDescriptor[] codeTypeTexts = _tags.getTagProvider().getCodeTypeEnumValues();
		And and = null;
		Element elems = null;
		boolean hasCodeContentTag = false;
		
		try
		{
			elems = EvalConditionParser.Parse(cond, false, _props, _tags);
		}
		catch(Exception ex)
		{
			elems = null;
		}
		
		if(elems == null)
			return;
		
		// After the Not is removed, the rest of the method sees only its inner element.
		if(elems.isNot())
		{
			_invertConditionCheck.setSelected(true);
			elems = ((Not)elems)._elem; // cut not term, we've handled that logically
		}
		else
			_invertConditionCheck.setSelected(false);

		if(elems.isBoolExpr())
		{
			and = new And(_props, _tags);
			and.addElement(elems);
			elems = and; // wrap single expression into an AND term
		}
		
		if(elems.isAnd())
		{
			and = (And)elems;
			Element[] elements = and.getElements();

			// Reset to "no restriction" before reading the terms: both don't-cares on, all codes,
			// device field empty. A part that no term names therefore ends up as don't care; for
			// example, with no validity term "all codes" is shown.
			_codeTypeCombo.setEnabled(false);
			_codeTypeDontCare = true;
			_codeLengthMinSpin.setEnabled(false);
			_codeLengthMaxSpin.setEnabled(false);
			_codeLengthDontCare = true;
			_codeLengthDontCareCheck.setSelected(true);
			_codeTypeDontCareCheck.setSelected(true);
			_allCodesButton.setSelected(true);
			if(_deviceListEnterField != null)
				_deviceListEnterField.setText("");
			
			for(int i=0; i<elements.length; i++) // loop over all AND components
			{
				Element elem = elements[i];
				
				// Only single tag comparisons are read; nested elements inside the And are
				// skipped.
				if(elem.isBoolExpr()) // check(s) for single tags
				{
					BoolExpr expr = (BoolExpr)elem;
					DBTag deviceListTag = null;
					
					// If the tag lookup throws anything, the device list tag is treated as
					// missing, and the field is disabled.
					if(_deviceListEnterField != null) // is it supported?
					{
						try
							{deviceListTag = _tags.getTagProvider().getTag(DEVICE_LIST_COMMA_SEPARATED);}
						catch(Throwable e1)
							{deviceListTag = null;}
						
						if(deviceListTag == null)
							_deviceListEnterField.setEnabled(false);
					}
					
					// This runs for every bool term, so the field's enabled state and its
					// don't-care check reflect the last bool term. Any text set by an earlier
					// device list term stays in the field.
					if(_deviceListEnterField != null)
					{
						_deviceListEnterField.setEnabled(false);
						_deviceListDontCareCheck.setSelected(true);
					}
					
					if(_deviceListEnterField != null && expr._tag.equals(DEVICE_LIST_COMMA_SEPARATED) && deviceListTag != null)
					{
						// *** tag is the device list comma separated ***
						String comp = expr._comparison;
						
						if(comp.length() == 0)
							_deviceListEnterField.setText("");
						else if(comp.startsWith(".*,(") && comp.endsWith("),.*"))
						{
							StringTokenizer st = new StringTokenizer(comp.substring(4,comp.length()-4), "|");
							int count = st.countTokens();
							int[] list = new int[count];
							
							boolean ok = true;
							
							// One non-numeric token stops the loop and leaves the field as it is.
							for(int j=0; j<count && ok; j++)
							{
								String token = st.nextToken();
								try
								{
									list[j] = Integer.parseInt(token, 10);
								}
								catch(NumberFormatException ex)
								{
									ok = false;
								}
							}
							
							if(ok)
							{
								StringBuffer sb = new StringBuffer(64);
								for(int j=0; j<count; j++)
								{
									if(j > 0)
										sb.append(',');
									sb.append(list[j]);
								}
								// Setting the text fires the document listener, which re-parses it
								// into _deviceListElements.
								_deviceListEnterField.setEnabled(true);
								_deviceListDontCareCheck.setSelected(false);
								_deviceListEnterField.setText(sb.toString());
							}
						}
					}
					else // *** it is some other tag ***
					{
						// Any other tag is resolved through the provider and compared with the
						// content, type, length and validity tags, in that order.
						DBTag t = _tags.getTagProvider().getTag(expr._tag);
	
						if(_tags.getTagProvider().getCodeContentTag().equals(t))
						{
							_codeContentInputField.setRegexString(expr._comparison);
							hasCodeContentTag = true;
						}			
						else if(_tags.getTagProvider().getCodeTypeTag().equals(t))
						{
							_codeTypeDontCare = false;
							_codeTypeCombo.setEnabled(true);
							_codeTypeDontCareCheck.setSelected(false);
							
							// The comparison value is matched against each combo entry's value. If
							// nothing matches, the previous selection stays.
							for(int j=0; j<codeTypeTexts.length; j++)
							{
								if(codeTypeTexts[j].getValue().equals(expr._comparison))
								{
									try
									{
										_codeTypeCombo.setSelectedIndex(j);
									}
									catch(IllegalArgumentException ex)
									{
										// ignore
									}
									break; // exit inner
								}
							}
						}
						else if(_tags.getTagProvider().getCodeLengthTag().equalsTag(t))
						{
							// A strict ">" is converted to an inclusive minimum: "len>4" gives min
							// 5. If the number does not parse, the exception is swallowed and the
							// spinners keep their previous values, not the guess.
							if(expr._operator.equals(">=") || (expr._operator.equals(">")))
							{
								_codeLengthMinSpin.setEnabled(true);
								_codeLengthMaxSpin.setEnabled(true);
								_codeLengthDontCare = false;
								_codeLengthDontCareCheck.setSelected(false);
								int min = 1; // best guess until now
								try
								{
									min = Integer.parseInt(expr._comparison);
									if(expr._operator.equals(">"))
										min = min + 1;
									_codeLengthMinSpin.setValue(new Integer(min));
									if( ((Integer)_codeLengthMaxSpin.getValue()).intValue() < min)
										_codeLengthMaxSpin.setValue(new Integer(min));
								}
								catch(Exception ex)
								{
								}
							}
							else if(expr._operator.equals("<=") || (expr._operator.equals("<")))
							{
								_codeLengthMinSpin.setEnabled(true);
								_codeLengthMaxSpin.setEnabled(true);
								_codeLengthDontCare = false;
								_codeLengthDontCareCheck.setSelected(false);
								// A strict "<" is converted to an inclusive maximum: "len<5" gives
								// max 4; the result is clamped to at least 1, the spinner's lower
								// bound.
								int max = 10; // best guess until now
								try
								{
									max = Integer.parseInt(expr._comparison);
									if(expr._operator.equals("<"))
										max = max - 1;
									
									if(max < 1)
										max = 1;
	
									_codeLengthMaxSpin.setValue(new Integer(max));
									int nowMin = ((Integer)_codeLengthMinSpin.getValue()).intValue(); 
									if(nowMin > max)
										_codeLengthMinSpin.setValue(new Integer(max));
								}
								catch(Exception ex)
								{
								}
							}
							else if(expr._operator.equals("="))
							{
								// An exact length sets both spinners, so getEvalConditionString
								// writes it back as a single "=" term.
								_codeLengthMinSpin.setEnabled(true);
								_codeLengthMaxSpin.setEnabled(true);
								_codeLengthDontCare = false;
								_codeLengthDontCareCheck.setSelected(false);
								int len = 1; // best guess until now
								try
								{
									len = Integer.parseInt(expr._comparison);
									_codeLengthMinSpin.setValue(new Integer(len));
									_codeLengthMaxSpin.setValue(new Integer(len));
								}
								catch(Exception ex)
								{
								}
							}
						}
						else if(_tags.getTagProvider().getCodeValidityTag().equalsTag(t))
						{
							// ">0", "=1" and ">=1" select valid codes; anything else selects all
							// codes. parseInt is not wrapped here, so a non-numeric comparison
							// after ">", "=" or ">=" throws NumberFormatException out of this
							// method.
							if(expr._operator.equals(">") && (Integer.parseInt(expr._comparison) == 0))
								_validCodesButton.setSelected(true);
							else if((expr._operator.equals("=") || expr._operator.equals(">=")) && (Integer.parseInt(expr._comparison) == 1))
								_validCodesButton.setSelected(true);
							else
								_allCodesButton.setSelected(true);
						}
					}
				}
			}
			// Without a content term, ".*" is shown, which means "any content".
			if(!hasCodeContentTag)
				_codeContentInputField.setRegexString(".*");
		}
	}
	
	/**
	 * True only if the regex is valid and the device list text parsed, and at least one of these
	 * is restricted: code length, code type, content (regex other than ".*") or device list text.
	 * The validity buttons do not count: with only "only valid codes" chosen, the result is false.
	 */
	public boolean isContentValid()
	{
		boolean ret = _codeContentInputField.isValidRegex() && _deviceListOK;
		// Stays true when the device list row does not exist or its text is empty.
		boolean deviceListFieldNotUsed = true;
		
		if(_deviceListEnterField != null)
			if(_deviceListEnterField.getText().length() > 0)
				deviceListFieldNotUsed = false;
		
		if(ret)
			if(_codeLengthDontCare && _codeTypeDontCare)
				if(_codeContentInputField.getRegexString().equals(".*") && deviceListFieldNotUsed)
					ret = false;
				
		return ret;
	}
	
	/**
	 * Returns "" when the content is invalid or no clause was written. Clauses come in this order:
	 * content, length, type, validity, device list. Example with invert on, regex "AB.*", length
	 * 3..8 and valid codes: "!({C~AB.*}&L>=3&L<=8&V>0)", where C, L and V are the provider's tag
	 * names.
	 */
	public String getEvalConditionString()
	{
		if(!isContentValid())
			return "";
		
		boolean firstItemWritten = false;
		DBTagProvider tagProvider = _tags.getTagProvider();
		StringBuffer s = new StringBuffer(64);
		// "!(" is written before it is known whether any clause follows; if none does, the whole
		// buffer is dropped by the early return below.
		if(_invertConditionCheck.isSelected())
			s.append("!(");
		
		if(!_codeContentInputField.getRegexString().equals(".*"))
		{
			s.append('{');
			s.append(tagProvider.getCodeContentTag().getTag());
			s.append('~');
			s.append(_codeContentInputField.getRegexString());
			s.append('}');
			firstItemWritten = true;
		}
		
		if(!_codeLengthDontCare)
		{
			String tag = tagProvider.getCodeLengthTag().getTag();

			if(firstItemWritten)
				s.append('&');
			int min = ((Integer)_codeLengthMinSpin.getValue()).intValue();
			int max = ((Integer)_codeLengthMaxSpin.getValue()).intValue();
			// Equal bounds give a single "=" term; otherwise two inclusive terms joined by '&'.
			if(min == max)
			{
				s.append(tag);
				s.append("=");
				s.append(min);
			}
			else
			{
				s.append(tag);
				s.append(">=");
				s.append(min);
				s.append('&');
				s.append(tag);
				s.append("<=");
				s.append(max);
			}
			firstItemWritten = true;
		}
		
		if(!_codeTypeDontCare)
		{
			DBTag tag = tagProvider.getCodeTypeTag();
			
			if(firstItemWritten)
				s.append('&');
			s.append(tag.getTag());
			// The equals operator comes from the tag itself, not from a fixed character.
			s.append(tag.createMatchingEqualsOperator());
			s.append(((DBTagEnumDescriptor)_codeTypeCombo.getSelectedItem()).getValue());
			firstItemWritten = true;
		}
		
		if(_validCodesButton.isSelected())
		{
			DBTag tag = tagProvider.getCodeValidityTag();
			
			if(firstItemWritten)
				s.append('&');
			s.append(tag.getTag());
			// Valid codes are written as ">0", which setEvalConditionString maps back to this
			// button. "All codes" writes no clause.
			s.append(">0");
			firstItemWritten = true;
		}
		
		if(_deviceListEnterField != null)
		{
			// Uses the parsed numbers, not the raw text. Example: elements [3,7] give
			// "{DLCS~.*,(3|7),.*}", the form that setEvalConditionString reads back.
			if(_deviceListElements.length > 0)
			{
				if(firstItemWritten)
					s.append('&');
				firstItemWritten = true;

				// device list restriction as regex over the comma separated device list tag
				s.append("{DLCS~.*,(");
				
				for(int i=0; i<_deviceListElements.length; i++)
				{
					if(i>0)
						s.append('|');
					s.append(_deviceListElements[i]);
				}
				s.append("),.*}");
			}
			
		}
		
		// Can still happen when isContentValid was true, for example when the device list text is
		// set but parsed to no numbers, such as ",,".
		if(!firstItemWritten) // no clause defined by dialog content ?
			return "";
		
		if(_invertConditionCheck.isSelected())
			s.append(")");
		
		return s.toString();
	}
	
	/**
	 * Listeners are stored as given; adding the same one twice makes it notified twice.
	 */
	public void addContentChangeListener(ContentChangeListener l)
	{
		_listeners.add(l);
	}
	
	public void removeContentChangeListener(ContentChangeListener l)
	{
		_listeners.remove(l);
	}
	
	public void removeAllContentChangeListeners()
	{
		_listeners.clear();
	}
	
	/**
	 * Called from the don't-care item listeners, regex changes and device list checks. Changes to
	 * the spinner values alone do not call it.
	 */
	private void fireContentChanged()
	{
		int size = _listeners.size();
		
		for(int i=0; i<size; i++)
			((ContentChangeListener)_listeners.get(i)).contentChanged();
	}
	
	/**
	 * Resets the parsed list, then splits the text on commas. Empty text is valid and means no
	 * restriction. StringTokenizer skips empty tokens, so "3,,7" gives [3,7]. parseInt rejects
	 * spaces, so "3, 7" is an error: the field turns red, _deviceListOK becomes false and the list
	 * stays empty. Listeners are notified in every case.
	 */
	private void checkDeviceListField()
	{
		if(_deviceListEnterField != null)
		{
			boolean ok = true;
			
			_deviceListFrom = 0;
			_deviceListTo = 0;
			_deviceListElements = _EMPTY_ARRAY;
			
			String s = _deviceListEnterField.getText();
			
			if(s.length() == 0)
				ok = true;
			else
			{
				StringTokenizer st = new StringTokenizer(s, ",");
				int count = st.countTokens();
				int[] list = new int[count];
				
				for(int i=0; i<count && ok; i++)
				{
					String token = st.nextToken();
					try
					{
						list[i] = Integer.parseInt(token, 10);
					}
					catch(NumberFormatException ex)
					{
						ok = false;
					}
				}
				
				if(ok)
				{
					_deviceListElements = list;
				}
			}
			
			Color c = ok ? _okColor : _ERROR_COLOR;
			_deviceListEnterField.setBackground(c);
			_deviceListOK = ok;
			fireContentChanged();
		}
	}
}
