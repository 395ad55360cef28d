/*
 * A Swing panel for building one comparison on a device tag. A combo box lists tags fetched from
 * the tag provider. Beside it, a host panel shows one of three prebuilt editors, chosen by the
 * selected tag's type: an operator combo with a numeric field, a regex field, or a combo of enum
 * values. Choosing a tag swaps the editor and sets _currentEditType, which isContentValid,
 * getEditedOperator and getEditedComparison all branch on. Edits in any editor are passed on to
 * registered ContentChangeListeners. Operators are shown as Unicode symbols but returned as ASCII
 * codes such as ">=", "~" or "#".
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Holds the tag selection and the three editors for the panel's whole life; switching tags only
 * re-parents one editor into _currentEditPanel, so values typed into a hidden editor stay there.
 */
public class DBVarComparisonEdit extends JPanel
{
    private GridBagLayout _layout;
    private GridBagConstraints _gbc;
    private JComboBox _dbVarSelectionBox;
    private JPanel _numEditPanel;
    private GridBagLayout _numEditPanelLayout;
    private GridBagConstraints _numEditPanelGBC;
    private JPanel _stringEditPanel;
    private GridBagLayout _stringEditPanelLayout;
    private GridBagConstraints _stringEditPanelGBC;
    private JPanel _enumEditPanel;
    private GridBagLayout _enumEditPanelLayout;
    private GridBagConstraints _enumEditPanelGBC;
    /**
     * When false, the operator combo offers only the first six comparators, so modulo and bit mask
     * cannot be chosen.
     */
    private boolean _alsoModuloAndBitMask;
   
    
    /**
     * ContentChangeListener instances, notified in the order they were added.
     */
    private ArrayList _listeners;
    
    private static final String MODULO = "modulo";
    private static final String BIT_MASK = "bit mask (hex)";
    /**
     * Parallel to UNICODE_COMPARATORS: the combo's selected index picks the operator code here, so
     * both arrays must keep the same order.
     */
    private static final String[] INDEX_TO_OPERATOR = {">","<",">=","<=","=","<>","%","#"};
    /**
     * What the operator combo displays; the last two entries are words rather than symbols and are
     * dropped when modulo and bit mask are off.
     */
    private static final String[] UNICODE_COMPARATORS = {">","<","\u2265","\u2264","=","\u2260",MODULO,BIT_MASK};
    
    /**
     * Maps a stored operator code to its display text when the constructor restores a saved
     * comparison; "~" maps to the same symbol as the string editor's label, although it is not an
     * entry in the numeric combo.
     */
    private static final HashMap OPERATORS_TO_UNICODE = new HashMap();
    static
    {
        OPERATORS_TO_UNICODE.put(">", ">");
        OPERATORS_TO_UNICODE.put("<", "<");
        OPERATORS_TO_UNICODE.put("=", "=");
        OPERATORS_TO_UNICODE.put(">=", "\u2265");
        OPERATORS_TO_UNICODE.put("<=", "\u2264");
        OPERATORS_TO_UNICODE.put("<>", "\u2260");
        OPERATORS_TO_UNICODE.put("~", "\u2259");
        OPERATORS_TO_UNICODE.put("%", MODULO);
        OPERATORS_TO_UNICODE.put("#", BIT_MASK);
    }

    private JComboBox _numCompCombo;
    private NumericTextField _numTextField;
    
    private JLabel _stringMatchesLabel;
    private RegexInputField _stringInputField;
    
    private JLabel _enumEqualsLabel;
    private JComboBox _enumItemsCombo;
    
    /**
     * Instances carry no data and are compared by identity with ==, so each constant stands for
     * one editor kind.
     */
    private static class ParamTypeEnum
    {
        public static final ParamTypeEnum NUMERIC = new ParamTypeEnum(); 
        public static final ParamTypeEnum STRING  = new ParamTypeEnum();
        public static final ParamTypeEnum ENUM    = new ParamTypeEnum();
    }
    
    /**
     * Which editor is currently shown; it stays null until a tag's type has been resolved, and
     * isContentValid throws for any value other than the three constants.
     */
    ParamTypeEnum _currentEditType;
    /**
     * Host for the active editor; its contents are replaced whenever the tag type changes.
     */
    private JPanel _currentEditPanel;
    private IPropertiesProvider _props;

    private IDBTagProviderProvider _tags;
    
    /**
     * Delegates with includeWrite and alsoModuloAndBitMask both false.
     */
    public DBVarComparisonEdit(boolean useNumericAndEnum,
                               boolean includeRead,
                               boolean useRelations, DBTag initialDBVar,
                               String comparisonOperator,
                               String comparisonValue,
                               IPropertiesProvider props,
                               IDBTagProviderProvider dbTagProviderProvider)
    {
        this(useNumericAndEnum,
             includeRead,
             false,
             useRelations,
             initialDBVar,
             comparisonOperator,
             comparisonValue,
             props,
             dbTagProviderProvider,
             false);
    }

    /**
     * Delegates with includeWrite false.
     */
    public DBVarComparisonEdit(boolean useNumericAndEnum,
                               boolean includeRead,
                               boolean useRelations, DBTag initialDBVar,
                               String comparisonOperator,
                               String comparisonValue,
                               IPropertiesProvider props,
                               IDBTagProviderProvider dbTagProviderProvider, boolean alsoModuloAndBitMask)
    {
        this(useNumericAndEnum,
             includeRead,
             false,
             useRelations,
             initialDBVar,
             comparisonOperator,
             comparisonValue,
             props,
             dbTagProviderProvider,
             alsoModuloAndBitMask);
    }

    /**
     * Delegates with alsoModuloAndBitMask false.
     */
    public DBVarComparisonEdit(boolean useNumericAndEnum,
            boolean includeRead,
            boolean includeWrite,
            boolean useRelations, DBTag initialDBVar,
            String comparisonOperator,
            String comparisonValue,
            IPropertiesProvider props,
            IDBTagProviderProvider dbTagProviderProvider)
    {
        this( useNumericAndEnum,
              includeRead,
              includeWrite,
              useRelations,
              initialDBVar,
              comparisonOperator,
              comparisonValue,
              props,
              dbTagProviderProvider,
              false);
        
    }
    /**
     * Builds every editor up front, then shows the one that matches initialDBVar, or the combo's
     * first tag when initialDBVar is null, and restores the given operator and value into it. The
     * provider must already be available, because tags are fetched during construction.
     */
    public DBVarComparisonEdit(boolean useNumericAndEnum,
                                boolean includeRead,
                                boolean includeWrite,
                                boolean useRelations, DBTag initialDBVar,
                                String comparisonOperator,
                                String comparisonValue,
                                IPropertiesProvider props,
                                IDBTagProviderProvider dbTagProviderProvider, boolean alsoModuloAndBitMask)
    {
        super();
        
        _props = props;
        _tags  = dbTagProviderProvider;
        
        _listeners = new ArrayList();
        
        _layout = new GridBagLayout();
        _gbc = new GridBagConstraints();
        _alsoModuloAndBitMask = alsoModuloAndBitMask;
        
        setLayout(_layout);
        
        _gbc.insets = new Insets(4,4,4,4);

        DBTag[] dbVars = null;
        
        // access class 5, SRAM area 0
        if (useRelations)
        {
            if (useNumericAndEnum)
            {
                DBTag[] numericVars = _tags.getTagProvider().getTags(DBTagRelationEnum.CODE,
                                                                     DBTagTypeEnum.NUMERIC,
                                                                     5,
                                                                     0,
                                                                     includeRead, includeWrite);
                
                DBTag[] listVars    = _tags.getTagProvider().getTags(DBTagRelationEnum.CODE,
                                                                     DBTagTypeEnum.NUMERIC_ENUM,
                                                                     5,
                                                                     0,
                                                                     includeRead, includeWrite);
                // Numeric tags come first, followed by numeric-enum tags, so the combo lists them
                // in that order.
                dbVars = new DBTag[numericVars.length+listVars.length];
                
                for (int i=0 ; i<numericVars.length ; i++)
                {
                    dbVars[i] = numericVars[i];
                }

                for (int i=0 ; i<listVars.length ; i++)
                {
                    dbVars[i+numericVars.length] = listVars[i];
                }
            }
            else
            {
                dbVars = _tags.getTagProvider().getTags(DBTagRelationEnum.CODE,
                                                        5,
                                                        0,
                                                        includeRead, includeWrite);
            }
        }
        else
        {
            // Without relations, the provider is asked with includeWrite only; includeRead is not
            // passed.
            dbVars = _tags.getTagProvider().getTags(5, 0, includeWrite);
        }
        
        // When the array is not empty, a combo built from it starts with its first tag selected,
        // which the no-initial-tag branch below relies on.
        _dbVarSelectionBox = new JComboBox(dbVars);
        _dbVarSelectionBox.addItemListener(new DBVarSelectionListener());
        
        // without modulo and bit mask the last two comparators are left out
        String[] comparators;
        if (alsoModuloAndBitMask)
	    	{
	    		comparators = UNICODE_COMPARATORS;
	    	}
	    	else
	    	{
	    		// Copying the leading entries keeps each index equal to its position in
	    		// INDEX_TO_OPERATOR, so getEditedOperator still maps correctly.
	    		comparators = new String[UNICODE_COMPARATORS.length-2];
	    		for (int i=0; i<UNICODE_COMPARATORS.length-2; i++)
	    		{
	    			comparators[i] = UNICODE_COMPARATORS[i];
	    		}
	    	}
        _numCompCombo = new JComboBox(comparators);
        // Width is sized from this string rather than from the entries, so the longer word entries
        // fit.
        _numCompCombo.setPrototypeDisplayValue("WWWWWWWW");
        _numCompCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Choosing the bit-mask entry switches the number field to hex input, and any
                // other entry switches it back. The field is read when the event fires, so it must
                // exist before the first selection change.
                _numTextField.setHexMode(_numCompCombo.getSelectedItem().equals(BIT_MASK));
                fireContentChanged();
            }
        });
        
        _numEditPanelLayout = new GridBagLayout();
        _numEditPanelGBC = new GridBagConstraints();
        _numEditPanel = new JPanel(_numEditPanelLayout);
        
        _stringEditPanelLayout = new GridBagLayout();
        _stringEditPanelGBC = new GridBagConstraints();
        _stringEditPanel = new JPanel(_stringEditPanelLayout);
        
        _enumEditPanelLayout = new GridBagLayout();
        _enumEditPanelGBC = new GridBagConstraints();
        _enumEditPanel = new JPanel(_enumEditPanelLayout);
        
        _numEditPanelGBC.insets = new Insets(4,4,4,4);
        _numEditPanelGBC.gridx = _numEditPanelGBC.gridy = 0;
        _numEditPanelLayout.setConstraints(_numCompCombo, _numEditPanelGBC);
        _numEditPanel.add(_numCompCombo);

        _numTextField = new NumericTextField();
        // Starts at "0", so a numeric comparison has a value even when nothing is restored.
        _numTextField.setText("0"); 
        _numTextField.addContentChangeListener(new ContentChangeListener()
        {
            public void contentChanged()
            {
                fireContentChanged();
            }
        });
        _numTextField.setColumns(10);
        _numEditPanelGBC.gridx++;
        _numEditPanelLayout.setConstraints(_numTextField, _numEditPanelGBC);
        _numEditPanel.add(_numTextField);
        
        // Shows the same symbol that OPERATORS_TO_UNICODE maps "~" to, matching the operator
        // getEditedOperator returns for strings.
        _stringMatchesLabel = new JLabel("\u2259");
        _stringMatchesLabel.setFont(new Font(null,Font.PLAIN,20));
        
        _stringInputField  = new RegexInputField(_props);
        _stringInputField.setBorder(BorderFactory.createEtchedBorder());
        _stringInputField.addRegexChangeListener(new RegexInputField.IRegexChangedListener()
        {
            public void regexStringChanged()
            {
                fireContentChanged();
            }
        });
        _stringEditPanelGBC.insets = new Insets(4,4,4,4);
        
        _stringEditPanelGBC.gridx  =_numEditPanelGBC.gridy = 0;
        _stringEditPanelLayout.setConstraints(_stringMatchesLabel, _stringEditPanelGBC);
        _stringEditPanel.add(_stringMatchesLabel);
        
        _stringEditPanelGBC.gridx++;
        _stringEditPanelLayout.setConstraints(_stringInputField, _stringEditPanelGBC);
        _stringEditPanel.add(_stringInputField);
        
        _enumEqualsLabel = new JLabel("=");
        _enumEqualsLabel.setFont(new Font(null,Font.PLAIN,20));
       
        _enumItemsCombo = new JComboBox();
        _enumItemsCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                fireContentChanged();
            }
        });
        _enumEditPanelGBC.insets = new Insets(4,4,4,4);
        
        _stringEditPanelGBC.gridx  =_numEditPanelGBC.gridy = 0;
        _enumEditPanelLayout.setConstraints(_enumEqualsLabel, _enumEditPanelGBC);
        _enumEditPanel.add(_enumEqualsLabel);
        
        _stringEditPanelGBC.gridx++;
        _enumEditPanelLayout.setConstraints(_enumItemsCombo, _enumEditPanelGBC);
        _enumEditPanel.add(_enumItemsCombo);
        
        _currentEditPanel = new JPanel(new BorderLayout());
       
        // A fixed preferred size keeps the outer layout the same whichever editor is shown.
        _currentEditPanel.setPreferredSize(new Dimension(300,150));
        
        _gbc.gridx = _gbc.gridy = 0;
        _layout.setConstraints(_dbVarSelectionBox, _gbc);
        add(_dbVarSelectionBox);

        _gbc.gridx++;
        _layout.setConstraints(_currentEditPanel, _gbc);
        add(_currentEditPanel);
        
        if (initialDBVar != null)
        {
            // If this selection differs from the current one, it fires DBVarSelectionListener,
            // which already swaps the editor. The branches below rebuild the editor again so they
            // can also restore the saved operator and value.
            _dbVarSelectionBox.setSelectedItem(initialDBVar);
            
            DBTagTypeEnum initialType = initialDBVar.getType();
            
            if (initialType == DBTagTypeEnum.NUMERIC)
            {
                _currentEditPanel.removeAll();
                
                _currentEditType =ParamTypeEnum.NUMERIC;
                
                _currentEditPanel.add(_numEditPanel, BorderLayout.WEST);
                
                _numTextField.setText(comparisonValue);
                if (comparisonOperator != null)
                {
                    // An operator with no mapping leaves the combo on its default first entry ">".
                    String unicode = (String)OPERATORS_TO_UNICODE.get(comparisonOperator);
                    
                    if (unicode != null)
                    {
                        _numCompCombo.setSelectedItem(unicode);
                    }
                    // Set explicitly because setSelectedItem fires no event when the entry is
                    // already selected, so the combo listener would not update hex mode.
                    _numTextField.setHexMode(comparisonOperator.equals("#"));
                }
                // Hiding and reshowing the panel makes Swing lay out and repaint the swapped-in
                // editor.
                setVisible(false);
                setVisible(true);
                
            }
            else if (initialType == DBTagTypeEnum.STRING)
            {   
                _currentEditPanel.removeAll();
                
                _currentEditType = ParamTypeEnum.STRING;
                
                _currentEditPanel.add(_stringEditPanel, BorderLayout.WEST);
                
                _stringInputField.setRegexString(comparisonValue);
                
                setVisible(false);
                setVisible(true);
            }
            else if (initialType == DBTagTypeEnum.NUMERIC_ENUM || initialType == DBTagTypeEnum.STRING_ENUM)
            {
                _currentEditPanel.removeAll();
                
                _currentEditType = ParamTypeEnum.ENUM;
                
                _currentEditPanel.add(_enumEditPanel, BorderLayout.WEST);
                
                // Entries of an earlier tag are removed before this tag's enum values are added.
                _enumItemsCombo.removeAllItems();
                
                DBTagEnumDescriptor[] enumDescs = initialDBVar.getEnumValues();
                
                for (int i=0 ; i<enumDescs.length ; i++)
                {
                    _enumItemsCombo.addItem(enumDescs[i]);
                }
                
                // Selects the first descriptor whose value equals comparisonValue; with no match,
                // the first added entry stays selected.
                for (int i=0 ; i<enumDescs.length ; i++)
                {
                    if (enumDescs[i].getValue().equals(comparisonValue))
                    {
                        _enumItemsCombo.setSelectedIndex(i);
                        break;
                    }
                }
                setVisible(false);
                setVisible(true);
            }
            else
            {
                // Any tag type other than the four handled ones stops construction.
                throw new RuntimeException("Unknown DBTag type ("+initialType+").");
            }
        }
        else if (_dbVarSelectionBox.getItemCount() > 0)
        {
            DBTag selectedTag = (DBTag)_dbVarSelectionBox.getSelectedItem();

            DBTagTypeEnum initialType = selectedTag.getType();
            
            if (initialType == DBTagTypeEnum.NUMERIC)
            {
                _currentEditPanel.removeAll();
                
                _currentEditType =ParamTypeEnum.NUMERIC;
                
                _currentEditPanel.add(_numEditPanel, BorderLayout.WEST);
                
                setVisible(false);
                setVisible(true);
                
            }
            else if (initialType == DBTagTypeEnum.STRING)
            {   
                _currentEditPanel.removeAll();
                
                _currentEditType = ParamTypeEnum.STRING;
                
                _currentEditPanel.add(_stringEditPanel, BorderLayout.WEST);
                
                setVisible(false);
                setVisible(true);
            }
            else if (initialType == DBTagTypeEnum.NUMERIC_ENUM || initialType == DBTagTypeEnum.STRING_ENUM)
            {
                _currentEditPanel.removeAll();
                
                _currentEditType = ParamTypeEnum.ENUM;
                
                _currentEditPanel.add(_enumEditPanel, BorderLayout.WEST);
                
                _enumItemsCombo.removeAllItems();
                
                DBTagEnumDescriptor[] enumDescs = selectedTag.getEnumValues();
                
                for (int i=0 ; i<enumDescs.length ; i++)
                {
                    _enumItemsCombo.addItem(enumDescs[i]);
                }
                setVisible(false);
                setVisible(true);
            }
            else
            {
                throw new RuntimeException("Unknown DBTag type ("+initialType+").");
            }
            
        }
    }
    
    /**
     * Numeric and string content is checked by the field that holds it; an enum choice always
     * counts as valid, because only listed values can be picked.
     */
    public boolean isContentValid()
    {
        if (_currentEditType == ParamTypeEnum.NUMERIC)
        {
            return _numTextField.isValidNumeric();
        }
        else if (_currentEditType == ParamTypeEnum.STRING )
        {
            return _stringInputField.isValidRegex();
        }
        else if (_currentEditType == ParamTypeEnum.ENUM)
        {
            return true;
        }
        else
        {
            throw new RuntimeException("Unknown edit type ("+_currentEditType+")");
        }
    }
    
    public DBTag getEditedTag()
    {
        return (DBTag)_dbVarSelectionBox.getSelectedItem();
    }
    
    /**
     * Returns "" when the content is invalid, so callers can test for empty instead of calling
     * isContentValid first.
     */
    public String getEditedOperator()
    {
    	if (!isContentValid())
        {
        	return "";
        }

        DBTag selectedTag = (DBTag)_dbVarSelectionBox.getSelectedItem();
        
        if (_currentEditType == ParamTypeEnum.NUMERIC)
    	{
    	    // The combo index selects the code, for example the third entry "≥" at index 2 returns
    	    // ">=".
    	    return INDEX_TO_OPERATOR[_numCompCombo.getSelectedIndex()];
    	}
        else if (_currentEditType == ParamTypeEnum.STRING)
        {
            return "~";
        }
        else if (_currentEditType == ParamTypeEnum.ENUM)
        {
            // Enum tags are compared with "=" when numeric and with "~" when they hold strings.
            if (selectedTag.getType() == DBTagTypeEnum.NUMERIC_ENUM)
            {
                return "=";
            }
            else if (selectedTag.getType() == DBTagTypeEnum.STRING_ENUM)
            {
                return "~";
            }
            else
            {
                throw new RuntimeException("Unknown tag type: ("+selectedTag.getType()+").");
            }
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Returns the value paired with getEditedOperator, or "" when the content is invalid.
     */
    public String getEditedComparison()
    {
        if (!isContentValid())
        {
            return "";
        }
        
        DBTag selectedTag = (DBTag)_dbVarSelectionBox.getSelectedItem();
        
        if (_currentEditType == ParamTypeEnum.NUMERIC)
    	{
    	    // The raw text is returned; in bit-mask mode this is the hex text typed by the user.
    	    return _numTextField.getText();
    	}
        else if (_currentEditType == ParamTypeEnum.STRING)
        {
            return _stringInputField.getRegexString();
        }
        else if (_currentEditType == ParamTypeEnum.ENUM)
        {
            if (selectedTag.getType() == DBTagTypeEnum.NUMERIC_ENUM)
            {
                // Both enum kinds return the descriptor's stored value, not the text displayed in
                // the combo.
                return ((DBTagEnumDescriptor)_enumItemsCombo.getSelectedItem()).getValue();
            }
            else if (selectedTag.getType() == DBTagTypeEnum.STRING_ENUM)
            {
                return ((DBTagEnumDescriptor)_enumItemsCombo.getSelectedItem()).getValue();
            }
            else
            {
                throw new RuntimeException("Unknown tag type: ("+selectedTag.getType()+").");
            }
        }
        else
        {
            return "";
        }
            
    }
    
    public void addContentChangeListener(ContentChangeListener ccl)
    {
        _listeners.add(ccl);
    }
    public void removeContentChangeListener(ContentChangeListener ccl)
    {
        _listeners.remove(ccl);
    }
    public void removeAllContentChangeListener()
    {
        _listeners.clear();
    }
    /**
     * Called by every editor's change hook and by a tag switch, so a listener may be notified
     * several times for one user action.
     */
    private void fireContentChanged()
    {
        int size = _listeners.size();
        
        for (int i=0 ; i<size ; i++)
        {
            ((ContentChangeListener)_listeners.get(i)).contentChanged();
        }
        
    }
    
    /**
     * Keeps the shown editor in step with the tag combo after construction.
     */
    private class DBVarSelectionListener implements ItemListener
    {
        /**
         * Swing reports a selection change as DESELECTED for the old tag, then SELECTED for the
         * new one. Only the SELECTED event is handled, so the panel is rebuilt once for the new
         * tag and listeners are notified once.
         */
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getStateChange() != ItemEvent.SELECTED)
            {
                return;
            }
            
            DBTag selTag = (DBTag)e.getItem();
            
            DBTagTypeEnum newType = selTag.getType();
            
            if (newType == DBTagTypeEnum.NUMERIC)
            {
                // Only the editor is swapped here; the number and regex fields keep whatever they
                // held before.
                _currentEditPanel.removeAll();
                
                _currentEditType =ParamTypeEnum.NUMERIC;
                
                _currentEditPanel.add(_numEditPanel, BorderLayout.WEST);
                setVisible(false);
                setVisible(true);
            }
            else if (newType == DBTagTypeEnum.STRING)
            {
                _currentEditPanel.removeAll();
                
                _currentEditType = ParamTypeEnum.STRING;
                
                _currentEditPanel.add(_stringEditPanel, BorderLayout.WEST);
                setVisible(false);
                setVisible(true);
            }
            else if (newType == DBTagTypeEnum.NUMERIC_ENUM || newType == DBTagTypeEnum.STRING_ENUM)
            {
                _currentEditPanel.removeAll();
                
                _currentEditType = ParamTypeEnum.ENUM;
                
                _currentEditPanel.add(_enumEditPanel, BorderLayout.WEST);
                
                // Clearing and refilling the enum combo fires its item events, which also notify
                // content listeners.
                _enumItemsCombo.removeAllItems();
                
                DBTagEnumDescriptor[] enumDescs = selTag.getEnumValues();
                
                for (int i=0 ; i<enumDescs.length ; i++)
                {
                    _enumItemsCombo.addItem(enumDescs[i]);
                }
                setVisible(false);
                setVisible(true);
            }
            else
            {
                throw new RuntimeException("Unknown DBTag type ("+newType+").");
            }
                    
            // Sent after the editor is in place, so listeners see the new tag's operator and
            // value.
            fireContentChanged();
        }
    }
}
