/*
 * Swing panel for editing a dynamic field numerically: the initial rectangle (from the parent
 * panel) plus a maximum height and a maximum speed. Stored integers are shown divided by 1000 and
 * read back multiplied by 1000 with truncation. The Edit button seeds a local undo stack with a
 * clone and starts editing. Preview checks the typed values with the controller, stores a
 * temporary field or falls back to the last in-range undo entry, then asks the user to confirm.
 * Model change events refresh the text fields on the event thread while not editing, and Tab wraps
 * between the speed field and the first model-point field.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.DistanceTextField;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldDyn;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Adds a "maximum field" group below the parent's initial-field group.
 */
public class FieldDynNumericPanel extends FieldRectNumericPanel {
	
	private static final long serialVersionUID = 821201241683527338L;

	private Box m_boxInitialField;
	private Box m_boxMaximumField;
	
	// Maximum field
	private JLabel m_lblHeightMax;
	private DistanceTextField m_txtHeightMax;
	private JLabel m_lblHeightMaxUnit;

	private JLabel m_lblSpeed;
	private DistanceTextField m_txtSpeed;
	private JLabel m_lblSpeedUnit;

	private String m_speedEntity;

	/**
	 * Attached to the max-height field in addChangeListener and detached in removeChangeListener.
	 */
	private RectFocusListener m_heightMaxListener;
	
	public FieldDynNumericPanel(FieldEditorModel model, FieldEditorController controller) {
		super(model, controller);
	}
	
	@Override
	protected void init() {
		
		setBorder(new TitledBorder(RES.getString("TxtFEMon.FielPointDynGrp.Label")));
		
		m_box = Box.createVerticalBox();
		
		// Clears any edited-point marker before listeners and components are created.
		m_model.setRectNumericEditedPoint(FieldEditorModel.RECT_NUM_EDIT_NONE);
		
		// Must run before the sub-panels are built: initRectPropertyMaxFieldPanel reads
		// m_speedEntity, and addChangeListener later uses m_heightMaxListener.
		initRectFocusListener();
		initEntityLabels();
		
		m_boxInitialField = Box.createVerticalBox();
		m_boxInitialField.setBorder(new TitledBorder(RES.getString("TxtFEMon.InitialFieldGrp.Label")));
		m_boxMaximumField = Box.createVerticalBox();
		m_boxMaximumField.setBorder(new TitledBorder(RES.getString("TxtFEMon.MaximumFieldGrp.Label")));			

		m_boxInitialField.add(initModelPointPanel());
		m_boxInitialField.add(initRectPropertyPanel(false));
		
		m_boxMaximumField.add(initRectPropertyMaxFieldPanel()); 
		
		m_box.add(m_boxInitialField);
		m_box.add(m_boxMaximumField);
		
		m_box.add(initButtonPanel());
		addButtonListener();
		
		// Blocks until the model event worker has run modelChanged; that method only posts the
		// text-field refresh to the event thread, so the values appear after init returns.
		m_controller.getScanViewController().getModelEventWorker().enqueueAndBlock(new Runnable() {
			public void run() {
				modelChanged(ModelChangedEvent.ALL);
			}
		});
		
		// Fields start read-only until the Edit button enables editing.
		this.setEditModeActive(false);
		
		add(m_box);	

		// With the default Tab and Shift+Tab traversal keys removed from these fields, the key
		// listeners added below decide where focus goes, closing the loop between the last and
		// first fields.
		m_txtSpeed.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		this.getTxtModelPointX().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
		this.getTxtModelPointDistance().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);

		m_txtSpeed.addKeyListener(createForwardKeyListener());
		this.getTxtModelPointX().addKeyListener(createBackKeyListener());
		this.getTxtModelPointDistance().addKeyListener(createBackKeyListener());
		
		// Registered last so events only reach a fully built panel.
		m_controller.getScanViewController().addModelChangeListener(this);
	}

	@Override
	protected void initEntityLabels() {
		super.initEntityLabels();
		
		this.m_speedEntity = RES.getString("TXTFEMon.Speed.Entity");
	}
	
	@Override
	protected void initRectFocusListener() {
		super.initRectFocusListener();
		
		m_heightMaxListener = new RectFocusListener(5);
	}
	
	private JPanel initRectPropertyMaxFieldPanel() {
		m_lblHeightMax = new JLabel(RES.getString("TxtFEMon.RectLengthMax.Label"));
		m_lblHeightMaxUnit = new JLabel(this.getDistanceEntity());
		
		m_txtHeightMax = new DistanceTextField();
		
		m_txtHeightMax.setToolTipText(RES.getString("TxtFEMon.RectLengthMax.ToolTip"));
		
		m_lblSpeedUnit = new JLabel(this.m_speedEntity);
		m_lblSpeed = new JLabel(RES.getString("TxtFEMon.SpeedMax.Label"));
		m_txtSpeed = new DistanceTextField();
		m_txtSpeed.setToolTipText(RES.getString("TxtFEMon.SpeedMax.ToolTip"));
		
		// Width is fixed at 200 whatever the content, and only the height comes from the layout.
		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 1L;

			public Dimension getPreferredSize() {
				return new Dimension(200, super.getPreferredSize().height);
		    }
		};
		GridBagLayout gbl1 = new GridBagLayout();

		panel.setLayout(gbl1);

		// Row 0 holds the max height and row 1 the speed; columns are 0 for the label, 3 for the
		// field and 7 for the unit.
		int yPos = 0;
		GridBagUtil.addComponent(panel, gbl1, m_lblHeightMax, 0, 0, 2, 1, 2, 2,
				INSET);
		GridBagUtil.addComponent(panel, gbl1, m_txtHeightMax, 3, 0, 2, 1, 2, 2,
				INSET);
		GridBagUtil.addComponent(panel, gbl1, m_lblHeightMaxUnit, 7, 0, 1, 1, 2,
				2, INSET);
		++yPos;
		GridBagUtil.addComponent(panel, gbl1, m_lblSpeed, 0, yPos, 2, 1, 2, 2,
				INSET);
		GridBagUtil.addComponent(panel, gbl1, m_txtSpeed, 3, yPos, 2, 1, 2, 2,
				INSET);
		GridBagUtil.addComponent(panel, gbl1, m_lblSpeedUnit, 7, yPos, 1, 1, 2,
				2, INSET);
		
		return panel;		
	}

	private void addButtonListener() {
		getBtnEdit().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field is fetched when the button is clicked, so it is the working data
				// current at that moment.
				FieldDyn fieldDyn = m_model.getWorkingFieldData().getFieldDyn();
				startEditField(fieldDyn);
			}
		});
		getBtnAbort().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				abortEditField();
			}
		});
		getBtnPreview().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FieldDyn fieldDyn = m_model.getWorkingFieldData().getFieldDyn();
				commitEditedField(fieldDyn);
			}
		});
	}

	@Override
	protected void addChangeListener() {
		super.addChangeListener();
		
		// Paired with the removal in removeChangeListener; calling add twice without a remove
		// would attach the listener twice.
		m_txtHeightMax.addFocusListener(m_heightMaxListener);
	}
	
	@Override
	protected void removeChangeListener() {
		super.removeChangeListener();
		
		m_txtHeightMax.removeFocusListener(m_heightMaxListener);
	}
	
	@Override
	protected void setEditModeActive(boolean isActive) {
		super.setEditModeActive(isActive);
		
		m_txtHeightMax.setEditable(isActive);
		m_txtSpeed.setEditable(isActive);
	}
	
	/**
	 * Commits only after setPreviewDynamicField has filled the temporary fields. An in-range
	 * preview may be applied after confirmation; an out-of-range one lets the user keep editing
	 * from the last valid values or leave edit mode. Every path clears both temporary fields and
	 * broadcasts a full model change.
	 */
	protected void commitEditedField(FieldDyn fieldDyn) {
		setPreviewDynamicField();
		// A null out-of-range field means the typed values passed the controller's range check.
		if (m_model.getWorkingFieldData().getTempFieldDynOutOfRange() == null) {
			if (JOptionPane.showConfirmDialog(this, RES.getString("TxtFEMon.ConfirmEditedField.Message"), RES.getString("TxtFEMon.ConfirmEditedField.Title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				FieldDyn modalFieldDyn = m_model.getWorkingFieldData().getTempFieldDyn();
				// Copies the confirmed preview into the field passed in, then flags the model as
				// changed.
				fieldDyn.adjustFieldDyn(modalFieldDyn.getModelPoint(), modalFieldDyn.getRotAngle(), modalFieldDyn.getDimension(), modalFieldDyn.getDimensionMax(), modalFieldDyn.getSpeedMax());
				m_model.setEditChanged(true);
				m_model.getWorkingFieldData().setTempFieldDyn(null);
				m_model.getWorkingFieldData().setTempFieldDynOutOfRange(null);
				this.removeChangeListener();
				setEditModeActive(false);
				m_controller.setEditMode(getEditModeBeforeNumericEdit());
				m_model.getWorkingFieldData().setTempFieldDyn(null);
				m_model.getWorkingFieldData().setTempFieldDynOutOfRange(null);
				updateRedoUndo();
				m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
			} else {
				m_model.getWorkingFieldData().setTempFieldDyn(null);
				m_model.getWorkingFieldData().setTempFieldDynOutOfRange(null);
				m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
			}
		} else {
			// On yes, the text fields are reset to the last valid entry, which
			// getLastValidFieldDynFromLocalUndoStack removed from the stack. addFieldToUndoStack
			// reads those fields and pushes that entry back, and edit mode stays on. On no, edit
			// mode ends without applying anything.
			if (JOptionPane.showConfirmDialog(this, RES.getString("TxtFEMon.ChooseProceeding.Message"), RES.getString("TxtFEMon.ChooseProceeding.Title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				setNumericValuesFromFieldDyn(m_model.getWorkingFieldData().getTempFieldDyn());
				addFieldToUndoStack();
				m_model.getWorkingFieldData().setTempFieldDyn(null);
				m_model.getWorkingFieldData().setTempFieldDynOutOfRange(null);
				m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);				
			} else {
				setEditModeActive(false);
				m_model.getWorkingFieldData().setTempFieldDyn(null);
				m_model.getWorkingFieldData().setTempFieldDynOutOfRange(null);
				m_controller.setEditMode(getEditModeBeforeNumericEdit());
				m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);								
			}
		}
	}

	protected void startEditField(FieldDyn fieldDyn) {
		// The stack is seeded before the parent starts editing, so an in-range fallback exists
		// from the first preview.
		initUndoStack(fieldDyn);
		super.startEditField(fieldDyn);
	}
	
	@Override
	protected void abortEditField() {
		super.abortEditField();
	}

	/**
	 * Holds at most the one clone afterwards; if cloning fails the stack stays empty and a later
	 * fallback lookup throws.
	 */
	protected void initUndoStack(FieldDyn fieldData) {
		getUndoStack().clear();
		try {
			getUndoStack().add((FieldDyn) fieldData.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addFieldToUndoStack() {
		// Builds the entry from the current text-field contents, not from the model.
		FieldDyn fieldDynFromValues = this.getFieldDynFromValues();
		getUndoStack().add(fieldDynFromValues);
	}

	protected void setNumericValuesFromFieldDyn(FieldDyn fieldDyn) {
		if (fieldDyn != null) {
			super.setNumericValuesFromField(fieldDyn);
			// Display scale: a stored max height of 2500 is shown as 2.5.
			m_txtHeightMax.setValue(fieldDyn.getDimensionMax().getHeight() / 1000d);
			m_txtSpeed.setValue(fieldDyn.getSpeedMax() / 1000d);
		}
	}

	protected void setPreviewDynamicField() {
		FieldDyn tempFieldDyn = getFieldDynFromValues();
		
		// An out-of-range result keeps a clone of the rejected values for display, while the
		// temporary field becomes the newest in-range entry taken off the undo stack.
		if (!this.m_controller.isFieldDynInRange(tempFieldDyn)) {
			try {
				m_model.getWorkingFieldData().setTempFieldDynOutOfRange((FieldDyn) tempFieldDyn.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			m_model.getWorkingFieldData().setTempFieldDyn(getLastValidFieldDynFromLocalUndoStack());				
		} else {
			m_model.getWorkingFieldData().setTempFieldDyn(tempFieldDyn);
		}
		
		m_controller.getScanViewController().modelChanged(ModelChangedEvent.ALL);
	}

	protected FieldDyn getFieldDynFromValues() {

		FieldRect fieldRectFromValues = getFieldFromValues();

		// Multiplies and truncates toward zero: 2.5 becomes 2500 and 1.2345 becomes 1234.
		int heightMax = (int) (m_txtHeightMax.getValueAsDouble() * 1000);
		int speedMax = (int) (m_txtSpeed.getValueAsDouble() * 1000);
				
		// Angle and distance come from the model point, and rotation, width and height from the
		// rectangle part read by the parent.
		FieldDyn fieldDyn = new FieldDyn(fieldRectFromValues.getModelPoint().getAngle(), fieldRectFromValues.getModelPoint().getDistance(), 
				fieldRectFromValues.getRotAngle(), fieldRectFromValues.getDimension().width, fieldRectFromValues.getDimension().height, 
				heightMax, speedMax);
		
		return fieldDyn;
	}

	protected FieldDyn getLastValidFieldDynFromLocalUndoStack() {

		FieldDyn fieldDyn;

		// Pops entries from the top until one is in range. Out-of-range entries are discarded, and
		// the returned entry is also removed from the stack. An empty stack ends the search with a
		// NullPointerException.
		do {
			if (getUndoStack().size() == 0) {
				throw new NullPointerException("Can't adjust the field to be a valid field. Undo stack is empty.");
			} else {
				fieldDyn = (FieldDyn) getUndoStack().get(getUndoStack().size() - 1);
				getUndoStack().remove(getUndoStack().size() - 1);
			}
		} while (!m_controller.isFieldDynInRange(fieldDyn));

		return fieldDyn;
	}
	

	@Override
	public void modelChanged(ModelChangedEvent e) {
		// Model events may arrive off the event thread, so the Swing updates are posted to it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// design 0 is the cartesian coordinate system
				FieldDynNumericPanel.this.setCartesianCoordinateSystem(m_controller.getScanViewController().getCoordinateSystemDesign() == 0);
				
				// Skipped while editing so that a model event does not overwrite the user's
				// unsaved input.
				if (!isEditModeActive() && m_model != null && m_model.getWorkingFieldData() != null) {
					FieldDyn fieldDyn = m_model.getWorkingFieldData().getFieldDyn();
					setNumericValuesFromFieldDyn(fieldDyn);
				}
			}
		});
	}
	
	private KeyListener createBackKeyListener() {
		return new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Reacts to the Tab character in keyPressed and jumps back to the speed field, the
				// last field in the order.
				if (e.getKeyChar() == '\t') {
					m_txtSpeed.requestFocus();
				}
			}
		};
	}
	
	private KeyListener createForwardKeyListener() {
		return new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyChar() == '\t') {
					// Forward from the speed field: design 0 (Cartesian) goes to the X field, any
					// other design to the distance field.
					if (m_controller.getScanViewController().getCoordinateSystemDesign() == 0) {
						getTxtModelPointX().requestFocus();
					} else {
						getTxtModelPointDistance().requestFocus();
					}
				}
			}
		};
	}
}
