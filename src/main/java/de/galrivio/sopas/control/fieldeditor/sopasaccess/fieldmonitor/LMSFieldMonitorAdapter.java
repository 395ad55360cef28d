/*
 * Connects a field-monitor view to device variables reached through a FieldBaseAdapterConfig,
 * turning device values into model objects such as EvalCase, InputState and FieldData. The
 * constructor creates a scan view adapter, reads the scanner configuration once, and registers
 * inner listeners on the configured device variables. Each listener's valueChanged builds model
 * objects from the changed node and passes them on through the base class notify methods. The
 * retrieve methods read the same variables on demand, and storeFieldData writes an edited field
 * back into the selected device field. Change events depend on refresh instructions switched by
 * setMonitoringEvents and setFieldDataEvents, and terminate undoes the constructor's registrations
 * before terminating the scan view adapter.
 */
package de.galrivio.sopas.control.fieldeditor.sopasaccess.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldbase.FieldBaseAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.BaseFieldMonitorAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IApplRangeListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScanDataConfigListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScanDataListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScannerStateListener;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldDyn;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCaseResult;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.FrontPanelState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.InputState;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.OutputState;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanDataConfig;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.control.fieldeditor.sopasaccess.scanview.LMSScanViewAdapter;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.utils.Assert;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Scan-view calls are passed through to m_scanViewAdapter, while field-monitor state is read from
 * and written to the variables held by m_adapterConfig. Each listener field is created once in the
 * constructor, and terminate passes the same instances to removeVariableListener that the
 * constructor registered.
 */
public class LMSFieldMonitorAdapter extends BaseFieldMonitorAdapter {

    // --------------------------------------------------------------------
    // fields
    // --------------------------------------------------------------------

    /**
     * The field adapter config.
     */
    private final FieldBaseAdapterConfig m_adapterConfig;

    /**
     * The scan view adapter that the scan view calls are delegated to.
     */
    private final LMSScanViewAdapter m_scanViewAdapter;

    /**
     * The scanner configuration.
     */
    private final ScannerConfig m_scannerConfig;

    // --------------------------------------------------------------------
    // Listeners
    // --------------------------------------------------------------------

    private final CIDFieldDataListener m_fieldDataListener;

    /**
     * Receives changes of the evaluation case definitions; its handler also re-reads the results
     * so both lists stay in step.
     */
    private final CIDEvalCaseDataListener m_evalCaseDataListener;

    /**
     * Receives changes of the evaluation case results and republishes them sorted.
     */
    private final CIDEvalCaseResultListener m_evalCaseResultListener;

    /**
     * Builds InputState from the changed node together with the shared m_scannerConfig.
     */
    private final CIDInputStateListener m_inputStateListener;

    /**
     * Builds OutputState from the changed node together with the shared m_scannerConfig.
     */
    private final CIDOutputStateListener m_outputStateListener;

    /**
     * Forwards the boolean teach-in flag; its first value is also pushed once from the
     * constructor.
     */
    private final CIDTeachInStateListener m_teachInStateListener;

    /**
     * Forwards the boolean external IO enable flag.
     */
    private final CIDExternalIOActiveListener m_externalIOActiveListener;

    /**
     * Wraps the changed node in a FrontPanelState.
     */
    private final CIDFrontPanelStateListener m_frontPanelStateListener;

    /**
     * Updates m_scannerConfig with the new hardware input count and then republishes the input
     * state.
     */
    private final CIDNumberOfInputsListener m_numberOfInputListener;

    // --------------------------------------------------------------------
    // constructors
    // --------------------------------------------------------------------

    /**
     * Constructor of class LMSFieldMonitorAdapter.
     * 
     * @param adapterConfig
     *            the FieldBaseAdapterConfig
     * @throws DAException
     *             on adapter and device access exception
     */
    public LMSFieldMonitorAdapter(final FieldBaseAdapterConfig adapterConfig) throws DAException {
        super();

        m_adapterConfig = adapterConfig;
        // The scan view adapter is built from the same config, so both adapters work on the same
        // device variables.
        m_scanViewAdapter = new LMSScanViewAdapter(m_adapterConfig);

        // The scanner configuration is read only here; later input count changes update this same
        // instance instead of reading it again. A DAException here aborts construction.
        m_scannerConfig = m_scanViewAdapter.retrieveScannerConfiguration();

        // All listeners must exist before the registrations below, which hand them to the device
        // variables.
        m_fieldDataListener = new CIDFieldDataListener();
        m_evalCaseDataListener = new CIDEvalCaseDataListener();
        m_evalCaseResultListener = new CIDEvalCaseResultListener();
        m_inputStateListener = new CIDInputStateListener();
        m_outputStateListener = new CIDOutputStateListener();
        m_teachInStateListener = new CIDTeachInStateListener();
        m_externalIOActiveListener = new CIDExternalIOActiveListener();
        m_frontPanelStateListener = new CIDFrontPanelStateListener();
        m_numberOfInputListener = new CIDNumberOfInputsListener();

        // Walks every possible field slot and keeps only the ones that are device variables;
        // instanceof is false for null, so empty slots are skipped. addVariable ignores
        // duplicates.
        for (int i = 0; i < m_adapterConfig.getMaxNumberOfFields(); i++) {
            if (adapterConfig.getFieldDataByIndex(i) instanceof IDAVariable) {
                IDAVariable l_FieldData;
                l_FieldData = adapterConfig.getFieldDataByIndex(i);
                m_fieldDataListener.addVariable(l_FieldData);
            }
        }

        // Registration happens only after all field variables have been collected, because
        // addVariableListener walks the list as it is at call time.
        m_fieldDataListener.addVariableListener();

        // Each optional variable is hooked only when it is an IDAVariable; the instanceof test
        // also skips a null return.
        if (m_adapterConfig.getEvalCaseData() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getEvalCaseData();
            l_variable.addVariableListener(m_evalCaseDataListener);
        }

        if (m_adapterConfig.getEvalCaseResult() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getEvalCaseResult();
            l_variable.addVariableListener(m_evalCaseResultListener);
        }

        if (m_adapterConfig.getInputState() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getInputState();
            l_variable.addVariableListener(m_inputStateListener);
        }

        if (m_adapterConfig.getOutputState() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getOutputState();
            l_variable.addVariableListener(m_outputStateListener);
        }

        if (m_adapterConfig.getTeachInState() instanceof IDAVariable) {
            final IDAVariable l_variable = m_adapterConfig.getTeachInState();
            l_variable.addVariableListener(m_teachInStateListener);

            // The current teach-in state is read and published later on the Swing event thread,
            // after the constructor has returned, so listeners added right after construction
            // still receive it. A read failure is only printed.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        commitNewTeachInState(l_variable.read());
                    } catch (DAException e) {
                        e.printStackTrace();
                    }
                }

            });
        }

        if (m_adapterConfig.getExternalIOEnabled() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getExternalIOEnabled();
            l_variable.addVariableListener(m_externalIOActiveListener);
        }

        if (m_adapterConfig.getFrontPanelState() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getFrontPanelState();
            l_variable.addVariableListener(m_frontPanelStateListener);
        }

        if (m_adapterConfig.getNumberOfHWInputs() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getNumberOfHWInputs();
            l_variable.addVariableListener(m_numberOfInputListener);
            // Unlike the other state variables, the hardware input count gets its EVENT refresh
            // instruction here rather than in setMonitoringEvents; terminate removes it again.
            m_adapterConfig.getNumberOfHWInputs().addRefreshInstruction(DARefreshInstruction.EVENT);
        }
    }

    // --------------------------------------------------------------------
    // methods
    // --------------------------------------------------------------------

    /**
     * Update FieldData for FieldPoints.
     */
    private void updateFieldData() {
        // Triggered by a change of any single field variable, yet rebuilds the whole parameter
        // field list and then republishes evaluation cases and results too. retrieveEvalCases and
        // retrieveEvalCaseResults throw RuntimeException, which this DAException catch does not
        // handle.
        try {
            List l_fieldList = m_adapterConfig.getNumOfParamFields();
            FieldData[] l_fieldData = new FieldData[l_fieldList.size()];

            for (int i = 0; i < l_fieldList.size(); i++) {
                // Each list element is cast to IDANode; an element of another type would raise
                // ClassCastException.
                l_fieldData[i] = new FieldData((IDANode) l_fieldList.get(i));
            }

            notifyFieldDataVarListeners(l_fieldData);
            notifyEvalCaseDataVarListeners(retrieveEvalCases());
            notifyEvalCaseResultListeners(retrieveEvalCaseResults());
        } catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update EvaluationCaseData.
     * 
     * @param node
     *            the EvaluationCase node
     */
    private void updateEvalCaseData(final IDANode node) {
        try {
            // The node must be an array; its children are addressed by decimal index strings, for
            // example a length of 3 reads children "0", "1" and "2".
            Assert.evalAssertion(node.isArray());
            int length = node.getArrayLength();
            EvalCase[] data = new EvalCase[length];
            for (int i = 0; i < data.length; i++) {
                data[i] = new EvalCase(node.getChild(Integer.toString(i)));
            }
            // The array is sorted after building, so listeners see the order defined by
            // EvalCase.sortEvalCases rather than device order.
            EvalCase.sortEvalCases(data);
            notifyEvalCaseDataVarListeners(data);
            // The results are re-read straight away so listeners get results that match the new
            // set of evaluation cases.
            commitNewEvalCaseResult(m_adapterConfig.getEvalCaseResult().read());
        } catch (DAException e) {
            e.printStackTrace();
        }
    }

    private int getSelectedFieldIndex() {
        // The selected field index comes from the control properties as text; Integer.parseInt
        // throws NumberFormatException when the property is absent or not a number, for example
        // "2" gives 2.
        String l_name = m_adapterConfig.getControlProperties().getProperty("SELECTED_FIELD_IDX");

        return Integer.parseInt(l_name);
    }

    /**
     * Update all listeners with new evaluation case results.
     * 
     * @param node
     *            the evaluation case result node.
     */
    private void commitNewEvalCaseResult(final IDANode node) {
        try {
            // Same array walk as in updateEvalCaseData: children "0" up to length-1, sorted before
            // listeners are notified.
            Assert.evalAssertion(node.isArray());
            int length = node.getArrayLength();
            EvalCaseResult[] data = new EvalCaseResult[length];
            for (int i = 0; i < data.length; i++) {
                data[i] = new EvalCaseResult(node.getChild(Integer.toString(i)));
            }
            EvalCaseResult.sortEvalCases(data);
            notifyEvalCaseResultListeners(data);
        } catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update all listeners with new input states.
     * 
     * @param node
     *            the input state node.
     */
    private void commitNewInputState(final IDANode node) {
        try {
            // Uses the shared scanner configuration, so the hardware input count last set by
            // commitNewNumberOfInputs affects how the node is read.
            notifyInputStateListener(new InputState(node, m_scannerConfig));
        } catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update all listeners with new output states.
     * 
     * @param node
     *            the output state node.
     */
    private void commitNewOutputState(final IDANode node) {
        try {
            // Like input states, output states are read against the shared scanner configuration.
            notifyOutputStateListener(new OutputState(node, m_scannerConfig));
        } catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update all listeners with new TeachIn States.
     * 
     * @param node
     *            the TeachInState node.
     */
    private void commitNewTeachInState(final IDANode node) {
        try {
            // getBoolean may throw DAException, for example on a node of the wrong type; the error
            // is only printed and no listener is notified.
            notifyTeachInStateListener(node.getBoolean());
        } catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update all listeners with new FrontPanelStates.
     * 
     * @param node
     *            the FrontPanelState node.
     */
    private void commitNewFrontPanelState(final IDANode node) {
        try {
            // Errors while reading the node are printed and no notification is sent.
            notifyFrontPanelStateListener(new FrontPanelState(node));
        } catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update all listeners with new ExternalIOEnables.
     * 
     * @param node
     *            the ExternalIO node.
     */
    private void commitExternalIOActivationState(final IDANode node) {
        try {
            // The device flag is passed on unchanged as a boolean.
            notifyExternalIOActiveListener(node.getBoolean());
        } catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update all listeners with new number of inputs.
     * 
     * @param node
     *            the number of input node.
     */
    private void commitNewNumberOfInputs(final IDANode node) {
        try {
            // The scanner configuration must be updated first, because the InputState built next
            // reads the input count from it.
            m_scannerConfig.setNumOfHWInputs(node);
            // The input state is read again from the device instead of taking the changed node,
            // since the changed node holds the input count, not the input values.
            notifyNumberOfInputListener(new InputState(m_adapterConfig.getInputState().read(), m_scannerConfig));
        } catch (DAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous counterpart of updateEvalCaseData: reads the variable directly and wraps any
     * DAException in an unchecked RuntimeException.
     */
    @Override
    public EvalCase[] retrieveEvalCases() {
        try {
            IDANode node = m_adapterConfig.getEvalCaseData().read();

            Assert.evalAssertion(node.isArray());
            int length = node.getArrayLength();
            EvalCase[] data = new EvalCase[length];
            for (int i = 0; i < data.length; i++) {
                data[i] = new EvalCase(node.getChild(Integer.toString(i)));
            }
            EvalCase.sortEvalCases(data);
            return data;
        } catch (DAException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronous read of the result array, built and sorted the same way as in
     * commitNewEvalCaseResult.
     */
    @Override
    public EvalCaseResult[] retrieveEvalCaseResults() {
        try {
            IDANode node = m_adapterConfig.getEvalCaseResult().read();

            Assert.evalAssertion(node.isArray());
            int length = node.getArrayLength();
            EvalCaseResult[] data = new EvalCaseResult[length];
            for (int i = 0; i < data.length; i++) {
                data[i] = new EvalCaseResult(node.getChild(Integer.toString(i)));
            }
            EvalCaseResult.sortEvalCases(data);
            return data;
        } catch (DAException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one FieldData per entry of getNumOfParamFields in list order; an empty list gives an
     * empty array.
     */
    @Override
    public FieldData[] retrieveFieldData() {
        try {
            List l_fieldList = m_adapterConfig.getNumOfParamFields();
            FieldData[] l_fieldData = new FieldData[l_fieldList.size()];

            for (int i = 0; i < l_fieldList.size(); i++) {
                l_fieldData[i] = new FieldData((IDANode) l_fieldList.get(i));
            }

            return l_fieldData;
        } catch (DAException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public OutputState retrieveOutputStates() {
        try {
            IDAVariable l_outputNode = m_adapterConfig.getOutputState();
            OutputState state = null;

            // Returns null when no output state variable is configured.
            if (l_outputNode != null) {
                state = new OutputState(l_outputNode.read(), m_scannerConfig);
            }

            return state;
        } catch (DAException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public InputState retrieveInputStates() {
        try {
            IDAVariable l_inputNode = m_adapterConfig.getInputState();

            InputState state = null;

            // Returns null when no input state variable is configured.
            if (l_inputNode != null) {
                state = new InputState(l_inputNode.read(), m_scannerConfig);
            }

            return state;
        } catch (DAException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public FrontPanelState retrieveFrontPanelState() {
        try {
            // Reads the front panel variable and wraps the node; DAException becomes a
            // RuntimeException.
            IDANode node = m_adapterConfig.getFrontPanelState().read();
            return new FrontPanelState(node);
        } catch (DAException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ScannerConfig retrieveScannerConfiguration() {
        // Returns the shared instance, so callers see later updates made by
        // commitNewNumberOfInputs.
        return m_scannerConfig;
    }

    @Override
    public boolean retrieveExternalIOActivation() {
        try {
            return m_adapterConfig.getExternalIOEnabled().read().getBoolean();
        } catch (DAException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * helper to write a fieldPoint to the device.
     * 
     * @param node
     *            the node containing a field point.
     * @param p
     *            the point to write to the device.
     * @throws DAException
     *             on adapter and device access exception
     */
    private static void writePoint(final IDANode node, final FieldPointRad p) throws DAException {
        // Writes the angle index and the internal start and end distance indices into the three
        // children of one point node.
        node.getChild("uiAngleIdx").setNumber(new Integer(p.getAngleIndex()));
        node.getChild("uiStartDist").setNumber(new Integer(p.getInternalStartDistIndex()));
        node.getChild("uiEndDist").setNumber(new Integer(p.getInternalEndDistIndex()));
    }

    @Override
    public void storeAllFieldData(final FieldData[] fields) {
    }

    /**
     * Writes the given field data into the currently selected field on the device.
     * 
     * @param fieldData
     *            the field data to write.
     */
    @Override
    public void storeFieldData(final FieldData fieldData) {
        // Reads the selected field's current device node, changes only the subtree for the field's
        // type, and writes the whole node back, so the other children keep their device values.
        // When the selected index is not below the number of parameter fields, nothing is written.
        try {
            IDANode fieldRectData = null;

            List l_fieldList = m_adapterConfig.getNumOfParamFields();

            int selectedIndex = getSelectedFieldIndex();

            if (selectedIndex < l_fieldList.size()) {
                IDANode data = m_adapterConfig.getFieldDataByIndex(selectedIndex).read();

                // The type codes choose the model getter: 2 takes polygon points from getFieldSeg,
                // 1 getFieldRect, 0 getFieldRad, 3 getFieldDyn; any other code throws
                // IllegalArgumentException before anything is written.
                if (fieldData.getType() == 2) {
                    FieldPointRad[] poly = fieldData.getFieldSeg().getFieldPoints();

                    IDANode poly_data = data.getChild("aFieldSeg/0/aPoints");
                    // The device array is resized to the point count first, so for 5 points
                    // children "0" to "4" exist and are filled in order.
                    poly_data.setArrayLength(poly.length);

                    for (int i = 0; i < poly.length; i++) {
                        IDANode poly_node = poly_data.getChild(Integer.toString(i));
                        writePoint(poly_node, poly[i]);
                    }
                } else if (fieldData.getType() == 1) {
                    FieldRect rect = fieldData.getFieldRect();
                    fieldRectData = data.getChild("aFieldRect/0");
                    fieldRectData.getChild("iRefPointAngle").setNumber(rect.getModelPointAngle(fieldData));
                    fieldRectData.getChild("uiRefPointDist").setNumber(rect.getModelPointDistanceIndex(fieldData));
                    // The rotation angle is scaled by 10000 and cut toward zero by the int cast,
                    // for example 12.5 becomes 125000. Width and length are cut to whole numbers.
                    fieldRectData.getChild("iRotAngle").setNumber((int) (rect.getRotAngle() * 10000.0));
                    fieldRectData.getChild("udiWidth").setNumber((long) rect.getDimension().getWidth());
                    fieldRectData.getChild("udiLength").setNumber((long) rect.getDimension().getHeight());

                } else if (fieldData.getType() == 0) {
                    FieldRad rad = fieldData.getFieldRad();
                    fieldRectData = data.getChild("aFieldRad/0");
                    // The radial values are already scaled by FieldRad; the casts only drop
                    // fractions, angles going through long and distances through int.
                    fieldRectData.getChild("uiFirstAngle").setNumber((long) rad.getScaledFirstAngle());
                    fieldRectData.getChild("uiLastAngle").setNumber((long) rad.getScaledLastAngle());
                    fieldRectData.getChild("uiMaxDist").setNumber((int) rad.getScaledEndDist());
                    fieldRectData.getChild("uiMinDist").setNumber((int) rad.getScaledStartDist());

                } else if (fieldData.getType() == 3) {
                    FieldDyn rect = fieldData.getFieldDyn();

                    fieldRectData = data.getChild("aFieldDyn/0");

                    // A dynamic field keeps its starting rectangle under InitialField, written as
                    // for type 1, plus the maximum length taken from getDimensionMax height and
                    // the maximum speed.
                    fieldRectData.getChild("InitialField/iRefPointAngle").setNumber(rect.getModelPointAngle(fieldData));
                    fieldRectData.getChild("InitialField/uiRefPointDist").setNumber(
                            rect.getModelPointDistanceIndex(fieldData));
                    fieldRectData.getChild("InitialField/iRotAngle").setNumber((int) (rect.getRotAngle() * 10000.0));
                    fieldRectData.getChild("InitialField/udiWidth").setNumber((long) rect.getDimension().getWidth());
                    fieldRectData.getChild("InitialField/udiLength").setNumber((long) rect.getDimension().getHeight());
                    fieldRectData.getChild("udiLengthMax").setNumber((long) rect.getDimensionMax().getHeight());
                    fieldRectData.getChild("uiSpeedMax").setNumber(rect.getSpeedMax());
                } else {
                    throw new IllegalArgumentException("Illegal Field Type" + fieldData.getType());
                }

                // The modified node is written back in one call; if an exception happens earlier,
                // no write takes place.
                m_adapterConfig.getFieldDataByIndex(selectedIndex).write(data);
            }
        } catch (DAException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void resetOutputStateCounter() {
        try {
            IDAMethod l_resetOutputCounterFkt = m_adapterConfig.getResetOutputCounters();

            // Invokes the device method with the argument object from createArgs, without setting
            // any arguments; failures are only printed.
            l_resetOutputCounterFkt.invoke(l_resetOutputCounterFkt.createArgs());
        } catch (DAException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setMonitoringEvents(final boolean enable) {
        // Enabling adds the EVENT refresh instruction so the device pushes changes to the
        // listeners registered in the constructor; disabling removes it. Input and output are
        // touched only when configured, and evaluation case data, teach-in and external IO are not
        // changed here.
        try {
            if (enable) {
                if (m_adapterConfig.getInputState() instanceof IDAVariable) {
                    m_adapterConfig.getInputState().addRefreshInstruction(DARefreshInstruction.EVENT);
                }

                if (m_adapterConfig.getOutputState() instanceof IDAVariable) {
                    m_adapterConfig.getOutputState().addRefreshInstruction(DARefreshInstruction.EVENT);
                }

                m_adapterConfig.getFrontPanelState().addRefreshInstruction(DARefreshInstruction.EVENT);

                m_adapterConfig.getEvalCaseResult().addRefreshInstruction(DARefreshInstruction.EVENT);
            } else {
                if (m_adapterConfig.getInputState() instanceof IDAVariable) {
                    m_adapterConfig.getInputState().removeRefreshInstruction(DARefreshInstruction.EVENT);
                }

                if (m_adapterConfig.getOutputState() instanceof IDAVariable) {
                    m_adapterConfig.getOutputState().removeRefreshInstruction(DARefreshInstruction.EVENT);
                }

                m_adapterConfig.getFrontPanelState().removeRefreshInstruction(DARefreshInstruction.EVENT);

                m_adapterConfig.getEvalCaseResult().removeRefreshInstruction(DARefreshInstruction.EVENT);
            }
        } catch (DAInvalidTypeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFieldDataEvents(final boolean enable) {
        // Passes the switch to every field variable collected in the field data listener; a
        // DAInvalidTypeException from one variable ends the loop, so later variables in the list
        // are left unchanged.
        try {
            if (enable) {
                m_fieldDataListener.addRefreshInstruction(DARefreshInstruction.EVENT);
            } else {
                m_fieldDataListener.removeRefreshInstruction(DARefreshInstruction.EVENT);
            }

        } catch (DAInvalidTypeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void terminate() {
        // Undoes the constructor's registrations one by one, using the same instanceof checks so
        // only variables that were hooked are unhooked.
        m_fieldDataListener.removeVariableListener();

        if (m_adapterConfig.getEvalCaseData() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getEvalCaseData();
            l_variable.removeVariableListener(m_evalCaseDataListener);
        }

        if (m_adapterConfig.getEvalCaseResult() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getEvalCaseResult();
            l_variable.removeVariableListener(m_evalCaseResultListener);
        }

        if (m_adapterConfig.getInputState() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getInputState();
            l_variable.removeVariableListener(m_inputStateListener);
        }

        if (m_adapterConfig.getOutputState() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getOutputState();
            l_variable.removeVariableListener(m_outputStateListener);
        }

        if (m_adapterConfig.getTeachInState() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getTeachInState();
            l_variable.removeVariableListener(m_teachInStateListener);
        }

        if (m_adapterConfig.getExternalIOEnabled() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getExternalIOEnabled();
            l_variable.removeVariableListener(m_externalIOActiveListener);
        }

        if (m_adapterConfig.getFrontPanelState() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getFrontPanelState();
            l_variable.removeVariableListener(m_frontPanelStateListener);
        }

        if (m_adapterConfig.getNumberOfHWInputs() instanceof IDAVariable) {
            IDAVariable l_variable = m_adapterConfig.getNumberOfHWInputs();

            try {
                // Removes the EVENT instruction added in the constructor; a DAInvalidTypeException
                // is ignored so the listener below is still removed.
                l_variable.removeRefreshInstruction(DARefreshInstruction.EVENT);
            } catch (DAInvalidTypeException e) {

            }

            l_variable.removeVariableListener(m_numberOfInputListener);
        }

        // The scan view adapter is terminated last, after all field-monitor listeners are gone.
        m_scanViewAdapter.terminate();
    }

    @Override
    public void addApplRangeListener(final IApplRangeListener listener) {
        // Scan view listener registrations are handled entirely by the scan view adapter.
        m_scanViewAdapter.addApplRangeListener(listener);
    }

    @Override
    public void addScanDataListener(final IScanDataListener listener) {
        m_scanViewAdapter.addScanDataListener(listener);
    }

    @Override
    public void addScannerStateListener(final IScannerStateListener listener) {
        m_scanViewAdapter.addScannerStateListener(listener);
    }

    @Override
    public void removeApplRangeListener(final IApplRangeListener listener) {
        m_scanViewAdapter.removeApplRangeListener(listener);
    }

    @Override
    public void removeScanDataListener(final IScanDataListener listener) {
        m_scanViewAdapter.removeScanDataListener(listener);
    }

    @Override
    public void removeScannerStateListener(final IScannerStateListener listener) {
        m_scanViewAdapter.removeScannerStateListener(listener);
    }

    @Override
    public boolean retrieveMirroringActive() {
        // Mirroring and view angle are read and stored through the scan view adapter.
        return m_scanViewAdapter.retrieveMirroringActive();
    }

    @Override
    public double retrieveViewAngle() {
        return m_scanViewAdapter.retrieveViewAngle();
    }

    @Override
    public void setApplRangeEvent(final boolean enable) {
        m_scanViewAdapter.setApplRangeEvent(enable);
    }

    @Override
    public void setScanEnabled(final boolean enabled) {
        // not supported for this adapter
    }

    @Override
    public void storeMirroringActive(final boolean active) {
        m_scanViewAdapter.storeMirroringActive(active);
    }

    @Override
    public void storeViewAngle(final double viewAngle) {
        m_scanViewAdapter.storeViewAngle(viewAngle);
    }

    @Override
    public boolean isOnline() {
        // Online state and user access are reported by the scan view adapter.
        return m_scanViewAdapter.isOnline();
    }

    @Override
    public boolean isUserAccessAllow() {
        return m_scanViewAdapter.isUserAccessAllow();
    }

    @Override
    public String getScannerImageResource() {
        return m_scanViewAdapter.getScannerImageResource();
    }

    @Override
    public void addScanDataConfigListener(final IScanDataConfigListener listener) {
        // not supported for this adapter
    }

    @Override
    public void removeScanDataConfigListener(final IScanDataConfigListener listener) {
        // not supported for this adapter
    }

    @Override
    public ScanDataConfig retrieveScanDataConfig() {
        // not supported for this adapter
        return null;
    }

    // --------------------------------------------------------------------
    // inner classes
    // --------------------------------------------------------------------

    /**
     * Listener class for the number of hardware inputs.
     */
    class CIDNumberOfInputsListener extends DAVariableListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void valueChanged(final IDAVariable variable, final IDANode node) {
            // The node carries the new hardware input count, which commitNewNumberOfInputs stores
            // before re-reading the input state.
            commitNewNumberOfInputs(node);
        }
    }

    /**
     * Listener class for the front panel state.
     */
    class CIDFrontPanelStateListener extends DAVariableListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void valueChanged(final IDAVariable variable, final IDANode node) {
            // Every front panel change is published as a new FrontPanelState.
            commitNewFrontPanelState(node);
        }
    }

    /**
     * Listener class for the external IO activation state.
     */
    class CIDExternalIOActiveListener extends DAVariableListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void valueChanged(final IDAVariable variable, final IDANode node) {
            // The external IO flag is forwarded as read from the node.
            commitExternalIOActivationState(node);
        }
    }

    /**
     * Listener class for the teach-in state.
     */
    class CIDTeachInStateListener extends DAVariableListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void valueChanged(final IDAVariable variable, final IDANode node) {
            // Later teach-in changes go through the same path as the initial value posted by the
            // constructor.
            commitNewTeachInState(node);
        }
    }

    /**
     * Listener class for the output states.
     */
    class CIDOutputStateListener extends DAVariableListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void valueChanged(final IDAVariable variable, final IDANode node) {
            // Output state changes arrive only while monitoring events are enabled.
            commitNewOutputState(node);
        }
    }

    /**
     * Listener class for the input states.
     */
    class CIDInputStateListener extends DAVariableListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void valueChanged(final IDAVariable variable, final IDANode node) {
            // Input state changes arrive only while monitoring events are enabled.
            commitNewInputState(node);
        }
    }

    /**
     * Listener class for the evaluation case results.
     */
    class CIDEvalCaseResultListener extends DAVariableListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void valueChanged(final IDAVariable variable, final IDANode node) {
            // Result changes are sorted and republished in full.
            commitNewEvalCaseResult(node);
        }
    }

    /**
     * Listener class for the evaluation case data.
     */
    class CIDEvalCaseDataListener extends DAVariableListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void valueChanged(final IDAVariable variable, final IDANode node) {
            // A change of the case definitions also triggers a fresh read of the results inside
            // updateEvalCaseData.
            updateEvalCaseData(node);
        }
    }

    /**
     * Listener class for the parameter fields
     */
    class CIDFieldDataListener extends DAVariableListener {
        /**
         * One listener instance serves all field variables; this list holds each collected
         * variable once, in the order added.
         */
        private List<IDAVariable> m_connectedVariables = new ArrayList<IDAVariable>();

        public void addVariable(final IDAVariable var) {
            // The contains check keeps the list free of duplicates, so no variable gets this
            // listener or a refresh instruction twice.
            if (!m_connectedVariables.contains(var)) {
                m_connectedVariables.add(var);
            }
        }

        public void addVariableListener() {
            // Registers only the variables collected so far; variables added after this call are
            // not hooked.
            for (IDAVariable variable : m_connectedVariables) {
                variable.addVariableListener(this);
            }
        }

        public void removeVariableListener() {
            for (IDAVariable variable : m_connectedVariables) {
                variable.removeVariableListener(this);
            }
        }

        public void removeRefreshInstruction(final DARefreshInstruction inst) throws DAInvalidTypeException {
            // Applies the instruction to each collected variable in list order; an exception stops
            // the loop early.
            for (IDAVariable variable : m_connectedVariables) {
                variable.removeRefreshInstruction(inst);
            }
        }

        public void addRefreshInstruction(final DARefreshInstruction inst) throws DAInvalidTypeException {
            for (IDAVariable variable : m_connectedVariables) {
                variable.addRefreshInstruction(inst);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void valueChanged(final IDAVariable variable, final IDANode node) {
            // The changed variable and node are ignored; every change rebuilds all field data
            // through updateFieldData.
            updateFieldData();
        }
    }
}
