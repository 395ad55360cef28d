/*
 * Swing field-editor panel for nested fieldsets. It replaces the base panel's field name items and
 * tool box with a selector panel, which holds a fieldset combo box, an optional field combo box,
 * input-combination LEDs showing the fieldset index in binary, and a teach-in LED. initEditorPanel
 * wires the shared controllers and model into the child panels and builds the selector. Each
 * selection change, and setFieldItems, posts a call to activateBackgroundFields on the event
 * queue; that call switches the active background fields, sets the working field and refreshes the
 * LEDs, undo/redo state and edit border. The selector must be built before
 * activateBackgroundFields or updateBorder run, since they read its arrays, combo boxes and
 * borders.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.CoordinatePanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Worker;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class FieldEditorNestedPanel extends FieldEditorPanel
{
private static final long serialVersionUID = -7585104492734150584L;
private static final ResourceDriver RES = ResourceDriver.getResourceDriver(FieldEditorNestedPanel.class);
/**
 * Edge length in pixels to which every LED image is scaled.
 */
private static int ICON_SIZE = 16;
/**
 * Borders applied by updateBorder: the changed one wraps the unchanged one in a blue line, so an
 * edited working field is marked by an extra outline.
 */
private Border compoundUnChanged;
private Border compoundChanged;
/**
 * Number of consecutive field numbers forming one fieldset, read from the field evaluation config;
 * fieldset f owns fields f*m_fieldsPerFieldset+1 through (f+1)*m_fieldsPerFieldset.
 */
private int m_fieldsPerFieldset;
/**
 * Fieldset combo labels, one per fieldset that fits into the configured maximum field count; its
 * length also bounds the fields that activateBackgroundFields deactivates.
 */
private String m_fields[];
private JComboBox m_fieldsetSelectionComboBox;
private JComboBox m_fieldSelectionCombobox;
/**
 * Bit number labels and matching LED labels, one pair per input bit needed to address the
 * fieldsets present in the model.
 */
private javax.swing.JLabel m_lblBits[];
private javax.swing.JLabel m_lblLEDs[];
private javax.swing.JLabel m_lblTeachInActive;
private javax.swing.JLabel m_lblLEDTeachInActive;
private javax.swing.JPanel m_InputCombination;
private ImageIcon m_imageOff;
private ImageIcon m_imageOn;
private ImageIcon m_imageRed;
protected final static Insets INSET = new Insets(2, 2, 2, 2);
protected final static Insets INSET2 = new Insets(2,14, 2, 2);
private JPanel m_eastHelperPanel;
  
  public FieldEditorNestedPanel(FieldEditorModel model, FieldEditorController controller, ScannerAdapterConfig config,Worker worker)
  {
	  super(model,controller, config, worker);
  }

  @Override
protected void createFieldItems()
  {
  }

  /**
   * The nested panel has no field name and number items. Called when the control is shown, after the
   * stored working field is set up: once the current event has finished, this activates the fieldset
   * and field the combo boxes select, as a change of them does, so the editor opens on fieldset 1.
   */
  @Override
public void setFieldItems()
  {
	SwingUtilities.invokeLater(new Runnable() 
	{
		public void run() 
		{
			int offset = 0;
			// The field combo box exists only for non-nested configurations with more than one
			// field per fieldset, so without it the offset stays 0 and the first field of the
			// fieldset is chosen.
			if(!m_model.getFieldEvalConfig().isFieldsetNested() && m_fieldSelectionCombobox != null)
			{
				// Combo order is reversed against field order: with 3 fields per fieldset, index 0
				// gives offset 2, the last field of the set.
				offset = m_fieldsPerFieldset - m_fieldSelectionCombobox.getSelectedIndex() -1;
			}
			activateBackgroundFields(m_fieldsetSelectionComboBox.getSelectedIndex(),offset);
			FieldEditorNestedPanel.this.editModeChanged();
			m_controller.modelChanged(ModelChangedEvent.ALL);
		}
	});
  }
  
  @Override
protected void initEditorPanel(ScannerAdapterConfig config)
  {
	m_eastHelperPanel = new JPanel(new BorderLayout());
	
	// The button panel and field point panel are registered as model change listeners so that the
	// modelChanged calls made after each selection refresh them.
	m_controller.addModelChangeListener(m_buttonPanel);
	m_eastPanel.add(m_eastHelperPanel,BorderLayout.CENTER);
	m_fieldPointPanel = new FieldPointPanel(m_model, m_fieldEditorController);
	m_controller.addModelChangeListener(m_fieldPointPanel);
	m_eastHelperPanel.add(m_fieldPointPanel,BorderLayout.CENTER);

	m_fieldBaseButtonPanel.setFieldEditorController(m_fieldEditorController);
	m_buttonPanel.setFieldEditorController(m_fieldEditorController);
	m_undoRedoButtonPanel.setFieldEditorController(m_fieldEditorController);
	m_editorCoordinatePanel.setFieldEditorController(m_fieldEditorController);
	m_editorCoordinatePanel.setFieldEditorModel(m_model);
	m_fieldBaseButtonPanel.hideBackgroundButton();
	// Scan data display is switched on while this editor is active.
	m_controller.setICCScanActive(true);
	getScanDisplayControlPanel().updateScanDataActive(true);
    // Built last, because it adds the selector to m_eastHelperPanel, which is created above.
    createFieldSelectionToolComboBox(config);
  }

  @Override
protected void createToolBox()
  {
  }
  
  /**
   * Creates the fieldset selection panel with the input combination LEDs,
   * the teach-in state and the compound borders.
   */
  private void createFieldSelectionToolComboBox(ScannerAdapterConfig config)
  {
  	m_fieldsPerFieldset = m_model.getFieldEvalConfig().getFieldsPerFieldset();
	boolean fieldsetNested = m_model.getFieldEvalConfig().isFieldsetNested();
  	
	m_InputCombination = new javax.swing.JPanel();
	m_InputCombination.setBorder(new javax.swing.border.TitledBorder(RES.getString("TxtFEMon.InputCombination.Label")));
	GridBagLayout layout = new GridBagLayout();
	m_InputCombination.setLayout(layout);
	int count;
	// Offline with stored offline fields, the fieldset count comes from those parameters;
	// otherwise it comes from the background field data.
	if(!m_model.isOnline() && m_model.hasOfflineFields())
	{
		count = m_model.getFieldEvalConfig().getOfflineFieldParam().length/m_fieldsPerFieldset;
	}
	else
	{
		count = m_model.getBackgroundFieldData().length/m_fieldsPerFieldset;
	}

	// number of input bits needed to address all fieldsets
	int bits = 0;
	// Counts halvings down to 1, i.e. floor(log2(count)): 16 fieldsets give 4 bits, 5 give 2, and
	// 0 or 1 give none.
	while(count > 1)
	{
		count /=2;
		bits++;
	}
	m_lblBits = new javax.swing.JLabel[bits];
	m_lblLEDs = new javax.swing.JLabel[m_lblBits.length];
	
	for (int i = 0; i < m_lblBits.length; i++) 
	{
		m_lblBits[i] = new javax.swing.JLabel(Integer.toString(i+1));
		m_lblBits[i].setToolTipText(RES.getString("TxtFEMon.InputCombination.ToolTip"));
		m_lblLEDs[i] = new javax.swing.JLabel("");
		m_lblLEDs[i].setToolTipText(RES.getString("TxtFEMon.InputCombination.ToolTip"));
	}
	// The fieldset combo offers every fieldset the device config allows, which can be more than
	// the count used for the LEDs; e.g. 32 fields at 2 per set give 16 entries.
	int maxFieldSetCount = config.getMaxNumberOfFields()/m_fieldsPerFieldset;
	m_fields = new String[maxFieldSetCount];
	for (int i = 0; i < maxFieldSetCount; i++)
	{
		m_fields[i] = RES.getString("TxtFEMon.ComboFieldSet.Label") + (i+1);
	}
	m_fieldsetSelectionComboBox = new JComboBox(m_fields);
	m_fieldsetSelectionComboBox.setToolTipText(RES.getString("TxtFEMon.ComboFieldSet.ToolTip"));
	m_fieldsetSelectionComboBox.setRenderer( new DefaultListCellRenderer() 
	{
		private static final long serialVersionUID = 4917603425511679935L;

		@Override
		public void setText(String string) 
		{
			super.setText(string);
		}
	});
	m_imageOff = new ImageIcon(RES.getImage("bitView.led_off_16").getScaledInstance(ICON_SIZE,ICON_SIZE,Image.SCALE_SMOOTH));
	m_imageOn = new ImageIcon(RES.getImage("bitView.led_orange_16").getScaledInstance(ICON_SIZE,ICON_SIZE,Image.SCALE_SMOOTH));
	m_imageRed = new ImageIcon(RES.getImage("bitView.led_red_16").getScaledInstance(ICON_SIZE,ICON_SIZE,Image.SCALE_SMOOTH));
	
	m_lblTeachInActive = new javax.swing.JLabel(RES.getString("TxtFEMon.TeachInState.Label"));
	m_lblLEDTeachInActive = new javax.swing.JLabel();
	m_lblLEDTeachInActive.setIcon(m_imageOff);
  	JPanel panel = new JPanel();
	LineBorder changedLineBorder = new LineBorder(new Color(0, 132, 196));
	LineBorder unchangedLineBorder = new LineBorder(getBackground());
	panel.setBorder(BorderFactory.createTitledBorder(RES.getString(
	"TxtFEMon.FieldSelection.Label")));
	// compoundUnChanged is still null here, so it becomes a single line in the panel's background
	// colour.
	compoundUnChanged = BorderFactory.createCompoundBorder(unchangedLineBorder, compoundUnChanged);
	compoundChanged = BorderFactory.createCompoundBorder(changedLineBorder, compoundUnChanged);
	GridBagLayout panelLayout = new GridBagLayout();
	panel.setLayout(panelLayout);
	
	// Nested configurations and single-field fieldsets need no field choice, so the field combo
	// box and its listener are not created.
	if(!fieldsetNested && m_fieldsPerFieldset > 1)
	{
		String[] strings = new String[m_fieldsPerFieldset];
		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = RES.getString("TxtFEMon.Field.Label") + (i+1);
		}
		m_fieldSelectionCombobox = new JComboBox(strings);
		m_fieldSelectionCombobox.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Deferred so the combo box's selection is settled and the work runs after the
				// current event has finished.
				SwingUtilities.invokeLater(new Runnable() 
				{
		
					public void run() 
					{
						int offset = 0;
						if(!m_model.getFieldEvalConfig().isFieldsetNested())
						{
							offset = m_fieldsPerFieldset - m_fieldSelectionCombobox.getSelectedIndex() -1;
						}
						activateBackgroundFields(m_fieldsetSelectionComboBox.getSelectedIndex(),offset);
						FieldEditorNestedPanel.this.editModeChanged();
						m_controller.modelChanged(ModelChangedEvent.ALL);
					}
				});
			}
		});
		
		// Components are placed on a grid: fieldset combo row 0, input LEDs row 1, field combo row
		// 2, teach-in row 3. A width of m_lblBits.length that is 0 equals
		// GridBagConstraints.REMAINDER, spanning the rest of the row.
		GridBagUtil.addComponent(panel,panelLayout,m_fieldSelectionCombobox,0,2,m_lblBits.length,1,1.0,1.0,GridBagConstraints.BOTH,INSET);
	}
	GridBagUtil.addComponent(panel,panelLayout,m_fieldsetSelectionComboBox,0,0,m_lblBits.length,1,1.0,1.0,GridBagConstraints.BOTH,INSET);
	for (int i = 0; i < m_lblBits.length; i++)
	{
		GridBagUtil.addComponent(m_InputCombination,layout,m_lblBits[i],i,1,1,1,1.0,1.0,GridBagConstraints.NONE,INSET);
		GridBagUtil.addComponent(m_InputCombination,layout,m_lblLEDs[i],i,2,1,1,1.0,1.0,GridBagConstraints.NONE,INSET);
	}
	GridBagUtil.addComponent(panel,panelLayout,m_InputCombination,0,1,2,1,1.0,1.0,GridBagConstraints.BOTH,INSET);
	GridBagUtil.addComponent(panel,panelLayout,m_lblTeachInActive,0,3,1,1,1.0,1.0,GridBagConstraints.NONE,INSET);
	GridBagUtil.addComponent(panel,panelLayout,m_lblLEDTeachInActive,1,3,1,1,1.0,1.0,GridBagConstraints.NONE,INSET);
  	
	m_fieldsetSelectionComboBox.addActionListener(new ActionListener() 
	{
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					int offset = 0;
					if(!m_model.getFieldEvalConfig().isFieldsetNested() && m_fieldSelectionCombobox != null)
					{
						offset = m_fieldsPerFieldset - m_fieldSelectionCombobox.getSelectedIndex() -1;
					}
					activateBackgroundFields(m_fieldsetSelectionComboBox.getSelectedIndex(),offset);
					FieldEditorNestedPanel.this.editModeChanged();
					m_controller.modelChanged(ModelChangedEvent.ALL);
				}
			});
		}
	});

	
	m_eastHelperPanel.add(panel,BorderLayout.NORTH);
	panel.setMinimumSize(new Dimension(400, 20));
	// With fewer than two fieldsets there is nothing to choose, so the selector is hidden.
	if(config.getMaxNumberOfFields() / m_fieldsPerFieldset < 2)
	{
		panel.setVisible(false);
	}
  }

  /**
   * Field numbers are 1-based while fieldSet and fieldNumber are 0-based. All fields up to
   * m_fields.length*m_fieldsPerFieldset are switched off and the selection is closed before only
   * the chosen fieldset is switched on, so exactly one fieldset stays active. Example with 3 per
   * set, fieldSet 2, fieldNumber 2: fields 7, 8 and 9 are activated, field 3 of the set is
   * selected and field 9 becomes the working field.
   */
  public void activateBackgroundFields(int fieldSet,int fieldNumber)
  {
  	//deactive all
  	for (int i = 1 ; i <= m_fields.length*m_fieldsPerFieldset;i++)
	{
  		m_fieldEditorController.activateBackgroundField(i,false);
	}
  	m_fieldEditorController.endBackgroundFieldSelection();
  	//activate active selection
	for (int i = 1 ; i <= m_fieldsPerFieldset;i++)
  	{
		m_fieldEditorController.activateBackgroundField((fieldSet * m_fieldsPerFieldset) + i,true);
  	}
  	m_fieldEditorController.selectFieldInFieldset(fieldNumber + 1);
  	m_model.setWorkingFieldData(m_fieldEditorController.getFieldByNumber(((fieldSet * m_fieldsPerFieldset) + (1+fieldNumber))));
  	updateUndoRedo();
  	
  	
  	// The LEDs show the fieldset index in binary. The last byte holds bit 0, so LED i reads byte
  	// 31-i, and 49 is the character '1'. Fieldset 5 (binary 101) lights LEDs 1 and 3.
  	byte   bytesBuffer[] = this.getBytes(fieldSet);
	for (int i = 0; i < m_lblLEDs.length; i++)
		if ( bytesBuffer[31 - i] == 49)
			m_lblLEDs[i].setIcon(m_imageOn);
		else
			m_lblLEDs[i].setIcon(m_imageOff);
  }
  
  /**
   * Returns the 32 bits of the value as '0'/'1' characters, most significant bit first.
   */
  private byte[] getBytes(int target)
	{
		int bit;
		// The mask is the sign bit; shifting target left each round brings every bit into that
		// position in turn, from bit 31 down to bit 0.
		int mask = 1 << 31;
		StringBuffer sBuffer = new StringBuffer(35);

		for (int i = 1; i <= 32; ++i)
		{
			bit = target & mask;
			sBuffer.append(bit == 0 ? '0' : '1');
			target <<= 1;
		}

		return (sBuffer.toString().getBytes());
	}
@Override
protected CoordinatePanel createCoordinatePanel() {

	m_editorCoordinatePanel  = new EditorCoordinateNestedPanel();
	return m_editorCoordinatePanel;
}
/**
 * Runs later on the event queue, so the undo/redo, upload/download and border state reflect the
 * working field just set by activateBackgroundFields.
 */
@Override
void updateUndoRedo()
{
	SwingUtilities.invokeLater(new Runnable() {
		public void run() 
		{
			m_undoRedoButtonPanel.updateRedoState();
			m_undoRedoButtonPanel.updateUndoState();
			m_fieldBaseButtonPanel.updateUpDownloadState();
			updateBorder(m_model.isEditChanged());
		}
	});
}

/**
 * Only switches between the two compound borders built with the selector, so it needs
 * createFieldSelectionToolComboBox to have run first.
 */
public void updateBorder(boolean isEditChanged)
{
	if(isEditChanged)
    {
    	setBorder(compoundChanged);
    }
    else
    {
    	setBorder(compoundUnChanged);
    }
}

@Override
public void teachInStateChanged(boolean isTeachInActive)
{
	// Icons are created on demand, and the LED label is checked for null, so the call still works
	// before the selector panel has been built.
	if(isTeachInActive)
	{
		if(m_imageRed == null)
			m_imageRed = new ImageIcon(RES.getImage("bitView.led_red_16").getScaledInstance(ICON_SIZE,ICON_SIZE,Image.SCALE_SMOOTH));
		if(m_lblLEDTeachInActive != null)
			m_lblLEDTeachInActive.setIcon(m_imageRed);
	}
	else
	{
		if(m_imageOff == null)
			m_imageOff = new ImageIcon(RES.getImage("bitView.led_off_16").getScaledInstance(ICON_SIZE,ICON_SIZE,Image.SCALE_SMOOTH));
		if(m_lblLEDTeachInActive != null)
			m_lblLEDTeachInActive.setIcon(m_imageOff);
	}
}

@Override
void onlineStateChanged() {

	super.onlineStateChanged();
	// The upload/download buttons depend on the online state, so they are refreshed after the base
	// class has handled the change.
	m_fieldBaseButtonPanel.updateUpDownloadState();
	
}
}
