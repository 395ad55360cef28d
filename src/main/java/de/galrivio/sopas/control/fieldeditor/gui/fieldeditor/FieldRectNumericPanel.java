package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.AngleTextField;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.DistanceTextField;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.JAngleSpinner;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Displays Angle, Distance, Rotation and Dimension of an field rectangle.
 *
 * <h3>The panel may be in following states:</h3>
 *
 * <h4>Orderly state</h4> The panel holds the values of the field rectangle but
 * they are not editable.
 *
 * <h4>Editing state</h4> Values can be modified.
 *
 * <p>
 *  The panel starts editing after _edit_ button is pressed. After
 *  _preview_ button is hit, the field parameters get transmitted
 *  (transient) to the scan view. The user now can take a look at the
 *  transient field rectangle and has to confirm the changes.
 *  Afterwards the field rectangle gets updated.
 *  Otherwise the transient field rectangle is discarded.
 */
public class FieldRectNumericPanel extends BaseNumericPanel {
    /* Serial version UID */
    private static final long serialVersionUID = 8388004320865478941L;
    
    /** Resource Driver */
    protected final static ResourceDriver RES = ResourceDriver.getResourceDriver(FieldRectNumericPanel.class);
    /** Standard insets for the layout */
    protected final static Insets INSET = new Insets(2, 2, 2, 2);

    /** Top level component for the panel */
    protected Box m_box;

    /** Yes, you have guessed it, this is the distance entity */
    private String m_distanceEntity;

    /** Yes, you have guessed it, this is the angle entity */
    private String m_angleEntity;

	private String m_coordinateX;
	private String m_coordinateY;
	private String m_coordinateDistance;
	private String m_coordinateAngle;
	private JLabel m_lblX;
	private JLabel m_lblY;
	
    private JLabel m_lblWidth, m_lblHeight, m_lblRotation;
    private JLabel m_lblXUnit, m_lblYUnit, m_lblWidthUnit, m_lblHeightUnit, m_lblRotationUnit;

    private DistanceTextField m_txtModelPointX;
    private DistanceTextField m_txtModelPointY;
    private DistanceTextField m_txtModelPointDistance;
    private AngleTextField m_txtModelPointAngle;

    private DistanceTextField m_txtWidth;
    private DistanceTextField m_txtHeight;
    private JAngleSpinner m_txtRotation;

    private JButton m_btnEdit;
    private JButton m_btnPreview;
    private JButton m_btnAbort;

    private int m_editModeBeforeNumericEdit;
    
    /** Editing Mode On or Off */
    private boolean m_editModeOn = false;

    private RectFocusListener m_modelPointListenerX;
    private RectFocusListener m_modelPointListenerY;
    private RectFocusListener m_widthPointListener;
    private RectFocusListener m_heightPointListener;
    private RectFocusListener m_rotationPointListener;
    
    /**
     * A stack for local undo Functionality. This stack keeps track of every
     * valid change to the field rectangle point. if the user enters invalid
     * data (e.g. out of range) it is possible to restore a valid state from
     * this list (getLastValidFieldFromLocalUndoStack).
     */
    private ArrayList<FieldRect> m_undoStack = new ArrayList<FieldRect>();

    /**
     * Constructor connecting to model and controller.
     *
     * @param model      field edit model
     * @param controller field edit controller
     */
    public FieldRectNumericPanel(FieldEditorModel model,	FieldEditorController controller) {
        super(model, controller);
    }

    /**
     * Initializes panel layout
     */
    @Override
    protected void init() {
        setBorder(new TitledBorder(RES.getString("TxtFEMon.FielPointRectGrp.Label"))); //$NON-NLS-1$

        // Alignment of the components
        m_box = Box.createVerticalBox();
        
        initEntityLabels();

        // set a default edited point
        m_model.setRectNumericEditedPoint(FieldEditorModel.RECT_NUM_EDIT_NONE);
        
        // Listener
        initRectFocusListener();
        
        // Add Layout
        m_box.add(initModelPointPanel());
        // Passing true includes the rotation row.
        m_box.add(initRectPropertyPanel( true));
        m_box.add(initButtonPanel());
        addButtonListener();
                
		// This runs modelChanged on the model event worker and waits for it. modelChanged only
		// posts the actual refresh to the event dispatch thread, so the fields are filled later.
		// All components must exist before this call.
		m_controller.getScanViewController()
				.getModelEventWorker().enqueueAndBlock(
						new Runnable() {
							@Override
							public void run() {
								modelChanged(ModelChangedEvent.ALL);
							}
						});
		
        // Set fields read-only.
        // They can be edited after the according button is pressed.		
        setEditModeActive( false);
        
        add(m_box);

        // workaround to ensure focus traversal with forward and back key
        m_txtHeight.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.emptySet());
        m_txtModelPointX.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.emptySet());
        m_txtModelPointDistance.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.emptySet());

        m_txtHeight.addKeyListener(createForwardKeyListener());
        m_txtModelPointX.addKeyListener(createBackKeyListener());
        m_txtModelPointDistance.addKeyListener(createBackKeyListener());
        // The panel registers for model changes last, after all components are built and the first
        // refresh is queued.
        m_controller.getScanViewController().addModelChangeListener(this);
    }

    // ********************************************************
    // ************* LISTENER ***********************
    // ********************************************************
    
    protected void initRectFocusListener() {
		// The X, Y, distance and angle fields all report edited point index 1. Distance and angle
		// reuse the X listener in addChangeListener.
		m_modelPointListenerX = new RectFocusListener(1);
		m_modelPointListenerY = new RectFocusListener(1);
		m_widthPointListener = new RectFocusListener( 3);
		m_heightPointListener = new RectFocusListener( 2);
		m_rotationPointListener = new RectFocusListener(4);
	}

    // ********************************************************
    // ************* ENTITIES ***********************
    // ********************************************************
    
    protected void initEntityLabels() {
        m_distanceEntity = RES.getString("TXTFEMon.Distance.Entity");         //$NON-NLS-1$
        m_angleEntity = RES.getString("TXTFEMon.Angle.Entity"); //$NON-NLS-1$
    }

    // ********************************************************
    // ************* ModelPoint PANEL (X/Y Coordinate) ***********************
    // ********************************************************
    
	/*
	 * Modelpoint panel
	 * contains Labels and Fields
	 */
    protected JPanel initModelPointPanel() {

        m_coordinateX = RES.getString("TxtFEMon.CoordinateX.Label");          //$NON-NLS-1$
        m_coordinateY = RES.getString("TxtFEMon.CoordinateY.Label");          //$NON-NLS-1$
        m_coordinateDistance = RES.getString("TXTFEMon.CoordinateDist.Label");          //$NON-NLS-1$
        m_coordinateAngle = RES.getString("TXTFEMon.CoordinateAngle.Label");          //$NON-NLS-1$

		// create relevant components
	    m_lblX = new JLabel(m_coordinateX);
	    m_lblY = new JLabel(m_coordinateY);
		m_lblXUnit = new JLabel(m_distanceEntity);
		m_lblYUnit = new JLabel(m_distanceEntity);

		m_txtModelPointX = new DistanceTextField();
		m_txtModelPointY = new DistanceTextField();
		m_txtModelPointDistance = new DistanceTextField();
		m_txtModelPointAngle = new AngleTextField();

		// create panel
		JPanel panel = new JPanel() {
            /** serial Version UID */
            private static final long serialVersionUID = 1L;

            /**
			 * determine preferred size ( x -> 200, y -> super)
			 */
			@Override
			public Dimension getPreferredSize() {
				// The preferred width is fixed at 200, and the height follows the content.
				return new Dimension(200, super.getPreferredSize().height);
			}
		};
		GridBagLayout layout = new GridBagLayout();
		panel.setBorder(new TitledBorder(RES
				.getString("TxtFEMon.RectBasePoint.Label")));
		panel.setLayout(layout);

		// Position coordinates
		int nCurRow = 0;
		GridBagUtil.addComponent(panel, layout, m_lblX,
				0, nCurRow, 2, 1, 2, 2, INSET);
		GridBagUtil.addComponent(panel, layout, m_txtModelPointX,
				3, nCurRow, 2, 1, 1, 1, INSET);
		// The distance field shares the X field's grid cell. setCartesianCoordinateSystem makes
		// only one of the two visible at a time.
		GridBagUtil.addComponent(panel, layout, m_txtModelPointDistance,
				3, nCurRow, 2, 1, 1, 1, INSET);
		GridBagUtil.addComponent(panel, layout, m_lblXUnit,
				7, nCurRow, 1, 1, 1, 1, INSET);
		
		nCurRow++;
		GridBagUtil.addComponent(panel, layout, m_lblY,
				0, nCurRow, 2, 1, 2, 2, INSET);
		GridBagUtil.addComponent(panel, layout, m_txtModelPointY,
				3, nCurRow, 2, 1, 1, 1, INSET);
		// The angle field shares the Y field's grid cell for the same reason.
		GridBagUtil.addComponent(panel, layout, m_txtModelPointAngle,
				3, nCurRow, 2, 1, 1, 1, INSET);
		GridBagUtil.addComponent(panel, layout, m_lblYUnit,
				7, nCurRow, 1, 1, 1, 1, INSET);

		return panel;
    }
    
    // ********************************************************
    // ************* RECT PROPERTIES PANEL (Width etc.) ***********************
    // ********************************************************
	/**
	 * Creates a panel containing all rectangle property fields
	 * This panel is separated from the Modelpoint panel.
	 */
    protected JPanel initRectPropertyPanel(final boolean a_isAngleFieldConfig) {
		// create relevant components
	    m_lblWidthUnit = new JLabel(m_distanceEntity);
		m_lblHeightUnit = new JLabel(m_distanceEntity);
		m_lblRotationUnit = new JLabel(" ");

		m_lblWidth = new JLabel(RES
				.getString("TxtFEMon.RectWidth.Label"));
		m_lblHeight = new JLabel(RES
				.getString("TxtFEMon.RectLength.Label"));
		m_lblRotation = new JLabel(RES
				.getString("TxtFEMon.RectRotation.Label"));

		m_txtWidth = new DistanceTextField();
		m_txtHeight = new DistanceTextField();
		m_txtRotation = new JAngleSpinner();

        m_txtWidth.setToolTipText(RES.getString("TxtFEMon.RectWidth.ToolTip"));
        m_txtHeight.setToolTipText(RES.getString("TxtFEMon.RectLength.ToolTip"));
        m_txtRotation.setToolTipText(RES.getString("TxtFEMon.RectRotation.ToolTip"));

		// create panel
		JPanel panel = new JPanel() {
            /** Serial Version UID */
            private static final long serialVersionUID = 1L;

            /**
			 * determine preferred size ( x -> 200, y -> super)
			 */
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(200, super.getPreferredSize().height);
			}
		};
		GridBagLayout layoutProp = new GridBagLayout();
		panel.setLayout(layoutProp);

		// Rectangle parameters
		int nCurRow = 0;
		
		// The rotation row is only added when requested by the caller.
		
		if ( a_isAngleFieldConfig){
			GridBagUtil.addComponent(panel, layoutProp, m_lblRotation,
					0, nCurRow, 2, 1, 2, 2, INSET);
			GridBagUtil.addComponent(panel, layoutProp, m_txtRotation,
					3, nCurRow, 2, 1, 2, 2, INSET);
			GridBagUtil.addComponent(panel, layoutProp, m_lblRotationUnit,
					7, nCurRow, 1, 1, 2, 2, INSET);
			nCurRow++;
		}
		
		GridBagUtil.addComponent(panel, layoutProp, m_lblWidth,
				0, nCurRow, 2, 1, 2, 2, INSET);
		GridBagUtil.addComponent(panel, layoutProp, m_txtWidth,
				3, nCurRow, 2, 1, 2, 2, INSET);
		GridBagUtil.addComponent(panel, layoutProp, m_lblWidthUnit,
				7, nCurRow, 1, 1, 2, 2, INSET);

		nCurRow++;
		GridBagUtil.addComponent(panel, layoutProp, m_lblHeight,
				0, nCurRow, 2, 1, 2, 2, INSET);
		GridBagUtil.addComponent(panel, layoutProp, m_txtHeight,
				3, nCurRow, 2, 1, 2, 2, INSET);
		GridBagUtil.addComponent(panel, layoutProp, m_lblHeightUnit,
				7, nCurRow, 1, 1, 2, 2, INSET);
		
		return panel;
    }

    /**
     * Creates the button panel.
     */
    protected JPanel initButtonPanel() {       
    	m_btnEdit = new JButton(
				RES.getString("TxtFEMon.EditBtn.Label")); //$NON-NLS-1$
		m_btnEdit.setToolTipText(
		        RES.getString("TxtFEMon.EditBtn.ToolTip"));
       
		m_btnAbort = new JButton(
				RES.getString("TxtFEMon.AbortBtn.Label")); //$NON-NLS-1$
		
        m_btnAbort.setToolTipText(
                RES.getString("TxtFEMon.AbortBtn.ToolTip"));
		
        m_btnPreview = new JButton(RES.getString("TxtFEMon.PreviewBtn.Label")); //$NON-NLS-1$
        
        m_btnPreview.setToolTipText(RES.getString("TxtFEMon.PreviewBtn.ToolTip"));

        JPanel button_panel = new JPanel();
        button_panel.add(m_btnEdit);
        button_panel.add(m_btnAbort);
        button_panel.add(m_btnPreview);
        button_panel.setLayout(new GridBagLayout());
        
        // Abort and preview are hidden until edit mode starts, and setEditModeActive toggles them
        // against the edit button.
        m_btnAbort.setVisible(false);
        m_btnPreview.setVisible(false);
        return button_panel;
    }
   
	/**
	 * Creates a KeyListener which can handle shift+tab keys
	 * 
	 * @return created KeyListener
	 */
    private KeyListener createBackKeyListener() {
		KeyListener keyListener = new KeyListener() {
			@Override
            public void keyPressed(KeyEvent e) {
				if ( e.getKeyChar() == '\t' ) {
					m_txtHeight.requestFocus();
				}
			}
		
			@Override
            public void keyReleased(KeyEvent e) {
			}
			
			@Override
            public void keyTyped(KeyEvent e) {
			}
		};  
		return keyListener;
	}
	
	/**
	 * Creates a KeyListener which can handle tab keys
	 * @return created KeyListener
	 */
    private KeyListener createForwardKeyListener() {
		KeyListener keyListener = new KeyListener() {
			@Override
            public void keyPressed(KeyEvent e) {
				// The wrap target depends on which coordinate fields are visible, since hidden
				// fields should not take focus.
				if ( e.getKeyChar() == '\t' ) {
					// 0 means cartesian coordinate system
					if(m_controller.getScanViewController().getCoordinateSystemDesign() == 0)
						m_txtModelPointX.requestFocus();
					else
						m_txtModelPointDistance.requestFocus();
				}
			}

			@Override
            public void keyReleased(KeyEvent e) {
			}
			
			@Override
            public void keyTyped(KeyEvent e) {
			}
		};  
		return keyListener;
	}
    
    // ********************************************************
    // ************* LISTENER ***********************
    // ********************************************************
	
	/**
	 * Inner Class - Tracks value changes of the rectangle fields, records
	 * them in the local undo stack and marks the edited point in the model.
	 */
	protected class RectFocusListener implements FocusListener {

		private int m_adjustPointIndex;
		private double m_lastValue;

		RectFocusListener(int a_adjustPointIndex) {
			m_adjustPointIndex = a_adjustPointIndex;
		}

		@Override
        public void focusGained(FocusEvent e) {
			// The class match is exact, so subclasses of these types fall through to the
			// exception. The rotation spinner's editor text field is a plain JFormattedTextField
			// and is handled by the third branch.
			if (e.getComponent().getClass().equals(DistanceTextField.class)) {
				m_lastValue = ((DistanceTextField) e.getComponent())
						.getValueAsDouble();
			} else if (e.getComponent().getClass().equals(
					AngleTextField.class)) {
				m_lastValue = ((AngleTextField) e.getComponent())
						.getValueAsDouble();
			} else if (e.getComponent().getClass().equals(
					JFormattedTextField.class)) {
				m_lastValue = (Double) ((JFormattedTextField) e.getComponent())
						.getValue();
			} else {
				throw new IllegalArgumentException(
						"Unknown editor class, can't get value from this component. Class is "
								+ e.getComponent().getClass().getName());
			}

			// The value at focus gain is stored, and is later compared in focusLost to decide
			// whether an undo entry is needed.
			m_model.setRectNumericEditedPoint(m_adjustPointIndex);
			m_controller.getScanViewController().modelChanged(
					ModelChangedEvent.ALL);
		}

		@Override
        public void focusLost(FocusEvent e) {
			double value;

			if (e.getComponent().getClass().equals(DistanceTextField.class)) {
				try {
					((DistanceTextField) e.getComponent()).commitEdit();
				} catch (ParseException exc) {

				}
				value = ((DistanceTextField) e.getComponent())
						.getValueAsDouble();
			} else if (e.getComponent().getClass().equals(AngleTextField.class)) {
				try {
					((AngleTextField) e.getComponent()).commitEdit();
				} catch (ParseException exc) {

				}
				value = ((AngleTextField) e.getComponent()).getValueAsDouble();
			} else if (e.getComponent().getClass().equals(
					JFormattedTextField.class)) {
				try {
					((JFormattedTextField) e.getComponent()).commitEdit();
				} catch (ParseException exc) {

				}
				value = (Double) ((JFormattedTextField) e.getComponent())
						.getValue();
			} else {
				throw new IllegalArgumentException(
						"Unknown editor class, can't get value from this component. Class is "
								+ e.getComponent().getClass().getName());
			}

			// An undo entry is pushed only if the value differs from the one seen on focus gain.
			// The entry is a snapshot of all displayed values, not just this field.
			if (value != m_lastValue) {
				addFieldToUndoStack();

				m_lastValue = value;
			}

			// The edited point index is set only while the view is notified. It is then reset to
			// 0, the same default that init sets.
			m_model.setRectNumericEditedPoint(m_adjustPointIndex);
			m_controller.getScanViewController()
					.modelChanged(ModelChangedEvent.ALL);
			m_model.setRectNumericEditedPoint(FieldEditorModel.RECT_NUM_EDIT_NONE);
		}
	}

    @Override
    public void resizePanel(int a_mode) {
    }

    // ********************************************************
    // ************* ChangeListener ***********************
    // ********************************************************
	/**
	 * Registers the rectangle point focus listeners at the text fields. If any
	 * value of the panel is modified, the change is recorded in the local undo
	 * stack.
	 */
    protected void addChangeListener() {
        m_txtModelPointX.addFocusListener(m_modelPointListenerX);    
        m_txtModelPointY.addFocusListener(m_modelPointListenerY);
        m_txtModelPointDistance.addFocusListener(m_modelPointListenerX);
        m_txtModelPointAngle.addFocusListener(m_modelPointListenerX);
        
        m_txtWidth.addFocusListener(m_widthPointListener);

        m_txtHeight.addFocusListener(m_heightPointListener);
        ((JSpinner.DefaultEditor) m_txtRotation.getEditor()).getTextField().addFocusListener(m_rotationPointListener);

    }

	/**
	 * Removes the rectangle point focus listener from all text fields again.
	 */
    protected void removeChangeListener() {
        ((JSpinner.DefaultEditor) m_txtRotation.getEditor()).getTextField().removeFocusListener(m_rotationPointListener);    
        m_txtModelPointX.removeFocusListener(m_modelPointListenerX);
        m_txtModelPointY.removeFocusListener(m_modelPointListenerY);
        m_txtModelPointDistance.removeFocusListener(m_modelPointListenerX);
        m_txtModelPointAngle.removeFocusListener(m_modelPointListenerX);
        m_txtWidth.removeFocusListener(m_widthPointListener);
        m_txtHeight.removeFocusListener(m_heightPointListener);
    }

    // ********************************************************
    // ************* BUTTONNS ***********************
    // ********************************************************
    
    private void addButtonListener(){
        m_btnEdit.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// The undo stack is seeded with a clone of the working rectangle before editing
				// starts. That clone is the oldest fallback for an out-of-range preview.
				final FieldRect field = m_model.getWorkingFieldData()
						.getFieldRect();
				initUndoStack(field);
				startEditField(field);
			}
		});

		m_btnAbort.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				abortEditField();
			}
		});

		m_btnPreview.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				final FieldRect field = m_model.getWorkingFieldData()
						.getFieldRect();
				commitEditedField(field);
			}
		});
	}

	/**
	 * Start to edit the point of a FieldRect. Connect listener and change to Edit mode.
	 * 
	 * @param a_object
	 *            current FieldRect to edit
	 */
	protected void startEditField(final FieldRect a_object) {
		// remember penmode for cancelling
		m_editModeBeforeNumericEdit = m_model.getEditMode();
		m_controller.setEditMode(FieldEditorModel.MODE_EDIT_NUMERIC);
		
		// Focus listeners are attached only for the duration of an edit. Undo entries are
		// therefore recorded only while editing.
		addChangeListener();
		setEditModeActive(true);
    }
    
	/**
	 * Initialize first field value for undo/redo @see m_undoStack.
	 * 
	 */
	protected void initUndoStack(final FieldRect a_field) {
	    m_undoStack.clear();
		try {
			m_undoStack.add((FieldRect) a_field.clone());
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Commit the current value of the field rectangle. Confirmation is
	 * necessary. If the entered field is out of range (can not be	placed in
	 * the scanner area), the last valid field will be set.
	 * 
	 * @param a_rectObject
	 *            current field rectangle
	 */
	protected void commitEditedField(final FieldRect a_rectObject) {

		// Transfers tempField
		setPreviewRectangleField();

		// A null out-of-range rectangle means setPreviewRectangleField accepted the entered
		// values.
		if (m_model.getWorkingFieldData().getTempFieldRectOutOfRange() == null) {
			if (JOptionPane.showConfirmDialog(this, RES
					.getString("TxtFEMon.ConfirmEditedField.Message"), //$NON-NLS-1$
					RES.getString("TxtFEMon.ConfirmEditedField.Title"), //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				FieldRect newRect = m_model.getWorkingFieldData()
						.getTempFieldRect();
				// The working rectangle is changed in place with the previewed values. Until this
				// line only the temporary rectangles were touched.
				a_rectObject.adjustFieldRect(newRect.getModelPoint(),newRect.getRotAngle(),newRect.getDimension());
				m_model.setEditChanged(true);
				m_model.getWorkingFieldData().setTempFieldRect(null);
				m_model.getWorkingFieldData().setTempFieldRectOutOfRange(null);

				removeChangeListener();
				setEditModeActive(false);
				m_controller.setEditMode(m_editModeBeforeNumericEdit);
				m_model.getWorkingFieldData().setTempFieldRect(null);
				m_model.getWorkingFieldData().setTempFieldRectOutOfRange(null);
				updateRedoUndo();
				m_controller.getScanViewController().modelChanged(
						ModelChangedEvent.ALL);
			} else {
				m_model.getWorkingFieldData().setTempFieldRect(null);
				m_model.getWorkingFieldData().setTempFieldRectOutOfRange(null);
				m_controller.getScanViewController().modelChanged(
						ModelChangedEvent.ALL);
			}
		} else {
			if (JOptionPane.showConfirmDialog(this, RES
					.getString("TxtFEMon.ChooseProceeding.Message"), //$NON-NLS-1$
					RES.getString("TxtFEMon.ChooseProceeding.Title"), //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

				// If the user accepts, the fields are reloaded with the last valid rectangle and
				// edit mode stays on. The restored values must be pushed again because
				// getLastValidFieldFromLocalUndoStack removed them from the stack. The push reads
				// the fields, so it has to follow setNumericValuesFromField.
				setNumericValuesFromField(m_model.getWorkingFieldData()
						.getTempFieldRect());
				// add the restored values to the undo stack one more time
				addFieldToUndoStack();

				m_model.getWorkingFieldData().setTempFieldRect(null);
				m_model.getWorkingFieldData().setTempFieldRectOutOfRange(null);

				m_controller.getScanViewController().modelChanged(
						ModelChangedEvent.ALL);
			} else {
				// If the user declines, edit mode ends and nothing is applied to the working
				// rectangle.
				setEditModeActive(false);
				m_model.getWorkingFieldData().setTempFieldRect(null);
				m_model.getWorkingFieldData().setTempFieldRectOutOfRange(null);
				m_controller.setEditMode(m_editModeBeforeNumericEdit);

				m_controller.getScanViewController().modelChanged(
						ModelChangedEvent.ALL);
			}
		}
	}

	/**
	 * Rolls back all changes.
	 */
	protected void abortEditField() {
		// Abort discards only the temporary rectangles. The working rectangle was never changed,
		// so nothing else needs to be restored.
		m_controller.setEditMode(m_editModeBeforeNumericEdit);

		setEditModeActive(false);
		m_model.getWorkingFieldData().setTempFieldRect(null);
		m_model.getWorkingFieldData().setTempFieldRectOutOfRange(null);
		m_controller.getScanViewController().modelChanged(
				ModelChangedEvent.ALL);
	}
	
	/**
	 * Returns, if edit mode is currently on or off
	 * @return				true if edit mode is on
	 */
	protected boolean isEditModeActive() {
		return m_editModeOn;
	}
	
	/**
	 * Activates/Disables edit mode.
	 * 
	 * @param a_isActive true if edit mode is to be activated.
	 *        false otherwise
	 */
	protected void setEditModeActive(boolean a_isActive) {
		m_editModeOn = a_isActive;
		
		// set input fields to read-only
		setEditorsEnabled( m_editModeOn);

		// toggle edit/preview button visibility
		m_btnEdit.setVisible( !m_editModeOn);
		
		m_btnAbort.setVisible( m_editModeOn);
		m_btnPreview.setVisible( m_editModeOn);
	}
    

    // ********************************************************
    // ************* EDITOR AVAILABILITY ***********************
    // ********************************************************
    
    /**
     * Sets the editability of all input fields
     * 
     * @param a_isEnabled	determines whether input
     * 						fields can be edited.
     */
	private void setEditorsEnabled(boolean a_isEnabled) {
		m_txtModelPointX.setEditable(a_isEnabled);
		m_txtModelPointY.setEditable(a_isEnabled);
		m_txtModelPointDistance.setEditable(a_isEnabled);
		m_txtModelPointAngle.setEditable(a_isEnabled);

		m_txtWidth.setEditable(a_isEnabled);
		m_txtHeight.setEditable(a_isEnabled);

		// The spinner itself is disabled as well as its text field, otherwise its arrow buttons
		// could still change the rotation.
		m_txtRotation.setEnabled(a_isEnabled);
		((JSpinner.DefaultEditor) m_txtRotation.getEditor()).getTextField()
				.setEditable(a_isEnabled);
	}

	/**
	 * Sets the appropriate Fieldlabels according to the coordinatesystem
	 * @param a_isCartesian true for the cartesian coordinate system, false for the polar one
	 */
	protected void setCartesianCoordinateSystem(boolean a_isCartesian){ 
		
		m_txtModelPointX.setVisible(a_isCartesian);		
		m_txtModelPointY.setVisible(a_isCartesian);
		m_txtModelPointDistance.setVisible(!a_isCartesian);	
		m_txtModelPointAngle.setVisible(!a_isCartesian);	
		
		if(a_isCartesian){
			m_lblX.setText(m_coordinateX);
			m_lblY.setText(m_coordinateY);     

			m_lblXUnit.setText(m_distanceEntity);
			m_lblYUnit.setText(m_distanceEntity);
		}
		else{
			m_lblX.setText(m_coordinateDistance);
			m_lblY.setText(m_coordinateAngle);     

			m_lblXUnit.setText(m_distanceEntity);
			m_lblYUnit.setText(m_angleEntity);
		}
		revalidate();
	}

    @Override
    public void modelChanged(final ModelChangedEvent a_event) {
    	// Model events can arrive off the event dispatch thread, so all Swing updates are posted
    	// to it.
    	SwingUtilities.invokeLater(new Runnable(){
			@Override
            public void run() {    
				setCartesianCoordinateSystem(m_controller.getScanViewController().getCoordinateSystemDesign() == 0);
				// While editing, model events do not overwrite the values being typed. Only the
				// coordinate system switch is applied.
				if (!isEditModeActive() && m_model != null && m_model.getWorkingFieldData() != null) {
					final FieldRect field = m_model.getWorkingFieldData().getFieldRect();
					setNumericValuesFromField(field);
				}
	    	}
    	});
    }

    // ********************************************************
    // ************* UNDO STACK ***********************
    // ********************************************************
    
    /**
     * Adds the current values of the field to the functions internal undo stack
     * (see m_undoStack). Has to be done after every modification to the
     * fields values to make shure the undo stack is always up to date.
     */
    protected void addFieldToUndoStack() {
        FieldRect tempFieldRect = getFieldFromValues();
        m_undoStack.add(tempFieldRect);
    }

    // ********************************************************
    // ************* MANIPULATE VALUES MODEL FIELD <-> GUI ***********************
    // ********************************************************

	/**
	 * Set values of the text components.
	 * 
	 * @param a_rectObject new field object
	 */
	protected void setNumericValuesFromField(final FieldRect a_rectObject) {
        if (a_rectObject != null) {
        	
            // Model values are shown divided by 1000, so 2500 is displayed as 2.5. Distance and
            // angle are shown without the view rotation.
            m_txtModelPointDistance.setValue(a_rectObject.getModelPoint().getDistance() / 1000.0);
            m_txtModelPointAngle.setValue(a_rectObject.getModelPoint().getAngle());
            
            // X and Y are shown mirrored about 90 when scan data mirroring is active and then
            // rotated by the view angle, as the view draws them.
            RealWorldPoint realWorldPoint = a_rectObject.getModelPoint();
            
            if (m_controller.getScanViewController().getModel().getScannerConfig().isScanDataMirroringActive() ){
            	realWorldPoint = realWorldPoint.mirror(90.0);
            }
            realWorldPoint = realWorldPoint.rotate(m_controller
					.getScanViewController().getModel()
					.getViewAngle());
            
            m_txtModelPointX.setValue(realWorldPoint.getX() / 1000.0);

            m_txtModelPointY.setValue(realWorldPoint.getY() / 1000.0);

            m_txtWidth.setValue(a_rectObject.getDimension().getWidth() / 1000.0);
            m_txtHeight.setValue(a_rectObject.getDimension().getHeight() / 1000.0);
            // The spinner is written only when the rotation actually differs from its current
            // value.
            if (((Double) m_txtRotation.getValue()).doubleValue() != a_rectObject
                    .getRotAngle()) {
                m_txtRotation.setValue(a_rectObject.getRotAngle());
            }
        }
    }

	/**
     * Returns a new FieldRect with the numeric values (coordinates, width,
     * height, rotation) set according to the present value shown in the gui.
     * 
     * @return return a new FieldRect with the current values
     */
    protected FieldRect getFieldFromValues() {

        // Get values
        double dRotAngle = (Double) m_txtRotation.getValue();
        
        // 0 means cartesian coordinate system
        boolean isCartesian = m_controller.getScanViewController().getCoordinateSystemDesign() == 0;
        
        double dX = (m_txtModelPointX.getValueAsDouble() * 1000.0);
        double dY = (m_txtModelPointY.getValueAsDouble() * 1000.0);
        double dDistance = (m_txtModelPointDistance.getValueAsDouble() * 1000.0);
        double dAngle = (m_txtModelPointAngle.getValueAsDouble());

        // Width and height are truncated to int after scaling, so 1.2506 becomes 1250. Negative
        // values truncate toward zero.
        int nWidth = (int) (m_txtWidth.getValueAsDouble() * 1000.0);
        int nHeight = (int) (m_txtHeight.getValueAsDouble() * 1000.0);
        
	    RealWorldPoint newModelPoint;
	    // The cartesian path maps the displayed X and Y back to model coordinates, using the view
	    // angle and the mirroring applied in setNumericValuesFromField.
	    if(isCartesian){
	    	// Create new position
		    newModelPoint = RealWorldPoint.createFromWorldCoordinates( dX,dY);
            
		    // Undo the rotation by the view angle
		    if (m_controller.getScanViewController().getModel().getViewAngle() != 0.0){
		    	newModelPoint = newModelPoint.rotate( -1.0 *  m_controller.getScanViewController().getModel().getViewAngle());
        	}
        	
        	if (m_controller.getScanViewController().getModel().getScannerConfig().isScanDataMirroringActive() ){
        		newModelPoint = newModelPoint.mirror(90.0);        	
        	}
        }
	    else{
	    	// The polar path takes distance and angle directly, without view rotation or
	    	// mirroring, matching how they are displayed.
	    	newModelPoint = RealWorldPoint.createFromScannerCoordinates(dDistance, dAngle);
	    }

        // The argument order is angle, distance, rotation, width, height.
        return new FieldRect(
        		newModelPoint.getAngle(),
        		newModelPoint.getDistance(),
        		dRotAngle,
        		nWidth,
        		nHeight);
    }

    /**
     * Sets a new temporary FieldRect in the model. To be safe, the local undo
     * stack gets used to make sure a temporary FieldRect NEVER gets set when
     * out of range errors appear (there must always be a FieldRect on the Window).
     * If the entered values are out of range, they are stored as out of range
     * FieldRect and the last valid FieldRect of the undo stack is used instead.
     */
    protected void setPreviewRectangleField() {
        FieldRect newField = getFieldFromValues();

        // An invalid Field was entered (a Field out of range)
        boolean invalidField = false;
        // Out-of-range values are never set as the temporary rectangle. A valid rectangle from the
        // undo stack is used instead.
        if (!m_controller.isFieldRectInRange(newField)) {
            invalidField = true;
        }

        if (invalidField) {
        	// Set invalidField and gray Field
        	try {
                m_model.getWorkingFieldData().setTempFieldRectOutOfRange((FieldRect) newField.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // The preview shows the last in-range rectangle from the undo stack. The rejected
            // values are kept separately as the out-of-range rectangle.
            m_model.getWorkingFieldData().setTempFieldRect(getLastValidFieldFromLocalUndoStack());
        } else {
        	m_model.getWorkingFieldData().setTempFieldRect(newField);
        }

        // Show the new FieldRect to the user
        m_controller.getScanViewController().modelChanged( ModelChangedEvent.ALL);
    }
    
    /**
     * Returns the last valid field edit point of an Field Rectangle from the
     * local undo stack. It is made sure that every fields returned from here are
     * in a valid range. When an invalid FieldRect gets taken from the stack,
     * it will simply be thrown away (ignored from this time on).
     * 
     * @return a valid FieldRect
     */
    protected FieldRect getLastValidFieldFromLocalUndoStack() {
        FieldRect fieldRect = null;

        do {
            if (m_undoStack.size() == 0) {
                // This is reached when the stack runs out before an in-range rectangle is found.
                throw new NullPointerException("Can't adjust the field to be a valid field. Undo stack is empty."); //$NON-NLS-1$
            }
            fieldRect = m_undoStack.get(m_undoStack.size() - 1);
            // Every entry examined is removed, including the valid one that is returned. Later
            // calls therefore cannot return it again unless it is pushed back.
            m_undoStack.remove(m_undoStack.size() - 1);
        } while (!m_controller.isFieldRectInRange(fieldRect));

        return fieldRect;

    }

    // ********************************************************
    // ************* GETTER ***********************
    // ********************************************************
    protected final JLabel getLblX() {
		return m_lblX;
	}

	protected final JLabel getLblY() {
		return m_lblY;
	}

	protected final JLabel getLblWidth() {
		return m_lblWidth;
	}

	protected final JLabel getLblHeight() {
		return m_lblHeight;
	}

	protected final JLabel getLblRotation() {
		return m_lblRotation;
	}

	protected final JLabel getLblXUnit() {
		return m_lblXUnit;
	}

	protected final JLabel getLblYUnit() {
		return m_lblYUnit;
	}

	protected final JLabel getLblWidthUnit() {
		return m_lblWidthUnit;
	}

	protected final JLabel getLblHeightUnit() {
		return m_lblHeightUnit;
	}

	protected final String getDistanceEntity() {
		return m_distanceEntity;
	}

	protected final String getAngleEntity() {
		return m_angleEntity;
	}

	protected final JButton getBtnEdit() {
		return m_btnEdit;
	}

	protected final JButton getBtnPreview() {
		return m_btnPreview;
	}

	protected final JButton getBtnAbort() {
		return m_btnAbort;
	}

	protected final DistanceTextField getTxtModelPointX() {
		return m_txtModelPointX;
	}

	protected final DistanceTextField getTxtModelPointDistance() {
		return m_txtModelPointDistance;
	}

    protected final ArrayList<FieldRect> getUndoStack() {
        return m_undoStack;
    }

	public final int getEditModeBeforeNumericEdit() {
		return m_editModeBeforeNumericEdit;
	}


}
