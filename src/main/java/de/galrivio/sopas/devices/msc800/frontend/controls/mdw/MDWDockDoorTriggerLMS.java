/*
 * Configures an LMS1-family scanner in a multi-device wizard for the RFID dock door application by
 * writing three segmented fields, their names and three evaluation cases to the device. The fields
 * are a reading gate and left and right object triggers. changeLMS1 is the shared entry point: the
 * size-parameter listener, the dock-door condition listener, both buttons and control setup all
 * call it. It queues work on the device model executor, sets up the field editor and the scan-data
 * subscription once, then queues setLMSParameters, which computes the polygons and writes them. A
 * timer requests scan-data events once per second, and the scan-data listener keeps m_ScanDataNode
 * current so that a teach run can shape the fields to the measured scan. The teach flag set by a
 * button is consumed by the next parameter write.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util.AngleUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldDyn;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldSeg;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanData;
import de.galrivio.sopas.control.fieldeditor.sopasaccess.fieldmonitor.EvalCaseMonitor;
import de.galrivio.sopas.device.api.DAArrayHelperFactory;
import de.galrivio.sopas.device.api.DAConditionListener;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAArrayHelper;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDAChoiceAttributes;
import de.galrivio.sopas.device.api.IDACondition;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Multi device wizard control that configures the fields and evaluation cases
 * of the LMS for the RFID dock door application
 */
public class MDWDockDoorTriggerLMS extends MDWConfigBase
{
    /**
     * Supplies the localized texts for the teach and reset buttons built in initializeControl.
     */
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(MDWDockDoorTriggerLMS.class);

    /**
     * Root panel returned by getComponent; it is created in initializeControl and set to null in
     * terminateControl, so getComponent returns null outside that span.
     */
    private JPanel m_panel;

    /**
     * Device variable names for the reading field length, its offset and the portal size.
     * setLMSParameters reads all three, and m_ReadingFieldListener watches all three.
     */
    private static final String PROP_READING_FIELD_LENGTH = "DDReadingFieldSize";
    private static final String PROP_READING_FIELD_OFFSET = "DDReadingFieldOffset";
    private static final String PROP_PORTAL_SIZE          = "DDPortalSize";

    /**
     * Field editor placed in the top row of the panel; it is initialized only when changeLMS1
     * first creates m_context.
     */
    private EvalCaseMonitor       m_FieldEditor           = null;
    private DAConditionListener   m_DockDoorListener;
    /**
     * Created the first time changeLMS1 finds a matching device while the dock-door condition
     * holds. Its null state gates both that one-time setup and the field editor's termination.
     */
    private FieldEvalControlContext m_context             = null;

    /**
     * Default portal size derived from the centre of the first scan; terminateControl resets it to
     * 0.
     */
    private int                   m_imeandist             = 0;
    
    /**
     * Reading field length; every run of setLMSParameters replaces the start value of 4000 with
     * the device value.
     */
    private int                   m_iReadingFieldSize     = 4000;
    private IDAVariable           m_ReadingFieldLength    = null;
    private IDAVariable           m_ReadingFieldOffset    = null;
    private IDAVariable           m_PortalSize            = null;

    /**
     * Scan data variable and its latest value. The scan-data listener replaces the node, and
     * setLMSParameters hands it to teachContour when a teach run is pending.
     */
    private IDAVariable           m_ScanDataParam         = null;
    private IDANode               m_ScanDataNode          = null;
    
    private DAVariableListener    m_ReadingFieldListener;
    private DAVariableListener    m_ScanDataListener;
    
    private JButton               m_btnTeachContour;
    private JButton               m_btnResetContour;
    
    /**
     * The teach button sets this flag, while the reset button and the end of each field write
     * clear it, so a teach applies to a single write only.
     */
    private boolean               m_bTeachContour         = false;

    /**
     * Fires Task periodically; started in initializeVariables and cancelled in terminateVariables.
     */
    private Timer                 m_Timer                 = null;

    /**
     * Child node names inside one evaluation case node, used by storeEvalCase.
     */
    private static final String COMMENT_BLOCK    = "sComment"     ;
    private static final String VERSION_NUMBER   = "uiVersionNo"  ;
    private static final String CASE_NAME        = "sCaseName"    ;
    private static final String GENERAL          = "General"      ;
    private static final String FIELD_EVAL       = "FieldEval"    ;
    private static final String NUMBER           = "usiNumber"     ;
    private static final String TYPE             = "eType"        ;
    private static final String RESPONSE_TIME    = "udiResponseTime";
    private static final String OUTPUT           = "usiOutput"     ;
    private static final String MAX_KORRIDOR     = "uiMaxCorridor" ;
    private static final String DIST_DEPENDENT   = "bDistDependent";
    private static final String BLANKING_BLOCK   = "BlankingBlock" ;
    private static final String COMPONENTS       = "Components";

    /**
     * Children of the blanking block and of the field evaluation components of an evaluation case.
     */
    private static final String BLANKING_SIZE = "uiBlankingSize";
    private static final String FIELD_NUMBER  = "eFieldNumber"   ;

    /**
     * Scan data variable name, plus the segmented-field array and header child names inside a
     * field node.
     */
    private static final String SCAN_DATA    = "ScanData" ;
    private static final String FIELD_SEGMENTED = "aFieldSeg";
    private static final String FIELD_HEADER    = "FieldHdr";

    /**
     * Child names of one point in a segmented field, written by checkFieldSegExists and
     * writePoint.
     */
    private static final String ANGLE_INDEX    = "uiAngleIdx" ;
    private static final String START_DISTANCE = "uiStartDist";
    private static final String END_DISTANCE   = "uiEndDist"  ;

    
    /**
     * * INPUT CONSTANTS *
     */
    public static final int INPUT_INACTIVE    = 0;
    public static final int INPUT_LOW_ACTIVE  = 1;
    public static final int INPUT_HIGH_ACTIVE = 2;

    /**
     * * BLANKING CONSTANTS *
     */
    public static final int I_BLANKING = 0;

    /**
     * * PIXEL CONSTANTS *
     */
    public static final int I_PIXEL = 1;

    /**
     * * CONTOUR CONSTANTS *
     */
    public static final int I_CONTOUR = 2;

    /**
     * * FIELD MAPPING CONSTANTS *
     */
    public static final int I_IO_MAPPING = 3;

    /**
     * * FOCAL POSITION CONSTANTS *
     */
    public static final int I_FOCAL_POSITION = 4;

    /**
     * * EVALUATION FIELDS CONSTANTS *
     */
    public static final int FIELD_NOT_SET = 0;

    /**
     * * Output CONSTANTS *
     */
    public static final int OUTPUT_NOT_SET = 0;

    public JComponent getComponent()
    {
        return m_panel;
    }


    /**
     * Binds the three size variables and attaches one shared listener, so that a change to any of
     * them rewrites the LMS fields through changeLMS1. It then starts the scan-data refresh timer.
     */
    protected void initializeVariables()
    {
        super.initializeVariables();

        m_ReadingFieldLength = getContext().getDevice().getVariable(PROP_READING_FIELD_LENGTH);
        m_ReadingFieldOffset = getContext().getDevice().getVariable(PROP_READING_FIELD_OFFSET);
        m_PortalSize         = getContext().getDevice().getVariable(PROP_PORTAL_SIZE);

        // A single listener instance is shared by all three variables, which lets
        // terminateVariables remove the same object from each.
        m_ReadingFieldListener = new DAVariableListener()
        {
            public void valueChanged(IDAVariable p_daVariable, IDANode p_daNode)
            {
                changeLMS1();
            }
        };

        m_ReadingFieldLength.addVariableListener(m_ReadingFieldListener);
        m_ReadingFieldOffset.addVariableListener(m_ReadingFieldListener);
        m_PortalSize.addVariableListener(m_ReadingFieldListener);

        // start a timer that periodically requests new scan data
        m_Timer = new Timer();
        // First run after 1000 ms, then one run every 1000 ms; Task does nothing until changeLMS1
        // has set m_ScanDataParam.
        m_Timer.schedule(new Task(), 1000, 1 * 1000);

    }


    /**
     * Builds the panel with the field editor spanning two columns in row 0 and the teach and reset
     * buttons side by side in row 1. It registers the dock-door listener and ends with a first
     * parameter write.
     */
    protected void initializeControl()
    {
        super.initializeControl();

        m_FieldEditor = new EvalCaseMonitor();

        m_panel = new JPanel();
        m_panel.setLayout(new GridBagLayout());
        
        // The editor takes all spare space (weights 1.0, fill BOTH). The button constraints below
        // reset the weights to 0 and fill to NONE, so the buttons keep their preferred size.
        GridBagConstraints  constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(10, 0, 10, 10);
        constraints.fill = GridBagConstraints.BOTH;
        m_panel.add(m_FieldEditor.getComponent(), constraints);

        // Reacts only when the condition becomes true, so leaving the dock-door application does
        // not trigger a rewrite.
        m_DockDoorListener = new DAConditionListener()
        {
            public void stateChanged(IDACondition p_daCondition, boolean p_bValue)
            {
                if (p_bValue == true)
                {
                    changeLMS1();
                }
            }
        };

        // terminateControl uses the same condition name to remove this listener again.
        getContext().getDevice().getCondition("IsApplicationRFIDDockDoor").addConditionListener(m_DockDoorListener);

        // Add a button to teach the current scan data as contour
       
        m_btnTeachContour = new JButton(RES.getString("TX_TEACH_CONTOUR"));
        m_btnTeachContour.setEnabled(true);
        m_btnTeachContour.addActionListener(new ActionListener(){
            // The flag is set before the write is queued so that setLMSParameters sees it and
            // shapes all three fields to the stored scan.
            public void actionPerformed(final ActionEvent e) {
                m_bTeachContour = true;
                changeLMS1();
            }
        });
        
        constraints.gridwidth = 1;
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        m_panel.add(m_btnTeachContour, constraints);

        m_btnResetContour = new JButton(RES.getString("TX_RESET_CONTOUR"));
        m_btnResetContour.setEnabled(true);
        m_btnResetContour.addActionListener(new ActionListener(){
            // Clearing the flag and rewriting restores the plain polygons computed from the size
            // parameters.
            public void actionPerformed(final ActionEvent e) {
                m_bTeachContour = false;
                changeLMS1();
            }
        });
        constraints.gridy = 1;
        constraints.gridx = 1;
        m_panel.add(m_btnResetContour, constraints);

        // Initial write, so the device fields match the current parameters as soon as the control
        // is built.
        changeLMS1();
    }


    /**
     * Reverses initializeVariables: detaches the size listener, removes the scan-data listener and
     * refresh instruction, and cancels the timer.
     */
    protected void terminateVariables()
    {
        m_ReadingFieldLength.removeVariableListener(m_ReadingFieldListener);
        m_ReadingFieldOffset.removeVariableListener(m_ReadingFieldListener);
        m_PortalSize.removeVariableListener(m_ReadingFieldListener);

        if (null != m_ScanDataParam)
        {
            try
            {
                // Removes any event refresh instruction left by a timer run, together with the
                // listener registered in changeLMS1. A DAException here is only printed, so
                // termination continues.
                m_ScanDataParam.removeRefreshInstruction(DARefreshInstruction.EVENT);
                m_ScanDataParam.removeVariableListener(m_ScanDataListener);
            }
            catch (DAException ex)
            {
                ex.printStackTrace();
            }
        }
        // With the parameter cleared, a Task run still in progress skips its remove step, and any
        // later run does nothing.
        m_ScanDataParam     = null;
        
        m_ReadingFieldLength = null;
        m_ReadingFieldOffset = null;
        m_PortalSize         = null;
        m_ReadingFieldListener = null;

        m_Timer.cancel();
        m_Timer = null;

        super.terminateVariables();
    }


    /**
     * Terminates the field editor only if changeLMS1 initialized it, then detaches the dock-door
     * listener and clears the lazy state. Because m_context is null again, the next control start
     * repeats the one-time setup.
     */
    protected void terminateControl()
    {
        if (null != m_context)
        {
            m_FieldEditor.terminate();
        }
        getContext().getDevice().getCondition("IsApplicationRFIDDockDoor").removeConditionListener(m_DockDoorListener);
        m_DockDoorListener = null;

        m_panel = null;
        m_context = null;

        m_imeandist = 0;

        super.terminateControl();
    }


    /**
     * Queues work on the device model executor that finds the first device whose type matches the
     * LMS1 family pattern. For that device it performs the one-time dock-door setup and queues
     * setLMSParameters. The work returns true once a matching device is handled, and false when
     * the context is not a multi-device context or no device matches. handleResult only prints any
     * exception.
     */
    private void changeLMS1()
    {
        getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<Boolean>()
        {
            protected Boolean doWork(IDAProgressProvider progressProvider) throws Exception
            {
                IDAControlContext baseContext = getContext();
                if (baseContext instanceof IMDWControlContext)
                {
                    IMDWControlContext context = (IMDWControlContext) baseContext;

                    for (IDADevice device : context.getDevices())
                    {
                        // Here we check against the family name. Every device belonging
                        // to the given family will be treated by the same application.
                        if (true == isDeviceOfType(device, "LMS1.*"))
                        {
                            if (isRFIDDockDoor())
                            {
                                // Setup runs once per control lifetime, because m_context stays
                                // set until terminateControl.
                                if (null == m_context)
                                {                   
                                    m_context = new FieldEvalControlContext(context, device);
                                    m_FieldEditor.initialize(m_context);
                                    
                                    // read current scan data to derive a default portal size
                                    m_ScanDataParam = device.getVariable(SCAN_DATA);

                                    m_ScanDataListener = new DAVariableListener()
                                    {
                                        public void valueChanged(IDAVariable p_daVariable, IDANode p_daNode)
                                        {
                                            changeScanData(p_daNode);
                                        }
                                    };
                                    // The listener is added before the first read, so updates
                                    // arriving afterwards replace m_ScanDataNode.
                                    m_ScanDataParam.addVariableListener(m_ScanDataListener);
                                    m_ScanDataNode = m_ScanDataParam.read();
                                    IDAArrayHelper arrayHelper = DAArrayHelperFactory.getInstance().createArrayHelper(device);
                                    ScanData currentData = new ScanData(m_ScanDataNode, arrayHelper);                                
                                    int[]  scandata = currentData.getScanData(0);
                                    // calculate mean of ( d(src)[i-1]  d(src)[i]  d(src)[i+1] ) / 3
                                    int cnt = scandata.length;
                                    // Averages the sample at the centre index and its two
                                    // neighbours using integer division. For example, five samples
                                    // whose indexes 1 to 3 read 3000, 3100 and 3200 give 3100. At
                                    // least three samples are needed, because with two the index
                                    // cnt/2+1 is out of range.
                                    m_imeandist = ((scandata[cnt/2-1] + scandata[cnt/2] + scandata[cnt/2+1])/3);
                                    // Subtracts 350 and caps the result at 5000: a mean of 3100
                                    // gives 2750, while a mean of 6000 gives 5650, which is capped
                                    // to 5000. The result is then written as the portal size
                                    // parameter.
                                    m_imeandist-=350;
                                    if (m_imeandist  > 5000) m_imeandist  = 5000;
                                    setVariableNumber(PROP_PORTAL_SIZE, m_imeandist);
                                }                            
                            }
                            // Runs for every matching device whether or not the setup above ran;
                            // setLMSParameters checks the dock-door condition again itself.
                            setLMSParameters(device);
                            // Returns after the first matching device, so any further LMS1 devices
                            // in the context are not configured.
                            return true;
                        }
                    }
                }
                return false;
            }


            protected void handleResult(Boolean result, Exception ex)
            {
                if (ex != null)
                {
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * scan data has changed / we are requested to display new scan data
     * @param node
     */
    private void changeScanData(IDANode node)
    {
        // Only stores the node; the next teach run in setLMSParameters reads it.
        m_ScanDataNode = node;
    }


    /**
     * Queues the device write on the executor. It computes the reading gate and the two trigger
     * polygons from the size parameters, optionally shapes them to the last scan, and stores them
     * as fields 0 to 2 with their names. It then writes three evaluation cases. Any exception is
     * printed and swallowed; because each field is written as soon as it is built, a failure keeps
     * the writes that came before it.
     */
    private void setLMSParameters(final IDADevice device)
    {
        getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>()
            {
                public Void call() throws Exception
                {
                    try
                    {
                        if (isRFIDDockDoor())
                        {                   
                            ScanData currentData = null;
                            IDANode currentScanData = null;
                            IDANode fieldNode = m_ReadingFieldLength.read();
                            IDANode fieldNode1 = m_ReadingFieldOffset.read();
                            
                            m_iReadingFieldSize = fieldNode.getNumber().intValue();
                            int iReadingFieldOffset = fieldNode1.getNumber().intValue();
                            int iPortalSize = m_PortalSize.read().getNumber().intValue();
                            // Fixed x extents for the trigger rectangles: each trigger reaches 100
                            // on one side of the x origin and 400 on the other, mirrored between
                            // left and right. Both triggers run in y from 100 to the portal size.
                            int iTangentalTriggerSideWidth = 100;
                            int iTiltetTriggerSideWidth = 400;
                            
                            // Reading Field (CH 0)
                            RealWorldPoint[] fldRectCoords = new RealWorldPoint[4];
                            // Reading gate corners: x is the offset plus or minus half the length,
                            // with the half taken by integer division (length 4001 gives 2000).
                            // The far edge lies at the portal size, and the near y is x/3.9 on the
                            // right edge and -x/3.9 on the left. With offset 0 and length 4000 the
                            // corners are (2000, 512.8), (2000, portal), (-2000, portal) and
                            // (-2000, 512.8).
                            double dPx = iReadingFieldOffset + m_iReadingFieldSize/2;
                            fldRectCoords[0] = RealWorldPoint.createFromWorldCoordinates(dPx , dPx/3.9);
                            fldRectCoords[1] = RealWorldPoint.createFromWorldCoordinates(dPx, iPortalSize );
                            dPx = iReadingFieldOffset - m_iReadingFieldSize/2;
                            fldRectCoords[2] = RealWorldPoint.createFromWorldCoordinates(dPx , iPortalSize);
                            fldRectCoords[3] = RealWorldPoint.createFromWorldCoordinates(dPx, -dPx/3.9);

                            IDAVariable fieldNameArray = device.getVariable("aFieldName");
                            IDANode  fieldNames = fieldNameArray.read();
                            // The name array is grown to at least four entries, covering index 0
                            // and the three field names at indexes 1 to 3. A longer array keeps
                            // its extra entries unchanged.
                            if (4 > fieldNames.getArrayLength())
                            {
                                fieldNames.setArrayLength(4);
                            }
                            // write empty fieldname for first field
                            fieldNames.getChild("0/").setString("---");
                            
                            // Field CH 0 Reading Field 
                            IDANode fieldCH0 = device.getVariable("field000").read();
                            // Makes sure the node has a segment with points before FieldData is
                            // built from it; setFieldPoints later replaces that segment's points.
                            checkFieldSegExists(fieldCH0);
                            FieldData firstField = new FieldData(fieldCH0);
                            if (m_bTeachContour)
                            {
                                // The teach polygon is the reading gate with the origin added as a
                                // fifth vertex, so the containment test covers the area from the
                                // scanner out to the gate. The origin itself never reaches the
                                // result, because teachContour drops vertices with a zero x or y.
                                RealWorldPoint[] teachCoords = new RealWorldPoint[5];
                                teachCoords[0] = fldRectCoords[0];
                                teachCoords[1] = fldRectCoords[1];                            
                                teachCoords[2] = fldRectCoords[2];                            
                                teachCoords[3] = fldRectCoords[3];
                                teachCoords[4] = RealWorldPoint.createFromWorldCoordinates(0 , 0);   
                            
                                IDAArrayHelper arrayHelper = DAArrayHelperFactory.getInstance().createArrayHelper(device);
                                // The ScanData built here is reused for both trigger fields below.
                                // It is assigned only under the teach flag, the same flag that
                                // guards every later teachContour call.
                                currentData = new ScanData(m_ScanDataNode, arrayHelper);    
                                // The taught polygon replaces the rectangle, and its vertex count
                                // follows the scan instead of staying at four.
                                fldRectCoords = teachContour(teachCoords, currentData, firstField);
                            }
                            
                            // Field CH 0 Reading Field is stored as reading gate
                            setFieldPoints(firstField, fldRectCoords);
                            firstField.setFieldName("ReadingGate");                                                             
                            fieldNames.getChild("1/").setString(firstField.getFieldName());
                            storeFieldData(firstField, 0, device);
                            
                            // Field CH 1 Object Trigger Left
                            RealWorldPoint[] otlCoords = new RealWorldPoint[4];
                            otlCoords[0] = RealWorldPoint.createFromWorldCoordinates(iTangentalTriggerSideWidth, 100 );
                            otlCoords[1] = RealWorldPoint.createFromWorldCoordinates(iTangentalTriggerSideWidth, iPortalSize );
                            otlCoords[2] = RealWorldPoint.createFromWorldCoordinates(-iTiltetTriggerSideWidth, iPortalSize);
                            otlCoords[3] = RealWorldPoint.createFromWorldCoordinates(-iTiltetTriggerSideWidth, 100);
                            
                            IDANode fieldCH1 = device.getVariable("field001").read();
                            checkFieldSegExists(fieldCH1);
                            FieldData secondField = new FieldData(fieldCH1);
                            if (m_bTeachContour)
                            {
                                // The left trigger is taught against its own rectangle, using the
                                // same scan as the reading gate.
                                otlCoords = teachContour(otlCoords, currentData, secondField);
                            }

                            setFieldPoints(secondField, otlCoords);
                            secondField.setFieldName("ObjectTriggerLeft");                            
                            fieldNames.getChild("2/").setString(secondField.getFieldName());
                            storeFieldData(secondField, 1, device);
                            
                            // Field CH 2 Object Trigger Right
                            RealWorldPoint[] otrCoords = new RealWorldPoint[4];
                            otrCoords[0] = RealWorldPoint.createFromWorldCoordinates(iTiltetTriggerSideWidth, 100 );
                            otrCoords[1] = RealWorldPoint.createFromWorldCoordinates(iTiltetTriggerSideWidth, iPortalSize );
                            otrCoords[2] = RealWorldPoint.createFromWorldCoordinates(-iTangentalTriggerSideWidth, iPortalSize);
                            otrCoords[3] = RealWorldPoint.createFromWorldCoordinates(-iTangentalTriggerSideWidth, 100);

                            IDANode fieldCH2 = device.getVariable("field002").read();
                            checkFieldSegExists(fieldCH2);
                            FieldData thirdField = new FieldData(fieldCH2);

                            if (m_bTeachContour)
                            {
                                otrCoords = teachContour(otrCoords, currentData, thirdField);
                            }
                            
                            setFieldPoints(thirdField, otrCoords);
                            thirdField.setFieldName("ObjectTriggerRight");                            
                            fieldNames.getChild("3/").setString(thirdField.getFieldName());
                            storeFieldData(thirdField, 2, device);   
                            // Cleared only after all three fields have checked it, so one teach
                            // shapes all three fields and the next write from any source uses
                            // plain polygons again.
                            m_bTeachContour = false;
                            // The names are written in one call after all three entries are set.
                            fieldNameArray.write(fieldNames);                            

                            // write Eval cases      
                            IDAVariable evalCasesArray = device.getVariable("aEvalCaseParam"); 
                            IDANode  evalCases = evalCasesArray.read();
                            // The evaluation case array is grown to at least three entries;
                            // children beyond the third are left as they are.
                            if (3 > evalCases.getArrayLength())
                            {
                                evalCases.setArrayLength(3);
                            }
                            List  ListEvalCases = evalCases.getChildren();                         
                            // List index 0 gets ReadingField with number 1, index 1 gets
                            // ObjectTrigLeft with 2, and index 2 gets ObjectTrigRight with 3.
                            // These numbers equal the header numbers storeFieldData gives fields 0
                            // to 2, which is the id plus one.
                            storeEvalCase((IDANode) ListEvalCases.get(1), "ObjectTrigLeft", 2);
                            storeEvalCase((IDANode) ListEvalCases.get(2), "ObjectTrigRight",3);
                            storeEvalCase((IDANode) ListEvalCases.get(0), "ReadingField", 1);
                            evalCasesArray.write(evalCases);
                            
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return null;
                }
            });  
    }
    

    /**
     * If the node has no segment, creates one with four points whose angle index and distances are
     * all zero. An existing segment is left unchanged whatever its point count, so the path
     * aFieldSeg/0/aPoints exists afterwards in both cases.
     */
    private void checkFieldSegExists(IDANode fieldCH) throws DAException, DAInvalidTypeException
    {
        IDANode segmentedField = fieldCH.getChild(FIELD_SEGMENTED);
        IDANode segment = null;
        if  (0 == segmentedField.getArrayLength())
        {
            int  iNoOfPoints = 4;
            // Create one segment            
            segmentedField.setArrayLength(1);
            IDANode points = segmentedField.getChild("0/aPoints");                
            points.setArrayLength(iNoOfPoints);
            for (int i = 0; i < iNoOfPoints; i++)
            {
                segment = points.getChild(Integer.toString(i));                
                segment.getChild(ANGLE_INDEX).setNumber(0);
                segment.getChild(START_DISTANCE).setNumber(0);
                segment.getChild(END_DISTANCE).setNumber(0);
            }
        }
    }
    

    /**
     * Fills one evaluation case node in memory; the caller writes the whole array. The same number
     * sets the case number and the output number, and selects the choice at that index of the
     * field-number enum. A DAException is printed and rethrown unchecked, which ends
     * setLMSParameters before the array write.
     */
    private void storeEvalCase(IDANode evalCase, String sCaseName, int iEvalCase) throws DAInvalidPathException
    {
        // write eval cases                     
        try
        {                          
            evalCase.getChild(CASE_NAME).setString(sCaseName);
            evalCase.getChild(COMMENT_BLOCK).setString("");
            evalCase.getChild(VERSION_NUMBER).setNumber(1);

            IDANode general = evalCase.getChild(GENERAL);
            general.getChild(NUMBER).setNumber((short) iEvalCase);

            IDANode type = general.getChild(TYPE);

            // Always selects the first choice of the case type enum.
            IDAChoiceAttributes choice = type.getChoiceAttributes();
            IDAChoice aChoice = choice.getEnum().getChoice(0);
            type.setChoice(aChoice);

            // The response time of 50000, corridor of 100, disabled distance dependence and
            // blanking of 350 are the same for all three cases.
            general.getChild(RESPONSE_TIME).setNumber(50000L);
            
            IDANode fieldEval = evalCase.getChild(FIELD_EVAL);

            fieldEval.getChild(MAX_KORRIDOR).setNumber(100);
            fieldEval.getChild(DIST_DEPENDENT).setBoolean(false);
            fieldEval.getChild(BLANKING_BLOCK).getChild(BLANKING_SIZE).setNumber(350);
            IDANode components = fieldEval.getChild(COMPONENTS);
            IDANode fieldNumber = components.getChild(FIELD_NUMBER);
            IDAChoiceAttributes fieldChoice = fieldNumber.getChoiceAttributes();
            IDAChoice fiChoice = fieldChoice.getEnum().getChoice(iEvalCase);
            fieldNumber.setChoice(fiChoice);

            // The output number equals the case number, so cases 1 to 3 map to outputs 1 to 3.
            general.getChild(OUTPUT).setNumber((short)iEvalCase);
        }
        catch (DAException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }        
    }
    
  

    /**
     * Copies a point's angle index and its internal start and end distance indexes into one point
     * node of a segmented field.
     */
    private static void writePoint(IDANode segment, FieldPointRad p)
        throws DAException
    {
        segment.getChild(ANGLE_INDEX).setNumber(new Integer(p.getAngleIndex()));
        segment.getChild(START_DISTANCE).setNumber(new Integer(p.getInternalStartDistIndex()));
        segment.getChild(END_DISTANCE).setNumber(new Integer(p.getInternalEndDistIndex()));
    }


    /**
     * Reads the device variable named field plus the zero-padded id (id 2 gives field002), sets
     * its name and header, writes the geometry for the field's type, and writes the node back. A
     * DAException is wrapped unchecked. A type outside 0 to 3 raises IllegalArgumentException
     * before anything is written back.
     */
    private void storeFieldData(FieldData field, int iFieldId, IDADevice device)
    {
        try
        {
            Object  daContext = null;
            IDAVariable   fieldArray = device.getVariable("field"+new DecimalFormat("000").format(iFieldId));
            IDANode fieldNode = fieldArray.read();
            fieldNode.getChild("sFieldName").setString(field.getFieldName());
            // Set before writeFieldHeader, which copies the number into usiNumber; ids 0 to 2
            // become numbers 1 to 3.
            field.setNumber(iFieldId + 1);
            writeFieldHeader(fieldNode.getChild(FIELD_HEADER), field);

            if (field != null)
            {
                if (field.getType() == 2) // segmented field
                {
                    FieldPointRad[] fieldPointRads = field.getFieldSeg().getFieldPoints();

                    // The point array is then resized to the field's point count, so a taught
                    // polygon with many vertices grows it and a plain four-corner polygon shrinks
                    // it back to four.
                    checkFieldSegExists(fieldNode);
                    IDANode fieldPoints = fieldNode.getChild(FIELD_SEGMENTED +"/0/aPoints");
                    fieldPoints.setArrayLength(fieldPointRads.length);
                    for (int i = 0; i < fieldPointRads.length; i++)
                    {
                        IDANode segment = fieldPoints.getChild(Integer.toString(i));
                        writePoint(segment, fieldPointRads[i]);
                    }
                }
                else if (field.getType() == 1) // rectangle field
                {
                    FieldRect r = field.getFieldRect();
                    IDANode fieldRectNode = fieldNode.getChild("aFieldRect/0");
                    fieldRectNode.getChild("iRefPointAngle").setNumber(r.getModelPointAngle(field));
                    fieldRectNode.getChild("uiRefPointDist").setNumber(r.getModelPointDistanceIndex(field));
                    // The rotation angle is scaled by 10000 and truncated, so 0.12345 becomes
                    // 1234.
                    fieldRectNode.getChild("iRotAngle").setNumber((int) (r.getRotAngle() * 10000));
                    fieldRectNode.getChild("udiWidth").setNumber((long)r.getDimension().getWidth());
                    fieldRectNode.getChild("udiLength").setNumber((long)r.getDimension().getHeight());
                }
                else if (field.getType() == 0) // radial field
                {
                    FieldRad r = field.getFieldRad();
                    IDANode fieldRadNode = fieldNode.getChild("aFieldRad/0");
                    fieldRadNode.getChild("uiFirstAngle").setNumber((long) r.getScaledFirstAngle());
                    fieldRadNode.getChild("uiLastAngle").setNumber((long) r.getScaledLastAngle());
                    fieldRadNode.getChild("uiMaxDist").setNumber((int) r.getScaledEndDist());
                    fieldRadNode.getChild("uiMinDist").setNumber((int) r.getScaledStartDist());
                }
                else if (field.getType() == 3) // dynamic field
                {
                    FieldDyn d = field.getFieldDyn();
                                                                           
                    IDANode fieldDynNode = fieldNode.getChild("aFieldDyn/0");
                    // Same reference point, rotation and size encoding as the rectangle case, but
                    // under InitialField, plus a maximum length and a maximum speed.
                    fieldDynNode.getChild("InitialField/iRefPointAngle").setNumber(d.getModelPointAngle(field));
                    fieldDynNode.getChild("InitialField/uiRefPointDist").setNumber(d.getModelPointDistanceIndex(field));
                    fieldDynNode.getChild("InitialField/iRotAngle").setNumber((int) (d.getRotAngle() * 10000));
                    fieldDynNode.getChild("InitialField/udiWidth").setNumber((long)d.getDimension().getWidth());
                    fieldDynNode.getChild("InitialField/udiLength").setNumber((long)d.getDimension().getHeight());
                    fieldDynNode.getChild("udiLengthMax").setNumber((long)d.getDimensionMax().getHeight());
                    fieldDynNode.getChild("uiSpeedMax").setNumber(d.getSpeedMax());
                }
                else
                {
                    throw new IllegalArgumentException("Illegal Field Type" + field.getType());
                }
            }
            fieldArray.write(fieldNode);
        }
        catch (DAException e)
        {
            throw new RuntimeException(e);
        }
    }


    /**
     * Copies the number and the distance and angle scale values into the header. It then selects
     * the header type choice at the index equal to the field's type number, so the enum order has
     * to follow the type numbers that storeFieldData branches on.
     */
    private void writeFieldHeader(IDANode header, FieldData field)
        throws DAException
    {
        header.getChild("usiNumber").setNumber((short) field.getNumber());
        header.getChild("dDistScaleFactor").setNumber(field.getDistScaleFactor());
        header.getChild("dDistScaleOffset").setNumber(field.getDistScaleOffset());
        header.getChild("uiAngleScaleFactor").setNumber((long) field.getAngleScaleFactor());
        header.getChild("iAngleScaleOffset").setNumber((int) field.getAngleScaleOffset());

        IDANode type = header.getChild("eType");
        IDAChoice aChoice1 = type.getChoiceAttributes().getEnum().getChoice(field.getType());
        type.setChoice(aChoice1);
    }


    /**
     * Replaces the segment's points with one point per world coordinate. The angle becomes an
     * angle index through the field's own scaling, 0xFFFF is passed as the second constructor
     * argument, and the point's distance, truncated to int, as the third.
     */
    private void setFieldPoints(FieldData field, RealWorldPoint[] aModelCoords)
    {
        FieldSeg fieldSegm = field.getFieldSeg();
        FieldPointRad[] aFieldPoints = fieldSegm.getFieldPoints();

        FieldPointRad[] aNewFieldPoints = new FieldPointRad[aModelCoords.length];
        for (int i = 0; i < aModelCoords.length; i++)
        {
            int aAngle = AngleUtil.calculateIndexFromAngle(field, aModelCoords[i].getAngle());
            int aDistForward = 0xFFFF;
            int aDistBackward = (int) aModelCoords[i].getDistance();
            FieldPointRad p = new FieldPointRad(aAngle, aDistForward, aDistBackward);
            aNewFieldPoints[i] = p;
        }
        fieldSegm.setFieldPoints(aNewFieldPoints);
    }
    

    /**
     * Calculate a new shape defined by the given coordinates.
     * The scan data is used to be smaller than the original user drawn contour
     * The minimum distance between newly contour shape and measured scan values is a constant value
     * roughly estimated from the measured reflectiov of the contour frame at which the scans are taken.
     */
    private RealWorldPoint[] teachContour(RealWorldPoint[] aContourCoords, ScanData currentData, FieldData field)
    {
        // for every value in currentData calculate the angle by using the field
        // then build a polygone of this points
        List<RealWorldPoint> new_coords = new ArrayList<RealWorldPoint>();
        // Walks the scan samples in index order and maps each one to an angle through the field.
        // Contour vertices are consumed in array order, each once the scan angle passes it, so the
        // coordinates are expected in rising angle order. Samples inside the contour are added 50
        // closer to the scanner. Where the scan crosses the contour between two samples, the
        // crossing on the ray from the origin is added, so the result follows the scan inside the
        // contour and keeps the qualifying contour vertices elsewhere.
        int clip_dist = 50;     // minimum distance padding for new contour shape
        int iLastIndex = 0;     // index within aContourCoord array that indicates the lines processed
        boolean inside = false; // last point of current scan was inside contour  
        int[]  scandata = currentData.getScanData(0);
        for (int i = 0; i < scandata.length; i++)
        {
            // Calculate the angle using the field in the ContourTemplate
            int index = i;
            double dAngle = AngleUtil.calculateAngleFromIndex(field, index);
            
            // add a point on the contour template if there is no intersection between
            // the line between the two points of the contour template and the two neighbor scan points
            if (iLastIndex < aContourCoords.length 
             && (dAngle > aContourCoords[iLastIndex].getAngle()) 
               )
            {
               // A vertex is kept only from the third sample on, when it is no farther than one of
               // samples i-2 to i+1 and neither its x nor its y is zero. For example, a vertex at
               // distance 2000 is kept if sample i-1 reads 2100. The vertex index advances even
               // when the vertex is dropped.
               if (i > 1 && (
                                (aContourCoords[iLastIndex].getDistance() <= scandata[i  ]) 
                             || (aContourCoords[iLastIndex].getDistance() <= scandata[i-1]) 
                             || (aContourCoords[iLastIndex].getDistance() <= scandata[i-2]) 
                             || (i + 1 < scandata.length && aContourCoords[iLastIndex].getDistance() <= scandata[i+1])
                            )
                    && ((0.0 != aContourCoords[iLastIndex].getX()) && (0.0 != aContourCoords[iLastIndex].getY()))
                   ) 
               {
                   new_coords.add(aContourCoords[iLastIndex]);
               }
               iLastIndex++;               
            }

            
            // Converts the sample to world coordinates so it can be tested against the contour
            // polygon.
            RealWorldPoint scanPoint = RealWorldPoint.createFromScannerCoordinates(scandata[i], dAngle);
          
            // we should not move the measured scan along the contour template
            if (true == PointInPolygon(scanPoint, aContourCoords))
            {
                // Sample 0 never adds a crossing point, because it has no predecessor to form an
                // edge with.
                if ((true == inside) || (i == 0))
                {
                    ; // nothing to do
                }
                else // we were outside
                {
                    // if we were outside, but now moved inside, check intersection with contour line
                    // with the edge of the scan between the two points
                    double dPrevAngle = AngleUtil.calculateAngleFromIndex(field, i-1);
                    int iTmpIndex = 0;
                    // Finds the first vertex whose angle is not below the previous sample's angle.
                    // The edge ending at that vertex is taken as the crossed edge, wrapping to the
                    // closing edge from the last vertex when the index is 0.
                    while ((iTmpIndex < aContourCoords.length - 1) && (dPrevAngle > aContourCoords[iTmpIndex].getAngle()))
                    {
                        iTmpIndex++;
                    }
                    RealWorldPoint pStart = (0 == iTmpIndex) ? (aContourCoords[aContourCoords.length -1]) : (aContourCoords[iTmpIndex-1]);
                    RealWorldPoint pEnd = aContourCoords[iTmpIndex];                        
                    Line2D contourLine = new Line2D.Double(pStart.getX()   , pStart.getY()  , pEnd.getX(), pEnd.getY()); 
                    // Ray from the origin to the previous sample, which was the last one outside;
                    // where it meets the contour edge is where the scan entered the contour.
                    RealWorldPoint p1 = RealWorldPoint.createFromWorldCoordinates(0 , 0);   
                    RealWorldPoint p2 = RealWorldPoint.createFromScannerCoordinates(scandata[i-1], dPrevAngle);                      
                    Line2D scanLine = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
                    Point2D.Double intersect = new Point2D.Double();
                    if ( true == getIntersectionPoint(contourLine, scanLine, intersect))
                    {
                        // A crossing exactly at the origin is dropped.
                        if ((0.0 != intersect.x) || (0.0 != intersect.y))
                        {
                            new_coords.add(RealWorldPoint.createFromWorldCoordinates(intersect.x , intersect.y));
                        }
                    }
                }
                // Inside samples are pulled 50 toward the scanner along their ray, so a reading of
                // 1800 becomes a point at distance 1750.
                new_coords.add(RealWorldPoint.createFromScannerCoordinates(scandata[i] - clip_dist, dAngle));
                inside = true;
            }
            else
            {                
                if ((false == inside) || (i == 0))
                {
                    ; // nothing to do
                }
                else    // we were inside 
                {
                    // Same edge search as above, but it uses the current sample's angle, and the
                    // ray runs to the current sample, the first one outside.
                    int iTmpIndex = 0;
                    while ((iTmpIndex < aContourCoords.length - 1) && (dAngle > aContourCoords[iTmpIndex].getAngle()))
                    {
                        iTmpIndex++;
                    }                        
                    RealWorldPoint pStart = (0 == iTmpIndex) ? (aContourCoords[aContourCoords.length -1]) : (aContourCoords[iTmpIndex-1]);
                    RealWorldPoint pEnd = aContourCoords[iTmpIndex];                        
                    Line2D contourLine = new Line2D.Double(pStart.getX()   , pStart.getY()  , pEnd.getX(), pEnd.getY()); 
                    RealWorldPoint p1 = RealWorldPoint.createFromWorldCoordinates(0 , 0); 
                    RealWorldPoint p2 = RealWorldPoint.createFromScannerCoordinates(scandata[i], dAngle);                      
                    Line2D scanLine = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
                    
                    Point2D.Double intersect = new Point2D.Double();
                    if ( true == getIntersectionPoint(contourLine, scanLine, intersect))
                    {
                        if ((0.0 != intersect.x) || (0.0 != intersect.y))
                        {
                            new_coords.add(RealWorldPoint.createFromWorldCoordinates(intersect.x , intersect.y));
                        }
                    }
                }
                inside = false;
            }
        }   
        // The returned vertices follow scan order; the input array is not changed.
        return new_coords.toArray(new RealWorldPoint[new_coords.size()]);
    }

    
    /**
     * returns true, if the two given lines do intersect, otherwise false
     * if the two lines do intersect, the intersection point is returned
     */
    private boolean getIntersectionPoint(Line2D line1, Line2D line2, Point2D.Double point)
    {
        // intersectsLine tests the finite segments. The determinant formula below gives the
        // meeting point of the two infinite lines, which lies on both segments once they are known
        // to cross.
        if (!line1.intersectsLine(line2))
        {
            return false;
        }

        double x1 = line1.getX1(), y1 = line1.getY1(), x2 = line1.getX2(), y2 = line1.getY2();
        double x3 = line2.getX1(), y3 = line2.getY1(), x4 = line2.getX2(), y4 = line2.getY2();
         
        // Cramer's rule: x = det(det1, x1-x2, det2, x3-x4) / det(x1-x2, y1-y2, x3-x4, y3-y4). For
        // segments (0,0)-(2,2) and (0,2)-(2,0), det1 is 0, det2 is -4 and the denominator is -8,
        // so x = -8 / -8 = 1 and likewise y = 1.
        point.x = MDWDockDoorTriggerLMS.det(det(x1, y1, x2, y2), x1 - x2, det(x3, y3, x4, y4), x3 - x4)
                / det(x1 - x2, y1 - y2, x3 - x4, y3 - y4);

        point.y = MDWDockDoorTriggerLMS.det(det(x1, y1, x2, y2), y1 - y2, det(x3, y3, x4, y4), y3 - y4)
                / det(x1 - x2, y1 - y2, x3 - x4, y3 - y4);

        return true;
    }
   
    
    /**
     * helper function for getIntersectionPoint( Line2D line1, Line2D line2,
     * Point2D point )
     */
    private static double det(double a, double b, double c, double d)
    {
        // Determinant of the 2x2 matrix with rows (a, b) and (c, d).
        return a * d - b * c;
    }
    

    /**
     * Crossing-number test, starting with the closing edge from the last vertex to the first. The
     * result toggles whenever an edge spans the point's y and meets that y at an x not left of the
     * point, and an odd number of toggles means inside. For the square (0,0), (10,0), (10,10),
     * (0,10) and the point (5,5), only the right edge toggles (x 10 is at least 5), so the point
     * is inside. The polygon needs at least one vertex.
     */
    private boolean PointInPolygon(RealWorldPoint rPoint, RealWorldPoint[] polygon)
    {
        boolean inside = false;
        int yflag0 = 0;
        int yflag1 = 0;
        int count = polygon.length;
        double x0 = polygon[count-1].getX();
        double y0 = polygon[count-1].getY();
        double x1 = polygon[0].getX();
        double y1 = polygon[0].getY();

        if (y0 >= rPoint.getY())
        {
            yflag0 = 1;
        }

        for (int i = 1; i <= count; i++)
        {
            if(y1 >= rPoint.getY())
            {
                yflag1 = 1;
            }
            else
            {
                yflag1 = 0;
            }
            if (yflag0 != yflag1)
            {
                // x where the edge meets the horizontal line through the point. The differing
                // flags guarantee y1 differs from y0, so the division is defined.
                double xrval = (rPoint.getY() * ((x1 - x0)) - y0 * x1 + y1 * x0) / (y1 - y0);
                if (xrval >= rPoint.getX())
                {
                    inside = !inside;
                }
            }
            yflag0 = yflag1;
            x0 = x1;
            y0 = y1;
            // No vertex is loaded after the final pass, whose edge runs from the second-to-last to
            // the last vertex. Together with the first pass this covers every edge once.
            if (i<count)
            {
                x1 = polygon[i].getX();
                y1 = polygon[i].getY();
            }
        }
        return inside;
    }
    

    /**
     * Each run adds the event refresh instruction to the scan data variable, waits 50 ms and
     * removes it again, giving a short event window once per timer period. Updates that arrive
     * meanwhile reach m_ScanDataListener.
     */
    private class Task extends TimerTask
    {
        public void run()
        {
            // Stays idle until changeLMS1 has subscribed to the scan data.
            if (null != m_ScanDataParam)
            {
                try
                {                    
                    m_ScanDataParam.addRefreshInstruction(DARefreshInstruction.EVENT);

                    // The sleep runs on the timer thread, so it delays only the next timer run and
                    // not the device model executor.
                    Thread.sleep(50);
                    
                    // the parameter may have been released in the meantime
                    if (null != m_ScanDataParam)
                    {
                        m_ScanDataParam.removeRefreshInstruction(DARefreshInstruction.EVENT);
                    }
                }
                catch (DAInvalidTypeException e)
                {
                    e.printStackTrace();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
