package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.api.DAControlStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldDataVarListener;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldEditorAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.ITeachInStateListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScannerStateListener;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseController;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.FieldStateMessageProducer;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.util.SopasFieldDataWriter;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.ScanViewController;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Triangular;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldDyn;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldSeg;
import de.galrivio.sopas.control.fieldeditor.model.fieldeditor.FieldEditorState;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.dialogs.MessageBox;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class FieldEditorController extends FieldBaseController implements IScannerStateListener, IFieldStateInterest, ITeachInStateListener, IFieldDataVarListener
{
    public boolean m_bTerminateInvoked = false;

    /**
     * State of the FieldEditor
     */
    private FieldEditorState m_fieldEditorState;

    /**
     * Producer for FieldEditorStateEvent, whenever the FieldEditorState is
     * changed.
     */
    private FieldStateMessageProducer m_messageProducer;

    /**
     * Listener on field segement selection of FieldPoint changes
     */
    private List<IFieldSegSelectionPointChangeListener> m_fieldSegSelectionPointChangeListener = new ArrayList<IFieldSegSelectionPointChangeListener>();

    /**
     * Writing field data to the device withou user intererction in case of
     * exiting
     */
    private final SopasFieldDataWriter m_fieldDataWriter;

    /**
     * FieldEditorPanel view to be manipulated when the model has been changed.
     */
    private FieldEditorPanel m_panel;

    /**
     * Dialog for perfoming teach-in.
     */
    private BaseTeachInDialog m_teachInDialog;

    /**
     * Listener on state changes of the DAControl
     */
    private final ControlStateListener m_controlStateListener = new ControlStateListener();

    protected static final ResourceDriver RES = ResourceDriver.getResourceDriver(FieldEditorController.class);

    /**
     * <p>
     * Creates a new instance of FieldEditorController based on the given model.
     * </p>
     * 
     * @param model
     *            The model to hold by this controller.
     */
    public FieldEditorController(FieldEditorModel model)
    {
        super(model);
        m_fieldEditorState = new FieldEditorState();
        // The producer stays null unless the two-argument constructor sets it, and all message
        // publishing is skipped while it is null.
        m_messageProducer = null;

        m_fieldDataWriter = new SopasFieldDataWriter(this);
    }

    /**
     * <p>
     * Constructor calling {@link #FieldEditorController(FieldEditorModel)}.
     * </p>
     * <p>
     * The given messageProducer is additionaly stored in this controller.
     * </p>
     * @param model
     *            Instance of FieldEditoModel to initiate
     *            {@link FieldEditorController}
     * @param messageProducer
     *            Instance of FieldStateMessageProducer
     */
    public FieldEditorController(FieldEditorModel model, FieldStateMessageProducer messageProducer)
    {
        this(model);

        m_messageProducer = messageProducer;
    }

    /*
     * Overrides: getModel in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseController
     * @
     * return FieldEditorModel
     * @throws IllegalStateException
     * if called before model has been initialized
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseController#
     * getModel
     */
    @Override
    public FieldEditorModel getModel()
    {
        // Accessing the model before it is set fails fast instead of returning null.
        if (m_model != null)
            return (FieldEditorModel) super.getModel();
        else
            throw new IllegalStateException("getModel() == null");

    }

    /**
     * <p>
     * Inject the given scanViewController to the current instance of
     * FieldEditorController and adds editor as FieldDataVarListener and
     * TeachInStateListener to the {@link ScanViewController}'s
     * scanner adapter.
     * </p>
     * @param scanViewController Current reference to a ScanViewController
     */
    public void setScanViewController(ScanViewController scanViewController)
    {
        // This must be called before any method that uses the scan view or the scanner adapter.
        // The message producer passed on may be null when the one-argument constructor was used.
        m_scanViewController = scanViewController;

        m_scanViewController.setMessageProducer(m_messageProducer);
        getScannerAdapter().addFieldDataVarListener(this);
        getScannerAdapter().addTeachInStateListener(this);
    }

    /**
     * Set the edit mode accordingly to eiter IFieldBaseConstants.EDITMODE_XXXX
     */
    public void setEditMode(int editMode)
    {
        // MODE_EDIT or MODE_EVAL?
        getModel().setEditMode(editMode);

        // reset current points
        getModel().setCurrentPoints(null);
        // Current and temporary selections are cleared, so points selected in the previous mode do
        // not carry over.
        getModel().setTempCurrentPoints(null);

        getModel().resetTempDraggedPoints();

        // switch here additional components on/off (0 = navigation mode)
        if (editMode == FieldEditorModel.MODE_NONE)
        {
            // Mode 0 is navigation: zoom is back on and the point table allows single selection.
            // Every other mode disables zoom and locks the table.
            this.m_scanViewController.reenableZoom();
            FieldSegNumericPanel segNumericFieldPointPanel = this.m_panel.getFieldPointPanel().getSegNumericFieldPointPanel();

            if (segNumericFieldPointPanel != null)
            {
                segNumericFieldPointPanel.getPointTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                segNumericFieldPointPanel.getPointTable().setEnabled(true);
            }
        }
        else
        {
            this.m_scanViewController.disableZoom();
            FieldSegNumericPanel segNumericFieldPointPanel = this.m_panel.getFieldPointPanel().getSegNumericFieldPointPanel();

            if (segNumericFieldPointPanel != null)
            {
                segNumericFieldPointPanel.getPointTable().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
                segNumericFieldPointPanel.getPointTable().setEnabled(false);
            }
        }
        m_panel.editModeChanged();
        m_panel.updateEditorButtonState();
    }

    /**
     * <p>
     * Redoes the previous undo operation, updates nested segment fields if
     * needed and notifies the scan view controller.
     * </p>
     */
    public void redo()
    {
        getModel().redo();

        // For type 2 fields in a nested field set, the background fields are derived from the
        // working field, so they are rebuilt after the undo step.
        if (getModel().getFieldEvalConfig().isFieldsetNested())
        {
            if (getModel().getWorkingFieldData().getType() == 2)
            {
                updateNestedSegFields();
            }
        }

        m_scanViewController.modelChanged(ModelChangedEvent.ALL);
        m_panel.updateUndoRedo();
    }

    /**
     * <p>
     * Undoes the command issued previously by the user, updates nested segment
     * fields if needed and notifies the scan view controller.
     * </p>
     */
    public void undo()
    {
        getModel().undo();

        // The background fields are rebuilt here for the same reason as in redo.
        if (getModel().getFieldEvalConfig().isFieldsetNested())
        {
            if (getModel().getWorkingFieldData().getType() == 2)
            {
                updateNestedSegFields();
            }
        }

        m_scanViewController.modelChanged(ModelChangedEvent.ALL);
        m_panel.updateUndoRedo();
    }

    /**
     * Opens the according dialog for the configured teach-in mode
     */
    private void initTeachInDialog()
    {
        // Disable the zoom in mode during Teach-In
        m_scanViewController.disableZoom();

        // Zoom-in is switched off before the teach-in dialog opens.
        if (m_scanViewController.getModel().isZoomInActive())
        {
            m_scanViewController.setZoomIn(false);
        }

        // Disable edit mode
        getModel().setEditEnabled(false);
        // Teach-in must be marked active before the view updates below, because updateTeachInState
        // reads this flag.
        getModel().setTeachInActive(true);

        // The dialog is positioned before it is made visible. The caller must have assigned
        // m_teachInDialog first.
        setTeachInDialogLocation(m_teachInDialog);
        m_teachInDialog.setVisible(true);
        
        m_panel.editModeChanged();
        m_scanViewController.modelChanged(ModelChangedEvent.ALL);
        m_panel.updateEditorButtonState();
        m_scanViewController.updateTeachInState(getModel().isTeachInActive());
        m_teachInDialog.requestFocus();
    }

    public void selectFieldInFieldset(int idx)
    {
        getModel().setSelectedFieldInFieldset(idx);
    }

    /**
     * @return success or failure
     */
    public boolean teachInFieldContour()
    {
        // check if working field not empty
        if (getModel().getWorkingFieldData().getFieldSeg().getPointCount() > 0)
        {
            // A non-empty field is taught in between the angles of its first and last points.
            setTeachInArea(getModel().getWorkingFieldData().getFieldSeg().getFirstFieldPointRad().getAngleAsDouble(), getModel().getWorkingFieldData().getFieldSeg().getLastFieldPointRad().getAngleAsDouble());
        }
        else
        {
            if (getModel().getMode() == 0)
            {
                // An empty field spans from the stop blind zone to the start blind zone. It is
                // allowed only in mode 0; in other modes this returns false and no dialog opens.
                setTeachInArea(getModel().getFieldEvalConfig().getStopBlindZone(), getModel().getFieldEvalConfig().getStartBlindZone());
            }
            else
                return false; // empty field is only taught in mode 0
        }

        m_teachInDialog = new TeachInByContourDialog(this.m_panel, getModel(), this);
        initTeachInDialog();
        return true;
    }

    /**
     * @return success or failure
     */
    public boolean teachInFieldReference()
    {
        // check if working field not empty
        if (getModel().getWorkingFieldData().getFieldSeg().getPointCount() > 0)
        {
            setTeachInArea(getModel().getWorkingFieldData().getFieldSeg().getFirstFieldPointRad().getAngleAsDouble(), getModel().getWorkingFieldData().getFieldSeg().getLastFieldPointRad().getAngleAsDouble());
        }
        else
        {
            // fix the teach-in area because field is empty
            setTeachInArea(getModel().getFieldEvalConfig().getStopBlindZone(), getModel().getFieldEvalConfig().getStartBlindZone());
        }

        m_teachInDialog = new TeachInFieldReferenceDialog(this.m_panel, getModel(), this);
        initTeachInDialog();
        return true;
    }

    /**
     * Adds a field point.
     * 
     * The point is added to the working field and - if a field set is used - to
     * the background fields, too.
     * 
     */
    void addFieldPoint(FieldPointRad fieldPointRad)
    {
        // With no segment, or when the segment rejects the point, nothing happens and no message
        // is shown.
        if (getModel().getWorkingFieldData().getFieldSeg() != null)
        {
            // check if allowed
            if (getModel().getWorkingFieldData().getFieldSeg().isAddFieldPointAllowed(fieldPointRad, getModel().getFieldEvalConfig()))
            {
                try
                {
                    getModel().getWorkingFieldData().getFieldSeg().addFieldPoint(fieldPointRad, getModel().getFieldEvalConfig());
                    m_scanViewController.modelChanged(ModelChangedEvent.ALL);
                    m_panel.updateUndoRedo();

                    getModel().setEditChanged(true);

                    // field set nested?
                    if (getModel().getFieldEvalConfig().isFieldsetNested())
                    {
                        // This runs after the working insert, so the working segment holds at
                        // least one point to serve as the scaling reference.
                        addFieldPointNested(fieldPointRad);
                    }
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(m_panel, e.getMessage(), "X: Error occured", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * updates nested field
     */
    void updateNestedSegFields()
    {

        if (getModel().getWorkingFieldData().getFieldSeg() != null)
        {
            int[] backgroundIndices = getICCBackgroundFieldSelection();

            if (backgroundIndices != null)
            {
                // Index 0 of the background selection is skipped here. Indices 1 to
                // fieldsPerFieldset - 1 are regenerated, as far as the selection holds them. They
                // are 1-based field numbers, hence the "- 1" on the field data array.
                for (int i = 1; i < getModel().getFieldEvalConfig().getFieldsPerFieldset() && i < backgroundIndices.length; i++)
                {
                    FieldPointRad newFieldPointRad = null;
                    FieldSeg newFieldSeg = null;

                    try
                    {
                        // Each background field gets its own clone of the working segment, and the
                        // points of that clone are scaled below.
                        newFieldSeg = (FieldSeg) getModel().getWorkingFieldData().getFieldSeg().clone();
                    } catch (CloneNotSupportedException e)
                    {
                        throw new RuntimeException();
                    }

                    int[] percentages = getModel().getThresholdPercentage();
                    FieldPointRad[] srcFieldSetPoints = newFieldSeg.getFieldPoints();

                    // adjust field by ratio
                    for (int srcIndex = 0; srcIndex < srcFieldSetPoints.length; srcIndex++)
                    {
                        // Each background field's end distance is the working field's end distance
                        // scaled by its threshold percentage relative to the working field's:
                        // endDist * (100 + p[i]) / (100 + p[0]). For example, with p[0] = 0, p[i]
                        // = 20 and an end distance of 1000, the result is 1200. The multiplication
                        // happens before the division, and the start distance is forced to 0.
                        srcFieldSetPoints[srcIndex].setEndDist((srcFieldSetPoints[srcIndex].getEndDist() * (100 + percentages[i]) / (100 + percentages[0])), getModel().getFieldEvalConfig());
                        srcFieldSetPoints[srcIndex].setStartDist(0, getModel().getFieldEvalConfig());
                    }

                    newFieldSeg.setFieldPoints(srcFieldSetPoints);

                    getModel().getFieldData()[backgroundIndices[i] - 1].setFieldSeg(newFieldSeg);
                }
            }
        }

    }

    /**
     * Adds a field point in nested fields
     * 
     */
    void addFieldPointNested(FieldPointRad fieldPointRad)
    {
        if (getModel().getWorkingFieldData().getFieldSeg() != null)
        {
            int[] backgroundIndices = getICCBackgroundFieldSelection();
            if (backgroundIndices != null)
            {
                // After this loop, background slot 0 is pointed at the working field's segment
                // object itself, not a clone, so later edits to the working segment show up there
                // too.
                for (int i = 1; i < getModel().getFieldEvalConfig().getFieldsPerFieldset() && i < backgroundIndices.length; i++)
                {
                    if (getModel().getFieldData()[backgroundIndices[i] - 1].getFieldSeg().isAddFieldPointAllowed(fieldPointRad, getModel().getFieldEvalConfig()))
                    {
                        try
                        {
                            FieldPointRad refPoint1 = getModel().getWorkingFieldData().getFieldSeg().getFirstFieldPointRad();
                            FieldPointRad refPoint2 = getModel().getFieldData()[backgroundIndices[i] - 1].getFieldSeg().getFirstFieldPointRad();

                            // The first points act as the reference pair only when they share an
                            // angle index; otherwise the last points of both segments are
                            // compared.
                            if (refPoint1.getAngleIndex() != refPoint2.getAngleIndex())
                            {
                                refPoint1 = getModel().getWorkingFieldData().getFieldSeg().getLastFieldPointRad();
                                refPoint2 = getModel().getFieldData()[backgroundIndices[i] - 1].getFieldSeg().getLastFieldPointRad();
                            }
                            
                            FieldPointRad newFieldPointRad = (FieldPointRad) fieldPointRad.clone();
                            // The new point is scaled by the ratio of the two reference end
                            // distances. For example, a working reference of 2000, a background
                            // reference of 1000 and a new point at 1500 give 750. The start
                            // distance is then set to 0, as in updateNestedSegFields.
                            newFieldPointRad.setEndDist(fieldPointRad.getEndDist() * refPoint2.getEndDist() / refPoint1.getEndDist(), getModel().getFieldEvalConfig());                                                        
                            newFieldPointRad.setStartDist(0, getModel().getFieldEvalConfig());
                            
                            getModel().getFieldData()[backgroundIndices[i] - 1].getFieldSeg().addFieldPoint(newFieldPointRad, getModel().getFieldEvalConfig());

                            this.m_scanViewController.modelChanged(ModelChangedEvent.ALL);
                            m_panel.updateUndoRedo();
                        } catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(this.m_panel, e.getMessage(), "X: Error occured", JOptionPane.ERROR_MESSAGE);
                        } catch (CloneNotSupportedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                // backup
                getModel().getFieldData()[backgroundIndices[0] - 1].setFieldSeg(getModel().getWorkingFieldData().getFieldSeg());
            }
        }
    }

    /**
     * places dialog near the right edge of the field window
     */
    private void setTeachInDialogLocation(JDialog dialog)
    {
        Point pScanViewPanel = m_panel.getLocationOnScreen();
        // The dialog's x position is the panel's screen x plus the visible width of the coordinate
        // panel, minus the dialog width, plus 50; its y position is the panel's y plus 100. For
        // example, a panel at (100, 50), a visible width of 800 and a dialog width of 300 give
        // (650, 150). The panel must be showing for getLocationOnScreen.
        dialog.setLocation((int) pScanViewPanel.getX() + (int) m_panel.getCoordinatePanel().getVisibleRect().getWidth() - dialog.getWidth() + 50, (int) pScanViewPanel.getY() + 100);
    }

    /**
     * called by the teach-in dialogs or events send to update the field editor
     * panel's model instance.
     * 
     * @param angleStart
     * @param angleEnd
     */
    void setTeachInArea(double angleStart, double angleEnd)
    {
        getModel().setTeachInArea(angleStart, angleEnd);
        m_scanViewController.modelChanged(ModelChangedEvent.ALL);
    }

    /**
     * Resets the current teach in area to null and calls the teach-in state
     * change callback.
     */
    void resetTeachInArea()
    {
        getModel().setTeachInActive(false);
        getModel().resetTeachInArea();

        getModel().setEditEnabled(true);

        // After teach-in, zoom follows the edit mode again, as in setEditMode.
        if (getModel().getEditMode() == FieldEditorModel.MODE_NONE)
        {
            m_scanViewController.reenableZoom();
        }
        else
        {
            m_scanViewController.disableZoom();
        }
        
        m_panel.editModeChanged();
        m_panel.updateEditorButtonState();
        m_scanViewController.updateTeachInState(this.getModel().isTeachInActive());
        m_scanViewController.modelChanged(ModelChangedEvent.ALL);
    }

    /**
     * Replaces the field points of the working field by the taught-in points.
     * 
     * @param points
     */
    void replaceFieldPointsByTeachIn(final FieldPointRad[] points, final boolean doBackup)
    {
        // The work is deferred to the Swing event thread, so the model change and repaint happen
        // there whatever thread delivers the taught-in points.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                getModel().replaceFieldPointsByTeachIn(points, doBackup);

                m_scanViewController.modelChanged(ModelChangedEvent.ALL);
                m_panel.updateUndoRedo();
            }
        });
    }

    /**
     * forwards logical info of TeachInField={start,end} to the dialog
     * responsible for doing the TI
     */
    void guiTeachInUpdate()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_teachInDialog.guiUpdate();
            }
        });
    }

    /**
     * Sets the FieldEditorPanel managed by this controller.
     * 
     * @param panel
     */
    void setFieldEditorPanel(FieldEditorPanel panel)
    {
        m_panel = panel;
    }

    public void initModel(int fIdx)
    {
        // reconnect Listener
        getScannerAdapter().removeScannerStateListener(this);
        // Removing before adding keeps repeated initModel calls from registering this listener
        // twice.
        getScannerAdapter().addScannerStateListener(this);

        // create field
        getModel().setWorkingFieldData(this.getFieldByNumber(fIdx));

        // The field being edited is excluded from the background fields next, so it is not drawn
        // twice.
        m_scanViewController.getModel().setEditor(true);

        // remove selected field from background fields
        excludeFieldsFromBackground(new int[] { fIdx });

        // A zero width and height mark a field that was never set up; only such fields get the
        // default geometry below. Radial fields are checked through their FieldRect.
        if (getModel().getWorkingFieldData() != null)
        {
            // initialize empty fields by type (1 = rectangular, 0 = radial, 3 = dynamic)
            if ((getModel().getWorkingFieldData().getType() == 1))
            {
                if (getModel().getWorkingFieldData().getFieldRect().getDimension().height == 0 && getModel().getWorkingFieldData().getFieldRect().getDimension().width == 0)
                {
                    initializeRectangleWorkingField();
                }
            }
            else if ((getModel().getWorkingFieldData().getType() == 0))
            {
                if (getModel().getWorkingFieldData().getFieldRect().getDimension().height == 0 && getModel().getWorkingFieldData().getFieldRect().getDimension().width == 0)
                {
                    initializeRadialWorkingField();
                }
            }
            else if ((getModel().getWorkingFieldData().getType() == 3))
            {
                if (getModel().getWorkingFieldData().getFieldDyn().getDimension().height == 0 && getModel().getWorkingFieldData().getFieldDyn().getDimension().width == 0)
                {
                    initializeDynamicWorkingField();
                }
            }
        }

        // Make database changes known to listeners
        m_scanViewController.modelChanged(ModelChangedEvent.ALL);
    }

    /**
     * Initializes the rectangular working field.
     */
    private void initializeRectangleWorkingField()
    {
        // This is only reached from initModel after the type was checked, so the exception guards
        // direct misuse.
        if (getModel().getWorkingFieldData().getType() != 1)
        {
            throw new IllegalArgumentException("Can't initialize a rectangular field if working field is not of type rectangular.");
        }

        FieldRect fieldRectangle = getModel().getWorkingFieldData().getFieldRect();

        // The default size is a quarter of the usable distance span. For example, max 4000 and min
        // 0 give 1000, a 2000 x 1000 dimension and a model point at (-1000, 1000).
        double fieldWidth = ((double) getModel().getFieldEvalConfig().getMaxFieldPntDistance() - getModel().getFieldEvalConfig().getMinDistance()) / 4;
        double fieldHeight = fieldWidth;

        fieldRectangle.setDimension(new Dimension((int) (fieldWidth * 2), (int) (fieldHeight)));
        fieldRectangle.setModelPoint(RealWorldPoint.createFromWorldCoordinates(-fieldWidth, fieldHeight));
    }

    /**
     * Initializes the radial working field.
     */
    private void initializeRadialWorkingField()
    {
        if (getModel().getWorkingFieldData().getType() != 0)
        {
            throw new IllegalArgumentException("Can't initialize a radial field if working field is not of type radial.");
        }

        FieldRect fieldRectangle = getModel().getWorkingFieldData().getFieldRect();

        // This is the same geometry as the rectangular default: width (max - min) / 4, dimension
        // twice that wide by once high.
        double fieldWidth = ((double) getModel().getFieldEvalConfig().getMaxFieldPntDistance() - getModel().getFieldEvalConfig().getMinDistance()) / 4;
        double fieldHeight = fieldWidth;

        fieldRectangle.setDimension(new Dimension((int) (fieldWidth * 2), (int) (fieldHeight)));
        fieldRectangle.setModelPoint(RealWorldPoint.createFromWorldCoordinates(-fieldWidth, fieldHeight));
    }

    /**
     * Initializes the dynamic working field.
     */
    private void initializeDynamicWorkingField()
    {
        if (getModel().getWorkingFieldData().getType() != 3)
        {
            throw new IllegalArgumentException("Can't initialize a rectangular field if working field is not of type rectangular.");
        }

        FieldDyn fieldDyn = getModel().getWorkingFieldData().getFieldDyn();

        // With max 4000 and min 0 the radius is 1000, the dimension 2000 x 1000, and the model
        // point lies at distance 1000 and angle 180 in scanner coordinates.
        double fieldRadius = ((double) getModel().getFieldEvalConfig().getMaxFieldPntDistance() - getModel().getFieldEvalConfig().getMinDistance()) / 4;
        double distance = fieldRadius;
        double angle = 180.0;

        fieldDyn.setDimension(new Dimension((int) (fieldRadius * 2), (int) (fieldRadius)));
        fieldDyn.setModelPoint(RealWorldPoint.createFromScannerCoordinates(distance, angle));
    }

    void removeScanViewController()
    {
        // The writer is used at most once per session; resetInvoked in controlShown re-arms it. A
        // field set with one field per fieldset is written without asking, while larger sets ask
        // first and only when edits are pending.
        if (!m_fieldDataWriter.hasBeenInvoked())
        {
            // Check here if an edited field has been edited
            if (getModel().getFieldEvalConfig().getFieldsPerFieldset() == 1)
            {
                m_fieldDataWriter.writeFieldData();
            }
            else
            {
                if (getModel().isEditChanged() == true)
                {
                    final FieldData[] l_fieldData = getModel().getFieldData();

                    // This flag tells the deferred prompt in controlHidden that the close prompt
                    // has already been shown here, so the user is not asked twice.
                    m_bTerminateInvoked = true;

                    MessageBox l_msgBox = new MessageBox(3, m_panel);
                    l_msgBox.setButtons(12);
                    l_msgBox.setDefaultButton(4);
                    l_msgBox.setMessage(getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFieldsOnClose.Text") : RES.getString("TxtFEMon.DownloadEditedFieldsOnCloseOffline.Text"));
                    l_msgBox.setTitle(getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFieldsOnClose.Title") : RES.getString("TxtFEMon.DownloadEditedFieldsOnCloseOffline.Title"));

                    // The write happens only when show() returns the same value that was set as
                    // the default button.
                    if (l_msgBox.show() == 4)
                    {
                        // This is re-checked after the modal prompt, since the writer may have
                        // been invoked while the prompt was open.
                        if (!getFieldDataWriter().hasBeenInvoked())
                        {
                            m_fieldDataWriter.writeFieldDataFromRunable(l_fieldData);
                            getModel().setEditChanged(false);
                        }
                    }
                }
            }
        }

        // The scan view is terminated before the listeners come off the adapter, and the adapter
        // is terminated last. getScannerAdapter() goes through m_scanViewController, so that
        // reference must stay set until here.
        m_scanViewController.terminate();
        getScannerAdapter().removeFieldDataVarListener(this);
        getScannerAdapter().removeTeachInStateListener(this);
        getScannerAdapter().terminate();
    }

    public final ScanViewController getScanViewController()
    {
        return m_scanViewController;
    }

    void selectedPointsChanged()
    {
        // Listeners must not add or remove listeners during this loop, or the ArrayList iterator
        // throws ConcurrentModificationException.
        for (IFieldSegSelectionPointChangeListener listener : m_fieldSegSelectionPointChangeListener)
        {
            listener.selectionPointsChanged();
        }
    }

    void pointSelectionFinished(boolean action_finished)
    {
        // The temporary selection is committed before listeners are told, so they see the final
        // set.
        getModel().commitTempCurrentPoints(action_finished);
        selectedPointsChanged();
    }

    void deleteSelectedPoints()
    {
        try
        {
            // check if allowed
            if (getModel().getWorkingFieldData().getFieldSeg().isRemovingFieldPointsAllowed(getModel().getCurrentPoints(), getModel().getMode(), getModel().getFieldEvalConfig()))
            {
                getModel().getWorkingFieldData().getFieldSeg().removeFieldPoints(getModel().getCurrentPoints(), getModel().getMode(), getModel().getFieldEvalConfig());

                getModel().setEditChanged(true);

                // field set nested?
                if (getModel().getFieldEvalConfig().isFieldsetNested())
                {
                    // This must run before the current points are cleared below, because the
                    // nested fields remove the same getCurrentPoints() selection.
                    deleteSelectedPointsNested();
                }

                // clear selected points
                getModel().setCurrentPoints(null);
                selectedPointsChanged();
                m_scanViewController.modelChanged(ModelChangedEvent.ALL);
                m_panel.updateUndoRedo();

            }
            else
            {
                JOptionPane.showMessageDialog(m_panel, RES.getString("TxtFEMon.ErrorRemovingFieldpoints.Text"), RES.getString("TxtFEMon.Error.Text"), JOptionPane.ERROR_MESSAGE);
            }
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(m_panel, e.getMessage(), RES.getString("TxtFEMon.Error.Text"), JOptionPane.ERROR_MESSAGE);
        }
    }

    void deleteSelectedPointsNested()
    {
        int[] backgroundIndices = getICCBackgroundFieldSelection();

        if (backgroundIndices != null)
        {
            // A failure on one background field only shows a message and the loop goes on with the
            // next one. Afterwards, background slot 0 is pointed at the working segment object.
            for (int i = 1; i < getModel().getFieldEvalConfig().getFieldsPerFieldset(); i++)
            {
                try
                { // check if allowed
                    if (getModel().getFieldData()[backgroundIndices[i] - 1].getFieldSeg().isRemovingFieldPointsAllowed(getModel().getCurrentPoints(), getModel().getMode(), getModel().getFieldEvalConfig()))
                    {
                        getModel().getFieldData()[backgroundIndices[i] - 1].getFieldSeg().removeFieldPoints(getModel().getCurrentPoints(), getModel().getMode(), getModel().getFieldEvalConfig());
                    }
                    else
                    {
                        throw new IllegalArgumentException("During removing the field point the following error occured:\r\n" + "Selected field point(s) can't be removed.");
                    }
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this.m_panel, e.getMessage(), "X: Error occured", JOptionPane.ERROR_MESSAGE);
                }
            }

            // backup
            getModel().getFieldData()[backgroundIndices[0] - 1].setFieldSeg(getModel().getWorkingFieldData().getFieldSeg());
        }
    }

    void startTeachInByReference(int points, double boundary, double maxOffset)
    {
        getScannerAdapter().startTeachInByFieldReference(getModel().getWorkingFieldData(), getModel().getTeachInArea()[0], getModel().getTeachInArea()[1], points, boundary, maxOffset, m_teachInDialog);
    }

    void startTeachInByContour(int points, double distFromContour, int maxIterations)
    {
        getScannerAdapter().startTeachInByFieldContour(getModel().getWorkingFieldData(), getModel().getTeachInArea()[0], getModel().getTeachInArea()[1], points, distFromContour, maxIterations, m_teachInDialog);
    }

    void stopTeachIn()
    {
        getScannerAdapter().stopTeachIn(m_teachInDialog);
    }

    public void scannerStateChanged(boolean online)
    {
        getModel().setOnline(online);
        // The dialog stays null until the first teach-in has been started.
        if (m_teachInDialog != null)
        {
            m_teachInDialog.setActive(online);
        }

        m_panel.onlineStateChanged();
    }

    void fieldPointsMoved()
    {
        m_panel.updateUndoRedo();
        m_scanViewController.modelChanged(ModelChangedEvent.ALL);
    }

    /*
     * Overrides: setICCEditMode in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc
     * .IFieldStateInterest
     * @param
     * editMode
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #setICCEditMode(int)
     */
    public void setICCEditMode(int editMode)
    {
        m_fieldEditorState.setEditMode(editMode);
    }

    /*
     * Overrides: setICCSelectedField in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc
     * .IFieldStateInterest
     * @param
     * field
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #setICCSelectedField(int)
     */
    public void setICCSelectedField(int field)
    {
        m_fieldEditorState.setSelectedField(field);
    }

    /*
     * Overrides: setICCMirroringActive in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc
     * .IFieldStateInterest
     * @param
     * active
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #setICCMirroringActive(boolean)
     */
    public void setICCMirroringActive(boolean active)
    {
        m_scanViewController.setICCMirroringActive(active);
    }

    /*
     * Overrides: setICCPosition in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @param
     * position
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #setICCPosition(java.awt.geom.Point2D)
     */
    public void setICCPosition(Point2D position)
    {
        m_scanViewController.setICCPosition(position);
    }

    /*
     * Overrides: setICCRotationAngle in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @param
     * angle
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #setICCRotationAngle(double)
     */
    public void setICCRotationAngle(double angle)
    {
        m_scanViewController.setICCRotationAngle(angle);
    }

    /*
     * Overrides: setICCScanActive in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @param
     * active
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #setICCScanActive(boolean)
     */
    public void setICCScanActive(boolean active)
    {
        m_scanViewController.setICCScanActive(active);
    }

    /*
     * Overrides: setICCZoomFactor in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @param
     * factorX
     * @param
     * factorY
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #setICCZoomFactor(double, double)
     */
    public void setICCZoomFactor(double factorX, double factorY)
    {
        m_scanViewController.setICCZoomFactor(factorX, factorY);
    }

    /*
     * Overrides: setICCZoomMode in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @param
     * zoomMode
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #setICCZoomMode(int)
     */
    public void setICCZoomMode(int zoomMode)
    {
        m_scanViewController.setICCZoomMode(zoomMode);
    }

    /*
     * Overrides: getICCEditMode in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return int
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #getICCEditMode()
     */
    public int getICCEditMode()
    {
        return getModel().getEditMode();
    }

    /*
     * Overrides: getICCPosition in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return Point2D
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #getICCPosition()
     */
    public Point2D getICCPosition()
    {
        return m_scanViewController.getICCPosition();
    }

    /*
     * Overrides: getICCRotationAngle in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return double
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #getICCRotationAngle()
     */
    public double getICCRotationAngle()
    {
        return m_scanViewController.getICCRotationAngle();
    }

    /*
     * Overrides: getICCSelectedField in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return int
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #getICCSelectedField()
     */
    public int getICCSelectedField()
    {
        return getModel().getWorkingFieldIndex();
    }

    /*
     * Overrides: getICCZoomFactorX in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return double
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #getICCZoomFactorX()
     */
    public double getICCZoomFactorX()
    {
        return m_scanViewController.getICCZoomFactorX();
    }

    /*
     * Overrides: getICCZoomFactorY in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return double
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #getICCZoomFactorY()
     */
    public double getICCZoomFactorY()
    {
        return m_scanViewController.getICCZoomFactorY();
    }

    /*
     * Overrides: getICCZoomMode in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return int
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #getICCZoomMode()
     */
    public int getICCZoomMode()
    {
        return m_scanViewController.getICCZoomMode();
    }

    /*
     * Overrides: isICCMirroringActive in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return boolean
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #isICCMirroringActive()
     */
    public boolean isICCMirroringActive()
    {
        return m_scanViewController.isICCMirroringActive();
    }

    /*
     * Overrides: isICCScanActive in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return boolean
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #isICCScanActive()
     */
    public boolean isICCScanActive()
    {
        return m_scanViewController.isICCScanActive();
    }

    /*
     * Overrides: getICCCoordinateSystemDesign in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @
     * return int
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #getICCCoordinateSystemDesign()
     */
    public int getICCCoordinateSystemDesign()
    {
        return m_scanViewController.getCoordinateSystemDesign();
    }

    /*
     * Overrides: setICCCoordinateSystemDesign in
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase
     * .icc.IFieldStateInterest
     * @param
     * design
     * @see
     * de.galrivio.sopas.control.fieldeditor.gui.fieldbase.icc.IFieldStateInterest
     * #setICCCoordinateSystemDesign(int)
     */
    public void setICCCoordinateSystemDesign(int design)
    {
        m_scanViewController.setICCCoordinateSystemDesign(design);
    }

    /**
     * returns true if field dimension is within range
     */
    public boolean isFieldDynInRange(FieldDyn fieldDyn)
    {
        // A dynamic field must pass the rectangle range check, its own maximum-dimension check and
        // the in-front-of-scanner check.
        boolean result = false;

        // check field range, maximum size and position in front of the scanner
        if (isFieldRectInRange(fieldDyn) && fieldDyn.isFieldMaxValid(fieldDyn.getDimensionMax()) && fieldDyn.isFieldInFrontOfScannerValid())
        {
            result = true;
        }

        return result;
    }

    /**
     * returns true if rectangle dimension is within range
     */
    public boolean isFieldRectInRange(FieldRect rect)
    {
        boolean isValid = true;

        // First every corner must lie within the configured field point range; one corner outside
        // returns false immediately.
        RealWorldPoint[] cornerPoints = rect.getCartesianCornerPoints();

        // check if corner points are in field range
        for (int i = 0; i < cornerPoints.length; i++)
        {
            if (!getModel().getFieldEvalConfig().isWithinFieldPntRange(getModel().getFieldEvalConfig(), cornerPoints[i].getAngle(), cornerPoints[i].getDistance()))
            {
                return false;
            }
        }

        // check if rectangle not squeeze blockzone
        // we need only check lines, ray doesn't bite itself
        for (int i = 0; i < cornerPoints.length; i++)
        {
            Line2D[] lines = rect.getRectangleLines();
            Point2D pt1 = new Point2D.Double(0, 0);
            // The blind-zone boundaries are two rays from the scanner origin out to the maximum
            // field point distance, at the start and stop blind-zone angles.
            Point2D pt2 = Triangular.calcCarthesianPointFromPolar(getModel().getFieldEvalConfig().getMaxFieldPntDistance(), getModel().getFieldEvalConfig().getStartBlindZone());
            Point2D pt3 = new Point2D.Double(0, 0);
            Point2D pt4 = Triangular.calcCarthesianPointFromPolar(getModel().getFieldEvalConfig().getMaxFieldPntDistance(), getModel().getFieldEvalConfig().getStopBlindZone());

            Line2D[] blockzoneLines =
            { new Line2D.Double(pt1, pt2), new Line2D.Double(pt3, pt4) };

            // validate
            for (int j = 0; j < lines.length; j++)
            {
                for (int p = 0; p < blockzoneLines.length; p++)
                {
                    // intersection && within bounds = error
                    if (lines[j].intersectsLine(blockzoneLines[p]))
                    {
                        // handle single point hits in rectangle model point
                        if (lines[j].ptLineDist(new Point2D.Double(0, 0)) != 0)
                        {
                            // A blind-zone crossing counts as an error only if the edge's line
                            // misses the origin. ptLineDist measures the distance to the infinite
                            // line through the edge, so any edge whose extension passes through
                            // (0, 0) is accepted even when it crosses a boundary ray.
                            return false;
                        }
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * returns true if radial field is within range
     */
    public boolean isFieldRadInRange(FieldRad rad)
    {

        // check if points are in field range
        if (!getModel().getFieldEvalConfig().isWithinFieldPntRange(getModel().getFieldEvalConfig(), (int) rad.getFirstAngle(), rad.getEndDist()))
            return false;

        // The radial field passes only if its first angle (truncated to int) and end distance are
        // in range and both angle adjust points lie within scanner range.
        return (getModel().getFieldEvalConfig().isWithinScannerRange(rad.getFirstAngleAdjustPoint()) && getModel().getFieldEvalConfig().isWithinScannerRange(rad.getLastAngleAdjustPoint()));
    }

    /**
     * Updates the undo/redo state of the panel
     */
    void updateUndoRedo()
    {
        m_panel.updateUndoRedo();
    }

    /**
     * Add a listener on FieldSegSelectionPointChanges
     * 
     * @param fieldSegSelectionPointChange
     */
    public void addFieldSegSelectionPointChangeListener(IFieldSegSelectionPointChangeListener fieldSegSelectionPointChange)
    {
        if (fieldSegSelectionPointChange == null)
        {
            throw new IllegalArgumentException("FieldSegSelectionPointChangeListener must not be null.");
        }

        // Null is rejected. Duplicates are kept, and such a listener is then notified once per
        // registration.
        m_fieldSegSelectionPointChangeListener.add(fieldSegSelectionPointChange);
    }

    public void removeFieldSegSelectionPointChangeListener(IFieldSegSelectionPointChangeListener fieldSegSelectionPointChange)
    {
        if (fieldSegSelectionPointChange == null)
        {
            throw new IllegalArgumentException("FieldSegSelectionPointChangeListener must not be null.");
        }

        // Only the first matching registration is removed.
        m_fieldSegSelectionPointChangeListener.remove(fieldSegSelectionPointChange);
    }

    /**
     * Returns the listener which reacts on changing the State of a
     * DAControl, e.g. Control is shown or hidden.
     */
    public DAControlStateListener getControlStateListener()
    {
        return m_controlStateListener;
    }

    /**
     * Gets the {@link SopasFieldDataWriter} to write the field to the adapter.
     */
    public SopasFieldDataWriter getFieldDataWriter()
    {
        return m_fieldDataWriter;
    }

    /**
     * Gets the scanner adapter of the scan view controller as
     * {@link IFieldEditorAdapter}.
     */
    public IFieldEditorAdapter getScannerAdapter()
    {
        // The scan view's adapter must implement IFieldEditorAdapter, or this cast throws
        // ClassCastException.
        return (IFieldEditorAdapter) m_scanViewController.getScannerAdapter();
    }

    /**
     * Notifies the panel that the Teach-in Area has changed.
     */
    public void updateView()
    {
        m_panel.teachInAreaChanged();
    }

    /**
     * Teach-in state changed
     * 
     * @param isAvailable
     */
    public void teachInStateChanged(boolean isAvailable)
    {
        m_panel.teachInStateChanged(isAvailable);
    }

    /**
     * @param fieldData
     */
    public void updateFieldData(final FieldData[] fieldData)
    {
        // The background selection is read before setFieldData and reapplied afterwards, because
        // resetBackgroundFieldSelection clears it.
        int[] backgroundIndices = getICCBackgroundFieldSelection();

        // update model
        getModel().setFieldData(fieldData);

        resetBackgroundFieldSelection();

        for (int index = 0; index < backgroundIndices.length; index++)
        {
            activateBackgroundField(backgroundIndices[index], true);
        }

        // chk for errors
        if (getModel().getWorkingFieldIndex() > 0)
        {
            try
            {
                // The working field index is 1-based. An index past the new array leaves the
                // current working field data in place.
                getModel().setWorkingFieldData(fieldData[getModel().getWorkingFieldIndex() - 1]);
            } catch (ArrayIndexOutOfBoundsException e)
            {
                // working field index out of range: keep current working field
            }
        }

        // Make database changes known to listeners
        m_scanViewController.modelChanged(ModelChangedEvent.ALL);
    }

    /**
     * Listens to state changes of the DAControl.
     */
    private final class ControlStateListener extends DAControlStateListener
    {
        private volatile boolean m_visible;

        @Override
        public void controlShown()
        {
            m_visible = true;
            // Restoring the shown state goes through the scan view's model event worker.
            m_scanViewController.getModelEventWorker().enqueueAndBlock(new Runnable()
            {
                public void run()
                {
                    if (m_fieldEditorState != null)
                    {
                        // update scan view state
                        resetBackgroundFieldSelection();
                        // The background fields are restored from the scan view state before
                        // initModel, and initModel then removes the working field from them again.
                        int[] currentFields = m_scanViewController.getScanViewState().getBackgroundFieldSelection();
                        if (currentFields != null)
                        {
                            for (int i = 0; i < currentFields.length; i++)
                            {
                                activateBackgroundField(currentFields[i], true);
                            }
                        }

                        m_scanViewController.controlShown();

                        getScannerAdapter().setTeachInEvent(true);
                        getScannerAdapter().setFieldDataEvents(true);

                        // update field editor
                        initModel(m_fieldEditorState.getSelectedField());
                        // The edit mode comes from the stored editor state; zoom mode is active
                        // only for edit mode 0, the navigation mode.
                        m_panel.setFieldItems();

                        getModel().setEditMode(m_fieldEditorState.getEditMode());
                        m_panel.getEditorButtonPanel().enableEditMode(m_fieldEditorState.getEditMode());

                        // update zoom mode
                        m_panel.getNavigationControlPanel().zoomModeChanged(m_fieldEditorState.getEditMode() == FieldEditorModel.MODE_NONE);

                        // update undo and redo
                        getModel().resetUndoStack();
                        // The undo stack is reset before this, so undo cannot reach back into the
                        // field data of an earlier session.
                        m_panel.updateUndoRedo();
                    }
                }
            });
            // This re-arms the field data writer for the new session; it runs after the blocking
            // enqueue returns.
            m_fieldDataWriter.resetInvoked();
        }

        public void controlHidden()
        {
            m_visible = false;
            m_scanViewController.getModelEventWorker().enqueueAndBlock(new Runnable()
            {
                public void run()
                {

                    // Switching off scanning and adapter events is deferred to the Swing event
                    // thread, unless the control is shown again.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            if (m_visible) return;
                            getScannerAdapter().setScanEnabled(false);
                            getScannerAdapter().setTeachInEvent(false);
                            getScannerAdapter().setFieldDataEvents(false);
                        }
                    });

                    if (!m_fieldDataWriter.hasBeenInvoked())
                    {
                        // Check here if an edited field has been edited
                        if (getModel().getFieldEvalConfig().getFieldsPerFieldset() == 1)
                        {
                            m_fieldDataWriter.writeFieldData();
                        }

                        else
                        {
                            // Unlike removeScanViewController, this path prompts only while
                            // online. The field data array is captured now, so the deferred write
                            // uses the data as it was when the control was hidden.
                            if (getModel().isEditChanged() == true && getModel().isOnline())
                            {
                                final FieldData[] l_fieldData = getModel().getFieldData();

                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        // This is skipped if removeScanViewController has already
                                        // shown its close prompt.
                                        if (!m_bTerminateInvoked)
                                        {
                                            MessageBox l_msgBox = new MessageBox(3, m_panel);
                                            l_msgBox.setButtons(12);
                                            l_msgBox.setDefaultButton(4);
                                            l_msgBox.setMessage(getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFieldsOnClose.Text") : RES.getString("TxtFEMon.DownloadEditedFieldsOnCloseOffline.Text"));
                                            l_msgBox.setTitle(getModel().isOnline() ? RES.getString("TxtFEMon.DownloadEditedFieldsOnClose.Title") : RES.getString("TxtFEMon.DownloadEditedFieldsOnCloseOffline.Title"));

                                            if (l_msgBox.show() == 4)
                                            {
                                                if (!getFieldDataWriter().hasBeenInvoked())
                                                {
                                                    m_fieldDataWriter.writeFieldDataFromRunable(l_fieldData);
                                                    getModel().setEditChanged(false);
                                                }
                                            }
                                        }
                                    }
                                });
                            }

                        }
                    }

                    // Background selection, edit mode and selected field are published only when a
                    // message producer was supplied at construction.
                    if (m_messageProducer != null)
                    {
                        // scanViewController
                        m_scanViewController.provideMessages();

                        // MessageProducer für Field
                        m_messageProducer.provideBackgroundFieldSelection(getICCBackgroundFieldSelection());
                        m_messageProducer.provideEditMode(getICCEditMode());
                        m_messageProducer.provideSelectedField(getICCSelectedField());
                    }
                }
            });
        }
    }

}
