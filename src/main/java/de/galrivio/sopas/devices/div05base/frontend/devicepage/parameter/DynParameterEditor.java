/*
 * Modal dialog for creating or editing one dynamic parameter of an Appid. init() lays out rows for
 * name, access level, type, default and current value; picking a type in the type combo swaps in
 * type-specific fields on row 3 (min/max, an editable enum value list, or max length). setDynParam
 * must run after init(): it adds the Add or Store button and, when editing, fills the fields from
 * the parameter. Releasing that button makes createDynParam build a DynamicParameter from the
 * fields, then addDynParam or storeDynParam put it into the Appid and save through the table
 * editor; the dialog hides only when that succeeds.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAUserLevel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.MouseInputAdapter;

/**
 * @brief Fenster zum Bearbeiten oder Anlegen von Dynamischen Parametern
 *
 */
public class DynParameterEditor extends JDialog {

	/** <code>serialVersionUID</code> */
	private static final long serialVersionUID = 229306093L;

	/**
	 * Label text of the enum value list, shown when the type is Enum.
	 */
	private static final String VALUES = "Values";
	/**
	 * Reference to the dialog for the inner listener classes, where this is the listener; it
	 * serves as dialog parent and as the target of setVisible(false).
	 */
	private DynParameterEditor m_this;

	private Appid m_appid;
	private IDAResources m_resource;
	private ETDynamicParameter m_etDynamicParameter;
	private GridBagLayout m_layout = new GridBagLayout();	
	/**
	 * Shared constraints reused for every component in init and setDynParam; settings from earlier
	 * components carry into later ones, so each step sets only what changes, and gridy stays 2
	 * after the DefVal row until the buttons set it to 4.
	 */
	private GridBagConstraints m_const = new GridBagConstraints();
	
	private JLabel m_name;
	private JTextField m_nameText;
	private JLabel m_accLvl;
	private JComboBox m_levelChooser;
	private JLabel m_type;
	private JComboBox m_typeChooser;
	private JLabel m_min;
	private JTextField m_minVal;
	private JLabel m_max;
	private JTextField m_maxVal;
	private JLabel m_values;
	private JComboBox m_enumVals;
	private JToolBar m_buttonBar;
	private JLabel m_mxLn;
	private JTextField m_lnVal;
	private JLabel m_defVal;
	private JTextField m_defText;
	private JLabel m_val;
	private JTextField m_valText;
	private JButton m_addButton;
	private JButton m_abortButton;
	
	/**
	 * Entries must match the strings the type listener and setDynParam compare against; the empty
	 * first entry means no type, for which the listener adds no fields.
	 */
	private String[] m_types = {"", "Scalar", "Enum", "String"};
	/**
	 * Seeds each enum combo with a placeholder at index 0, which createDynParam skips and the
	 * delete button refuses to remove.
	 */
	private String[] m_enumValues = {""};

	/**
	 * Allgemeiner Konstruktor
	 * @param res Resourceklasse
	 * @param app Zu bearbeitender Appid
	 * @param et zugehöriger Tableeditor
	 */
	public DynParameterEditor(IDAResources res, Appid app, ETDynamicParameter et) {
		// The dialog is owned by a new frame that is never shown; it cannot be resized, so the
		// fixed size from init holds.
		super(new JFrame());		
		this.setResizable(false);
		m_this = this;
		m_appid = app;
		m_etDynamicParameter = et;
		m_resource = res;
	}

	/**
	 * Initialisiert die Grafischen Elemente
	 */
	public void init() {
		this.setModal(true);
		this.setSize(725,  250);

		// Defaults for init's layout: gaps of 4 pixels and equal horizontal weight, with no
		// vertical stretch.
		m_const.insets = new Insets(4,4,4,4);
		m_const.weightx = 1;
		m_const.weighty = 0;
		this.setLayout(m_layout);
		
		m_name = new JLabel("Nm");
		m_const.fill = GridBagConstraints.NONE;
		// With gridx and gridy still RELATIVE, the name label and its field sit side by side on
		// the first row.
		m_const.anchor = GridBagConstraints.EAST;
		m_layout.setConstraints(m_name, m_const);
		this.add(m_name);
		
		m_nameText = new JTextField(20);
		m_const.fill = GridBagConstraints.HORIZONTAL;
		m_layout.setConstraints(m_nameText, m_const);
		this.add(m_nameText);
		
		m_accLvl = new JLabel("AccLvl");
		m_const.fill = GridBagConstraints.NONE;
		m_const.anchor = GridBagConstraints.EAST;
		// Setting gridx to 0 while gridy stays RELATIVE puts the label in the first free row of
		// column 0, so the access level starts row 1 and the type label later starts row 2.
		m_const.gridx = 0;
		m_layout.setConstraints(m_accLvl, m_const);
		this.add(m_accLvl);		
				
		// The order must follow the integer values of DAUserLevel, since createDynParam maps index
		// i to level i + 1 and setDynParam maps level n back to index n - 1; the third entry,
		// index 2, becomes level 3.
		String[] levels = {
				m_resource.getText("TOOL_USERLEVEL_OPERATOR"),
				m_resource.getText("TOOL_USERLEVEL_MAINTENANCE"),
				m_resource.getText("TOOL_USERLEVEL_AUTHORIZEDCLIENT"),
				m_resource.getText("TOOL_USERLEVEL_SERVICE"),
				m_resource.getText("TOOL_USERLEVEL_SICKSERVICE"),
				m_resource.getText("TOOL_USERLEVEL_PRODUCTION"),
				m_resource.getText("TOOL_USERLEVEL_DEVELOPER")				
		};
		m_levelChooser = new JComboBox<String>(levels);
		m_const.fill = GridBagConstraints.HORIZONTAL;
		m_const.gridx = 1;
		m_layout.setConstraints(m_levelChooser, m_const);
		this.add(m_levelChooser);
		
		m_type = new JLabel("Type");
		m_const.fill = GridBagConstraints.NONE;
		m_const.anchor = GridBagConstraints.EAST;
		m_const.gridx = 0;
		m_layout.setConstraints(m_type,  m_const);
		this.add(m_type);
		
		m_typeChooser = new JComboBox<String>(m_types);
		// Rebuilds the type-specific fields on row 3 whenever the chosen type changes; the combo
		// sends DESELECTED for the old item before SELECTED for the new one.
		m_typeChooser.addItemListener(new ItemListener() {

			// Remembers the last selected type, so the DESELECTED event knows which components to
			// take out; at that point the combo already reports the new item.
			private String typeName = "";
			
			public void itemStateChanged(ItemEvent arg0) {
				// A fresh constraints object per event leaves m_const untouched for setDynParam.
				GridBagConstraints gbc = new GridBagConstraints(); 
				gbc.insets = new Insets(4,4,4,4);
				gbc.weightx = 1;
				gbc.weighty = 0;
	            // Example: switching from Scalar to Enum first removes Min, Max and both text
	            // fields, then the SELECTED event adds the value list and its toolbar in the same
	            // cells.
	            if (arg0.getStateChange() == ItemEvent.DESELECTED) {
	            	if (typeName.equals("Scalar")) {
	            		remove(m_min);
	            		remove(m_minVal);
	            		remove(m_max);
	            		remove(m_maxVal);
	            	} else if (typeName.equals("Enum")) {
	            		remove(m_values);
	            		remove(m_enumVals);
	            		remove(m_buttonBar);
	            	} else if (typeName.equals("String")) {
	            		remove(m_mxLn);
	            		remove(m_lnVal);
	            	}
	            } else {
	            	typeName = m_typeChooser.getSelectedItem().toString();
	            	if (typeName.equals("Scalar")) {
	            		m_min = new JLabel("Min");
	            		m_min.setMaximumSize(new Dimension(50,m_min.getHeight()));
	            		gbc.fill = GridBagConstraints.NONE;
	            		gbc.anchor = GridBagConstraints.EAST;
	            		gbc.gridx = 2;
	            		gbc.gridy = 3;
	            		m_layout.setConstraints(m_min, gbc);
	            		add(m_min);
	            		m_minVal = new JTextField(20);
	            		gbc.fill = GridBagConstraints.HORIZONTAL;
	            		gbc.gridx = 3;
	            		m_layout.setConstraints(m_minVal, gbc);
	            		add(m_minVal);
	            		
	            		m_max = new JLabel("Max");
	            		gbc.fill = GridBagConstraints.NONE;
	            		gbc.anchor = GridBagConstraints.EAST;
	            		gbc.gridx = 4;
	            		m_layout.setConstraints(m_max, gbc);
	            		add(m_max);	            		
	            		m_maxVal = new JTextField(20);
	            		gbc.fill = GridBagConstraints.HORIZONTAL;
	            		gbc.gridx = 5;
	            		m_layout.setConstraints(m_maxVal, gbc);
	            		add(m_maxVal);
	            		
	            	} else if (typeName.equals("Enum")) {
	            		m_values = new JLabel(VALUES);
	            		gbc.fill = GridBagConstraints.NONE;
	            		gbc.anchor = GridBagConstraints.EAST;
	            		m_values.setMaximumSize(new Dimension(50,m_values.getHeight()));						
	            		gbc.gridx = 2;
	            		gbc.gridy = 3;
	            		m_layout.setConstraints(m_values, gbc);
	            		add(m_values);	            		
	            		// Each selection of Enum creates a new combo from the single placeholder,
	            		// so values added earlier are lost when the type switches away and back.
	            		m_enumVals = new JComboBox<String>(m_enumValues);
	            		gbc.fill = GridBagConstraints.HORIZONTAL;
	            		gbc.gridx = 3;
	            		m_layout.setConstraints(m_enumVals, gbc);
	            		add(m_enumVals);
	            		
	            		Image addImg = m_resource.getImage("IMG_SF_ADD");
	            		Image delImg = m_resource.getImage("IMG_SF_DELETE");
	            		ImageIcon addIcon = new ImageIcon(addImg);
	            		ImageIcon delIcon = new ImageIcon(delImg);
	            		JButton addButton = new JButton(addIcon);
	            		class AddMouseInputAdapter extends MouseInputAdapter {
	            			public void mouseReleased(MouseEvent e) {
	            				// Only the left mouse button opens the input prompt.
	            				if (e.getButton() == MouseEvent.BUTTON1) {
	            					String newValue = (String)JOptionPane.showInputDialog(m_this, 
	            							m_resource.getText("TX_DP_NewValue"),
	            							m_resource.getText("TX_DP_EnterNewValue"),
	            							JOptionPane.PLAIN_MESSAGE,
	            							null,
	            							null,
	            							"");
	            					// A cancelled prompt returns null and an empty text is
	            					// ignored; duplicate values are not checked and are appended
	            					// as given.
	            					if (null != newValue && !newValue.equals("")) 
	            						m_enumVals.addItem(newValue);
	            				}	            				
	            			}
	            		}
	            		addButton.addMouseListener(new AddMouseInputAdapter());
	            		JButton delButton = new JButton(delIcon);
	            		class DelMouseInputAdapter extends MouseInputAdapter {
	            			public void mouseReleased(MouseEvent e) {
	            				if (e.getButton() == MouseEvent.BUTTON1) {
	            					int index = m_enumVals.getSelectedIndex();
	            					// getSelectedIndex gives -1 with no selection and 0 for the
	            					// placeholder, and neither is deleted.
	            					if (index > 0) {
	            						int result = JOptionPane.showConfirmDialog(delButton, 
	            								m_resource.getText("TX_DP_DeleteValue"), 
	            								m_resource.getText("TX_DP_ConfirmDelete"), 
	            								JOptionPane.YES_NO_OPTION);
	            						if (result == JOptionPane.YES_OPTION) 
	            							m_enumVals.removeItemAt(index);
	            					}
	            				}	            				
	            			}
	            		}
	            		delButton.addMouseListener(new DelMouseInputAdapter());
	            		m_buttonBar = new JToolBar();
	            		m_buttonBar.setFloatable(false); // Must set
	            		m_buttonBar.add(addButton);
	            		m_buttonBar.add(delButton);
						// The toolbar with add and delete sits in column 4 next to the value list,
						// aligned left.
						gbc.gridx = 4;
	            		gbc.fill = GridBagConstraints.NONE;
	            		gbc.anchor = GridBagConstraints.WEST;
	            		m_layout.setConstraints(m_buttonBar, gbc);
	            		add(m_buttonBar);
	            		
	            	} else if (typeName.equals("String")) {
	            		m_mxLn = new JLabel("MxLn");
	            		m_mxLn.setMaximumSize(new Dimension(50,m_mxLn.getHeight()));
	            		gbc.fill = GridBagConstraints.NONE;
	            		gbc.anchor = GridBagConstraints.EAST;
	            		gbc.gridx = 2;
	            		gbc.gridy = 3;
	            		m_layout.setConstraints(m_mxLn, gbc);
	            		add(m_mxLn);
	            		m_lnVal = new JTextField(20);
	            		gbc.fill = GridBagConstraints.HORIZONTAL;
	            		gbc.gridx = 3;
	            		m_layout.setConstraints(m_lnVal, gbc);
	            		add(m_lnVal);	            		
	            	} else {
	            		// With the empty type selected no fields are added and the repaint below
	            		// is skipped; the removal on the preceding DESELECTED event was already
	            		// repainted.
	            		return;
	            	}
	            }
	            // Repaints the whole dialog so the added or removed row-3 components show at once.
	            paintAll(getGraphics());				
			}
			
		});
		// The type combo goes in column 1 of the type row, as gridy is still RELATIVE.
		m_const.gridx = 1;
    	m_const.fill = GridBagConstraints.HORIZONTAL;
    	m_layout.setConstraints(m_typeChooser, m_const);
    	this.add(m_typeChooser);
    	
		m_defVal = new JLabel("DefVal");
		m_defVal.setMaximumSize(new Dimension(50,m_defVal.getHeight()));
		m_const.fill = GridBagConstraints.NONE;
		m_const.anchor = GridBagConstraints.EAST;
		m_const.gridx = 2;
		// Fixing row 2 puts DefVal and Val on the same row as the type chooser, in columns 2 to 5.
		m_const.gridy = 2; 
		m_layout.setConstraints(m_defVal, m_const);
		this.add(m_defVal);		
    	
		m_defText = new JTextField(20);
		m_const.fill = GridBagConstraints.HORIZONTAL;
		m_const.gridx = 3;
		m_layout.setConstraints(m_defText, m_const);
		this.add(m_defText);
		
		m_val = new JLabel("Val");
		m_const.fill = GridBagConstraints.NONE;
		m_const.anchor = GridBagConstraints.EAST;
		m_const.gridx = 4;
		m_layout.setConstraints(m_val, m_const);
		this.add(m_val);		
		
		m_valText = new JTextField(20);
		m_const.fill = GridBagConstraints.HORIZONTAL;
		m_const.gridx = 5;
		m_const.weightx = 1;
		m_layout.setConstraints(m_valText, m_const);
		this.add(m_valText);
		
		m_abortButton = new JButton(m_resource.getText("TX_DP_Abort"));
		// Abort only hides the dialog; the Appid is neither changed nor saved.
		class ExitWithoutActionInputAdapter extends MouseInputAdapter {
			ExitWithoutActionInputAdapter() {
				//Nothing to do
			}
        	public void mouseReleased(MouseEvent e) {
        		if (e.getButton() == MouseEvent.BUTTON1) {
					m_this.setVisible(false);
        		}
        	}
		}
		m_abortButton.addMouseListener(new ExitWithoutActionInputAdapter());	
		// Abort sits in column 3 of row 4, beside the Add or Store button that setDynParam places
		// in column 2.
		m_const.gridx = 3;
		m_const.gridy = 4;
		m_const.fill = GridBagConstraints.NONE;
    	m_layout.setConstraints(m_abortButton, m_const);
    	this.add(m_abortButton);			 
	}
	
	/**
	 * Setzt den zu bearbeitenden Parameter
	 * @param p zu bearbeitender Parameter oder null wenn neuer Parameter angelegt werden soll
	 * @param index Index an dem der Parameter am Ende gespeichert wird (0,1,...)
	 */
	public void setDynParam(DynamicParameter p, int index) {
		ParameterType type = null;
		// A null parameter means add mode: the button calls addDynParam and the fields stay empty.
		if (null == p) {
			m_addButton = new JButton(m_resource.getText("TX_DP_Add"));
			// Overrides doAction so the dialog hides only when addDynParam returns true; invalid
			// input keeps it open for correction.
			class AddMouseInputAdapter extends ExitMouseInputAdapter {
				AddMouseInputAdapter(int index) {
					super(index);
				}
        		boolean doAction(int index) {
        			return addDynParam(index);
        		}	            		
			}
			// The index is bound into the listener now and passed to addDynParam on each release.
			m_addButton.addMouseListener(new AddMouseInputAdapter(index));	
			m_addButton.setMaximumSize(new Dimension(50,m_addButton.getHeight()));
			m_const.gridx = 2;
			m_const.gridy = 4;
			m_const.fill = GridBagConstraints.NONE;
	    	m_layout.setConstraints(m_addButton, m_const);
	    	this.add(m_addButton);
	    	this.setTitle("Add new Parameter");			
		} else {
			m_addButton = new JButton(m_resource.getText("TX_DP_Store"));
			// Keeps the edited parameter so storeDynParam can remove that exact object before
			// inserting its replacement.
			class StoreMouseInputAdapter extends ExitMouseInputAdapter {
				private DynamicParameter m_Param;
				StoreMouseInputAdapter(DynamicParameter param, int index) {
					super(index);
					m_Param = param;
				}
        		boolean doAction(int index) {
        			return storeDynParam(m_Param, index);
        		}	            		
			}
			m_addButton.addMouseListener(new StoreMouseInputAdapter(p, index));	
			m_addButton.setMaximumSize(new Dimension(50,m_addButton.getHeight()));
			m_const.gridx = 2;
			m_const.gridy = 4;
			m_const.fill = GridBagConstraints.NONE;
	    	m_layout.setConstraints(m_addButton, m_const);
	    	this.add(m_addButton);
	    	// Vorbereiten der Daten zum bearbeiten
	    	m_nameText.setText(p.getName());
			// Inverse of the mapping in createDynParam: level 3 selects entry index 2.
			m_levelChooser.setSelectedIndex(p.getUserLevel().intValue() - 1);
			type = p.getType();
			m_defText.setText(type.getDefault());			
		    m_valText.setText(type.getActual());
		    if (type instanceof ScalarType ) {
		    	// Selecting the type fires the type listener, which creates m_minVal and m_maxVal;
		    	// the setText calls below depend on this order, and on the combo still holding the
		    	// empty entry, so that a change event is fired at all.
		    	m_typeChooser.setSelectedItem("Scalar");
		    	m_minVal.setText(((ScalarType)type).getMin());
		    	m_maxVal.setText(((ScalarType)type).getMax());	
		    } else if (type instanceof EnumType ) {
		    	m_typeChooser.setSelectedItem("Enum"); 
		    	// Stored values are appended after the placeholder, so they sit at index 1 onward
		    	// as createDynParam expects.
		    	String[] values = ((EnumType)type).getValuesAsStringArray();
		    	for (int i = 0; i < values.length; i++) {
		    		m_enumVals.addItem(values[i]);
		    	}
		    } else if (type instanceof StringType ) {
		    	m_typeChooser.setSelectedItem("String");
		    	m_lnVal.setText(((StringType)type).getMaxLength());
		    }
	    	this.setTitle("Edit Parameter");	    		    	
		}
		// Repaints so the new button and the filled fields appear.
		paintAll(this.getGraphics());	
	}
	
	/**
	 * Erzeugt aus Felder der GUI einen neuen dynamischen Parameter
	 * @return Neues Objekt der Klasse DynamicParameter oder null wenn nicht alle Daten korrekte sind 
	 */
	private DynamicParameter createDynParam() {
		// Example: the fourth combo entry, index 3, becomes DAUserLevel.fromInteger(4).
		DAUserLevel usLvl = DAUserLevel.fromInteger((m_levelChooser.getSelectedIndex() + 1));
		// Name holen
		String name = m_nameText.getText();
		ParameterType type = null;
		DynamicParameter newParam = null;
		// Typ ermitteln und entsprechendes Parameterobjekt anlegen
		switch (ParameterType.typeFromString((String)m_typeChooser.getSelectedItem())) {
		case ParameterType.SCALAR:
			// The min and max fields read here exist because selecting Scalar made the type
			// listener create them.
			type = new ScalarType(DynamicParameter.TYPE, m_defText.getText(), m_valText.getText(), m_minVal.getText(), m_maxVal.getText());
			break;
		case ParameterType.ENUM:
			Vector vec = new Vector();
			// Starts at 1 to skip the placeholder: ["", "A", "B"] gives the vector [A, B].
			for (int i = 1; i < m_enumVals.getItemCount(); i++) {
				vec.add(m_enumVals.getItemAt(i));
			}
			type = new EnumType(DynamicParameter.TYPE, m_defText.getText(), m_valText.getText(), vec);
			break;
		case ParameterType.STRING:
			type = new StringType(DynamicParameter.TYPE, m_defText.getText(), m_valText.getText(), m_lnVal.getText());
			break;
		// A type string that typeFromString maps to none of the three cases leaves type null, so
		// the method returns null without a warning.
		default :
				break;	//Typ Unknown
		}
		//Parameterobjekt angelegt
		if (null != type) {
			// Falls ungueltige Daten eingebenen wurden, Fehlermedlung ausgeben und nichts machen zurueckkehren
			if (!type.verifyAllData()) {
				// On invalid data the user sees a warning and null is returned, so neither the
				// Appid nor the saved data change.
				JOptionPane.showMessageDialog(this, m_resource.getText("TX_DP_InvalidData"), m_resource.getText("TX_DP_Warning"), JOptionPane.WARNING_MESSAGE);				
			} else {
				// Alle Daten gueltig -> neuen Parameter anlegen
				newParam = new DynamicParameter(name, usLvl, type);				
			}
		}
		// Null means nothing may be stored; callers then return false and the dialog stays open.
		return newParam;
	}
	
	/**
	 * Speichert den Parameter an gewünschter Position
	 * @param index Zielindex
	 * @return true wenn etwas gespeichert wurde (editieren oder neu anlegen waren erfolgreich) 
	 */
	private boolean addDynParam(int index) {
		boolean success = false;
		// Neuen Parameter erzeugen
		DynamicParameter dynParam = createDynParam();
		
		if (null != dynParam) {
			// Inserts at index + 1, where storeDynParam uses the index unchanged; an index of 2
			// gives position 3.
			m_appid.addDynamicParameter(dynParam, index + 1);	//Einfügen an gewünschter Position in Appid
			//Speichern
			m_etDynamicParameter.SaveAppid();
			// Saving happens only after a successful insert, and true lets the listener hide the
			// dialog.
			success = true;
		}
		return success;
	}
	
	/**
	 * Speichert den Parameter an gewünschter Position
	 * @param p zu bearbeiteter Parameter
	 * @param index Zielindex
	 * @return true wenn etwas gespeichert wurde (editieren oder neu anlegen waren erfolgreich) 
	 */
	private boolean storeDynParam(DynamicParameter p, int index) {
		boolean success = false;
		// Neuen Parameter erzeugen
		DynamicParameter dynParam = createDynParam();

		if (null != dynParam) {
			// The old object is removed before its replacement is inserted at the same index, so
			// the Appid does not hold both; on invalid input neither step runs and the original
			// stays.
			m_appid.removeDynamicParameter(p);							//Objekt entfernen in Appid
			m_appid.addDynamicParameter(dynParam, index);	//Wieder einfügen an gewünschter Position in Appid
			//Speichern
			m_etDynamicParameter.SaveAppid();
			success = true;
		}
		return success;
	}

	/**
	 * Dieser Mouselistener beendet das Fenster bei MouseReleased-Events
	 * Erweiterbar für weitere Tasks
	 *
	 */
	class ExitMouseInputAdapter extends MouseInputAdapter {
		/**
		 * Target index fixed when the listener is built in setDynParam.
		 */
		int m_index;
		/**
		 * Standardkonstruktor
		 * @param index Zielindex im Appid
		 */
		public ExitMouseInputAdapter(int index) {
			m_index = index;
		}
		/**
		 * Dient zum Ausführen weiterer Aufgaben
		 * @param index Zielindex, der durch Super-Objekt gefüllt wird
		 * @return true wenn das Fenster geschlossen werden soll
		 */
		boolean doAction(int index) {
			// Default action does nothing and always allows hiding; subclasses return the save
			// result instead.
			return true;		
		}
	
		/**
		 * Verarbeit die Mausevents
		 */
		public void mouseReleased(MouseEvent e) {
			// Other mouse buttons are ignored, so only a left-button release can save or hide.
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (doAction(m_index)) {
					m_this.setVisible(false);
				}
			}
		}
	}
}
