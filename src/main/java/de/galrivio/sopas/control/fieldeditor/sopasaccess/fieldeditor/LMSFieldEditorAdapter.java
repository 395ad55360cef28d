/*
 * Connects a field editor to a scanner device through its variables and methods, held in a
 * FieldBaseAdapterConfig that every method shares. It reads the parametrized field definitions
 * into FieldData arrays and writes edited fields back by reading, patching and rewriting the
 * device node. It also runs teach-in (initialize, start, stop) and reports its results. Three
 * inner listeners turn device variable changes into notifications through the base class.
 * Scan-view calls and the online state come from an LMSScanViewAdapter built in the constructor.
 * The constructor registers the listeners and terminate removes them.
 */
package de.galrivio.sopas.control.fieldeditor.sopasaccess.fieldeditor;

import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldbase.FieldBaseAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.BaseFieldEditorAdapter;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldEditorProperties;
import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.ITeachInResultListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IApplRangeListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScanDataConfigListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScanDataListener;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.IScannerStateListener;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldDyn;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.OfflineFieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldeditor.FieldEditorProperties;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScanDataConfig;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.control.fieldeditor.sopasaccess.scanview.LMSScanViewAdapter;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDAChoiceAttributes;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Implementation of the IFieldEditorAdapter for communication with the Sopas-Device by using the SOPAS library.
 */
public class LMSFieldEditorAdapter extends BaseFieldEditorAdapter
{
	private static final Logger       LOG                      = Logger.getLogger(LMSFieldEditorAdapter.class.getName());

	/**Adapter for the scanview module*/
	private final LMSScanViewAdapter m_scanViewAdapter;
	/**Adapter Configuration*/
	private final FieldBaseAdapterConfig m_adapterConfig;

    /**Properties to control the view*/
    private IFieldEditorProperties m_editorProperties;

	/**Listener instance for field data*/
	private final CIDFieldDataListener m_fieldDataListener;
	/**Listener instance for teachin event*/
	private final CIDTeachedFieldListener m_teachedFieldListener;
	/**Listener instance for teachin state*/
	private final CIDTeachInStateListener m_teachInStateListener;

	/**
	 * Constructor for initializing all attributes
	 * @param adapterConfig
	 *        The adapter configuration
	 * @throws DAException
	 *         any DA Exception
	 */
	public LMSFieldEditorAdapter(FieldBaseAdapterConfig adapterConfig) throws DAException
    {
		// The config must be stored first, because establishDeviceVariant and the listener setup
		// below both read from it.
		m_adapterConfig = adapterConfig;
        m_scanViewAdapter = new LMSScanViewAdapter(adapterConfig);
        // This runs before any listener is registered; if reading the variant throws,
        // m_editorProperties stays null and getPanelProperties returns null.
        establishDeviceVariant();

		m_fieldDataListener = new CIDFieldDataListener();
		m_teachedFieldListener = new CIDTeachedFieldListener();
		m_teachInStateListener = new CIDTeachInStateListener();
		// Every slot up to the configured maximum that holds an IDAVariable is collected;
		// addVariable skips duplicates, so each variable is attached at most once by the following
		// addVariableListener call.
		for (int variableNumber = 0; variableNumber < m_adapterConfig.getMaxNumberOfFields(); variableNumber++)
        {
            // register every field data variable at the field data listener
            if (adapterConfig.getFieldDataByIndex(variableNumber) instanceof IDAVariable)
            {
                IDAVariable fieldDataVariable = adapterConfig.getFieldDataByIndex(variableNumber);
                m_fieldDataListener.addVariable(fieldDataVariable);
            }
        }
        // Registration happens in one pass after collecting; a second call would attach the same
        // listener again, since the helper keeps no record of what it already registered.
        m_fieldDataListener.addVariableListener();

		// instanceof is false for null, so a config without a teach-in field variable simply gets
		// no listener.
		if(m_adapterConfig.getTeachinField()  instanceof IDAVariable)
		{
            m_adapterConfig.getTeachinField().addVariableListener(m_teachedFieldListener);
        }

		// listen to the teach-in state
		if (m_adapterConfig.getTeachInState() instanceof IDAVariable)
		{
		    // Final so the Runnable below can capture it.
		    final IDAVariable teachInStateVariable = adapterConfig.getTeachInState();
			teachInStateVariable.addVariableListener(m_teachInStateListener);
			// Indirect set the state to GUI
			SwingUtilities.invokeLater(new Runnable() {
			    @Override
			    public void run()
			    {
    			    try
    		        {
                        commitNewTeachInState(teachInStateVariable.read());
                    } catch (DAException e)
                    {
                        e.printStackTrace();
                    }
			    }
			});
		}
    }

    // update the field data which is sent to gui
    private void updateFieldData()
    {
        // Builds one FieldData per parametrized field node and pushes the whole array to the
        // field-data listeners; a change to any single field republishes all of them, and a
        // DAException is logged with no notification sent.
        try
        {
            // field data depends on the parametrized fields only
            List<IDANode> fielddataList = m_adapterConfig.getNumOfParamFields();
            // The array is sized from the list, so with no parametrized fields listeners receive
            // an empty array.
            FieldData[] fieldDataList = new FieldData[fielddataList.size()];
            for(int i=0; i<fielddataList.size(); i++)
            {
                fieldDataList[i] = new FieldData(fielddataList.get(i));
            }
            notifyFieldDataVarListeners(fieldDataList);
        }
        catch(DAException e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }

    }

    /**
     * Parses the SELECTED_FIELD_IDX control property as a zero-based field index; a missing or
     * non-numeric value throws NumberFormatException out of storeFieldData.
     */
    private int getSelectedFieldIndex()
    {
        return Integer.parseInt(m_adapterConfig.getControlProperties().getProperty("SELECTED_FIELD_IDX"));
    }

	/**
	 * Creates a FieldData object from the given raw data.
	 * The data object is notified to listeners of "teachedFieldData".
	 * @param teachedField
	 */
    private void commitNewTeachedField(IDANode teachedField)
	{
        // Listeners are notified only when the teach-in field has at least one segment; an empty
        // aFieldSeg array produces no notification at all.
        try
		{
            IDANode fieldSegs = teachedField.getChild("aFieldSeg");
            if (fieldSegs.getArrayLength() != 0)
            {
                FieldData teachInData = new FieldData(teachedField);
                FieldPointRad[] arrPoints = teachInData.getFieldSeg().getFieldPoints();
                // notifies the FieldEditorCtrl
                notifyTeachInResultListener(arrPoints);
            }
        }
        catch(DAException e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }
    }

	/**
	 * Notifies the teach-in state listeners
	 * @param teachInState
	 */
    private void commitNewTeachInState(IDANode teachInState)
    {
        // The state node is read as a boolean and forwarded; read errors are logged and nothing is
        // sent.
        try
        {
            notifyTeachInStateListener(teachInState.getBoolean());
        }
        catch(DAException e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }
    }

	/**
	 * Reads the field data of the parametrized fields and creates
	 * FieldData objects out of this data<br>
	 * The data is returned as array as result.
	 * @return
	 *        the read field data as array of elements
	 */
	@Override
	public FieldData[] retrieveFieldData()
	{
		// Builds the same array as updateFieldData but returns it, and wraps a DAException in a
		// RuntimeException so the caller sees the failure instead of an empty result.
		try
		{
            // field data depends on the parametrized fields only
            List<IDANode> fielddataList = m_adapterConfig.getNumOfParamFields();
            FieldData[] fieldDataList = new FieldData[fielddataList.size()];
            for(int i=0; i<fielddataList.size(); i++)
            {
                fieldDataList[i] = new FieldData(fielddataList.get(i));
            }
			return fieldDataList;
		}
		catch(DAException e)
		{
			throw new RuntimeException(e);
		}
	}

	/* (non-Javadoc)
	 * @see IFieldEditorAdapter#startTeachInByFieldContour()
	 */
	@Override
	public void startTeachInByFieldContour(FieldData fieldData, double anglefirst,
                                       double anglelast, int fieldPointType, double distanceFaultTol, int indexTeachFieldType, ITeachInResultListener teachInObserver)
	{
		// initTeachIn has to succeed first; if it throws, the start method is never invoked and
		// the error is only logged.
		try
		{
		    initTeachIn(fieldData);

			IDAMethod method = m_adapterConfig.getStartTeachInFieldContour();
			IDANode args = method.createArgs();
			// Angles are scaled by 10000 and truncated toward zero, e.g. 12.34567 gives 123456.7,
			// stored as 123456.
			args.getChild("TeachInParam/diStartAngle").setNumber((int)(anglefirst*10000.0));
			args.getChild("TeachInParam/diStopAngle").setNumber((int)(anglelast*10000.0));
			// The tolerance is scaled by 100 and truncated, so 1.5 becomes 150.
			args.getChild("iDiffToPlane").setNumber((int)(distanceFaultTol*100));
			// The point type is picked by its index in the argument's enum, taken from
			// indexTeachFieldType.
			IDAChoice pointType = args.getChild("eFieldPointType").getChoiceAttributes().getEnum().getChoice(indexTeachFieldType);
			args.getChild("eFieldPointType").setChoice(pointType);

			// The return value is not examined; only a DAException is reported, through the log.
			method.invoke(args);
		}
		catch(DAException e)
		{
			LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
		}
	}

	/* (non-Javadoc)
	 * @see IFieldEditorAdapter#startTeachInByFieldReference()
	 */
	@Override
	public void startTeachInByFieldReference(FieldData fieldData, double anglefirst, double anglelast, int fieldPointType, double distanceFaultTol, double distanceFaultTolNeg, ITeachInResultListener teachInObserver)
	{
		// Same sequence as the contour variant, but with separate positive and negative tolerances
		// and no point type.
		try
		{
		    initTeachIn(fieldData);

			IDAMethod method = m_adapterConfig.getStartTeachInContourRef();
			IDANode args = method.createArgs();

			args.getChild("TeachInParam/diStartAngle").setNumber((int)(anglefirst*10000.0));
			args.getChild("TeachInParam/diStopAngle").setNumber((int)(anglelast*10000.0));
			// Both tolerances are scaled by 100 and truncated to long, e.g. 0.75 becomes 75.
			args.getChild("iDiffToPlanePos").setNumber((long)(distanceFaultTol*100));
			args.getChild("iDiffToPlaneNeg").setNumber((long)(distanceFaultTolNeg*100));

			method.invoke(args);
		}
		catch(DAException e)
		{
			LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
		}
	}

    /**
     * Sets the data of the field contour to the teachin field in the dev.
     * This action is mandatory before startTeachin...
     * @param fieldData
     * @throws DAException
     */
    private void initTeachIn(FieldData fieldData) throws DAException
    {
        // Builds the argument tree in order: the header first, then exactly one segment whose
        // point array is sized to the contour before its children are addressed by index path.
        IDAMethod initTeachIn = m_adapterConfig.getInitTeachIn();
        IDANode args = initTeachIn.createArgs();
        IDANode teachIn = args.getChild("TeachInField");
        // write the field header
        writeFieldHeader(teachIn.getChild("FieldHdr"), fieldData);
        // write the field points (one segment)
        FieldPointRad[] arr = fieldData.getFieldSeg().getFieldPoints();
        IDANode segments = teachIn.getChild("aFieldSeg");
        // The array lengths must be set before the child paths are looked up, because elements
        // such as aFieldSeg/0 and the point indices exist only after the resize.
        segments.setArrayLength(1);
        IDANode points = teachIn.getChild("aFieldSeg/0/aPoints");
        points.setArrayLength(arr.length);
        for(int i=0; i<arr.length; i++)
        {
            // write one point in device units.
            writePoint(points.getChild(Integer.toString(i)), arr[i]);
        }
        // A DAException here propagates to the calling start method, which then skips its own
        // invocation.
        initTeachIn.invoke(args);
    }

	/**
	 * Invokes the stop method with empty arguments and branches on the returned ErrorCode choice
	 * value: 0 sends the taught points to the observer with true, 2 reports a timeout, and any
	 * other value only prints a message without calling the observer.
	 */
	@Override
	public void stopTeachIn(ITeachInResultListener teachInObserver)
	{
		try
		{
			IDAMethod method = m_adapterConfig.getStopTeachIn();
			IDANode returnValue = method.invoke(method.createArgs());

			int resultType = returnValue.getChild("ErrorCode").getChoice().getValue();
			if(resultType == 0)
			{
				IDANode teachinNode = returnValue.getChild("TeachInField");
				// The FieldData is built from the TeachInField returned by the stop call, not from
				// the teach-in field variable.
				FieldData newFieldData = new FieldData(teachinNode);

				FieldPointRad[] arrPoints = newFieldData.getFieldSeg().getFieldPoints();

                // notifies the FieldEditorCtrl
				teachInObserver.teachInResult(arrPoints, true);
			}
			else if(resultType == 2)
			{
			    teachInObserver.teachInTimeout();
			}
			else
			{
			    System.out.println("LMS100SScannerAdapter::commitNewTeachedField: Invalid Event!");
			}
		}
		catch(DAException e)
		{
			LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
		}
	}

    /**
     * Writes the point to the SOPAS device.
     * @param teachinFPoint
     * @param fieldPoint
     * @throws DAException
     */
    private static void writePoint(IDANode teachinFPoint, FieldPointRad fieldPoint) throws DAException
    {
        // Stores the angle index and the internal start and end distance indices as Integers, so
        // points go to the device in index units rather than as distances.
        teachinFPoint.getChild("uiAngleIdx").setNumber(new Integer(fieldPoint.getAngleIndex()));
        teachinFPoint.getChild("uiStartDist").setNumber(new Integer(fieldPoint.getInternalStartDistIndex()));
        teachinFPoint.getChild("uiEndDist").setNumber(new Integer(fieldPoint.getInternalEndDistIndex()));
    }

    /**
     * Writes the field-header to the selected field.
     * @param fieldheader
     * @param fieldData
     * @throws DAException
     */
    private static void writeFieldHeader(IDANode fieldheader, FieldData fieldData) throws DAException
    {
        // Values are narrowed to the header's field types: the number to short, the angle scale
        // factor to long and the angle offset to int, with both distance scale values passed
        // unchanged.
        fieldheader.getChild("usiNumber").setNumber((short)fieldData.getNumber());//usiNumber is short
        fieldheader.getChild("dDistScaleFactor").setNumber(fieldData.getDistScaleFactor());
        fieldheader.getChild("dDistScaleOffset").setNumber(fieldData.getDistScaleOffset());
        fieldheader.getChild("uiAngleScaleFactor").setNumber((long)fieldData.getAngleScaleFactor());
        fieldheader.getChild("iAngleScaleOffset").setNumber((int)fieldData.getAngleScaleOffset());
        // The eType choice is selected by the enum index equal to getType(), so types 0 to 3 map
        // to enum positions in order.
        IDAChoice type = fieldheader.getChild("eType").getChoiceAttributes().getEnum().getChoice(fieldData.getType());
        fieldheader.getChild("eType").setChoice(type);

    }

	@Override
	public void storeAllFieldData(FieldData[] arrFieldData)
	{
		// Array position is the field number: element i is written to field index i, each with its
		// own read, patch and write.
		for(int i=0; i<arrFieldData.length; i++)
		{
			writeFieldData(arrFieldData[i], i);
		}
	}

	@Override
	public void storeFieldData(FieldData fieldData)
	{
	    // Writes to whichever field the control properties currently mark as selected.
	    int selectedField = getSelectedFieldIndex();
		writeFieldData(fieldData, selectedField);
	}

    @Override
    public IDAControlContext getContext() {
        return m_adapterConfig.getContext();
    }

    // index starts at zero
	public void writeFieldData(FieldData _fieldData, int fieldNum)
	{
		// Read, patch, write: the current device node is read, the part matching the field type is
		// overwritten, and the whole node is written back to the same index.
		try
		{
		    IDANode fieldData = null;
		    // A write happens only for an index below the number of parametrized fields or for
		    // data whose class is exactly OfflineFieldData (subclasses do not match); otherwise
		    // the call does nothing.
		    if(fieldNum < m_adapterConfig.getNumOfParamFields().size() || _fieldData.getClass().equals(OfflineFieldData.class))
		    {
                // Reading first keeps the parts of the node that this method does not set, such as
                // other field-type arrays.
                fieldData = m_adapterConfig.getFieldDataByIndex(fieldNum).read();
                // With null data the node is written back as read.
                if(_fieldData != null){
                    // write a segment field
                    if(_fieldData.getType() == 2)
                    {
                        FieldPointRad[] arrFieldPoints = _fieldData.getFieldSeg().getFieldPoints();
                        IDANode segarray = fieldData.getChild("aFieldSeg");
                        // offline: create the segment and its header if not there yet
                        if (!isOnline() && segarray.getArrayLength() == 0)
                        {
                            // Offline, an empty segment array is grown to one element and its
                            // header written; online, the header already on the device is left as
                            // it is.
                            segarray.setArrayLength(1);
                            writeFieldHeader(fieldData.getChild("FieldHdr"), _fieldData);
                        }
                        IDANode points = fieldData.getChild("aFieldSeg/0/aPoints"); // 0 is the array index
                        // The point array is resized to the new contour, so a contour with fewer
                        // points than before shrinks it.
                        points.setArrayLength(arrFieldPoints.length);
                        for(int i = 0; i < arrFieldPoints.length; i++)
                        {
                            writePoint(points.getChild(Integer.toString(i)), arrFieldPoints[i]);
                        }
                    }
                    // write a rectangle
                    else if(_fieldData.getType() == 1)
                    {
                        FieldRect tempFieldRect = _fieldData.getFieldRect();
                        IDANode arrFieldRect = fieldData.getChild("aFieldRect");
                        // offline: check whether an array element is there
                        if (!isOnline() && arrFieldRect.getArrayLength() == 0)
                        {
                            arrFieldRect.setArrayLength(1);
                            writeFieldHeader(fieldData.getChild("FieldHdr"), _fieldData);
                        }
                        IDANode fieldRect = fieldData.getChild("aFieldRect/0");
                        // Reference point angle and distance index are computed by the FieldRect
                        // from the field data; rotation uses the same scale of 10000 as the
                        // teach-in angles.
                        fieldRect.getChild("iRefPointAngle").setNumber(tempFieldRect.getModelPointAngle(_fieldData));
                        fieldRect.getChild("uiRefPointDist").setNumber(tempFieldRect.getModelPointDistanceIndex(_fieldData));
                        // The rectangle's rotation, width and length are truncated, not rounded,
                        // e.g. a width of 1234.9 is stored as 1234.
                        fieldRect.getChild("iRotAngle").setNumber((int)(tempFieldRect.getRotAngle()*10000.0));
                        fieldRect.getChild("udiWidth").setNumber((long)tempFieldRect.getDimension().getWidth());
                        fieldRect.getChild("udiLength").setNumber((long)tempFieldRect.getDimension().getHeight());
                    }
                    //Write a radial field
                    else if(_fieldData.getType() == 0)
                    {
                        FieldRad tempFieldRad = _fieldData.getFieldRad();
                        IDANode fieldRadarray = fieldData.getChild("aFieldRad");
                        // offline: check whether an array element is there
                        if (!isOnline() && fieldRadarray.getArrayLength() == 0)
                        {
                            fieldRadarray.setArrayLength(1);
                            writeFieldHeader(fieldData.getChild("FieldHdr"), _fieldData);
                        }
                        IDANode fieldRad = fieldData.getChild("aFieldRad/0");
                        // Radial limits come pre-scaled from FieldRad; angles are truncated to
                        // long and distances to int.
                        fieldRad.getChild("uiFirstAngle").setNumber((long)tempFieldRad.getScaledFirstAngle());
                        fieldRad.getChild("uiLastAngle").setNumber((long)tempFieldRad.getScaledLastAngle());
                        fieldRad.getChild("uiMaxDist").setNumber((int)tempFieldRad.getScaledEndDist());
                        fieldRad.getChild("uiMinDist").setNumber((int)tempFieldRad.getScaledStartDist());
                    }
                    // add field dynamic
                    else {
                        // Any type other than 0 to 3 throws IllegalArgumentException, which the
                        // DAException handler does not catch, so it reaches the caller.
                        if(_fieldData.getType() != 3)
                        {
                            throw new IllegalArgumentException("Illegal Field Type" + _fieldData.getType());
                        }
                        FieldDyn fieldDyn = _fieldData.getFieldDyn();
                        IDANode fieldDynArr = fieldData.getChild("aFieldDyn");
                        // offline: check whether an array element is there
                        if (!isOnline() && fieldDynArr.getArrayLength() == 0)
                        {
                            fieldDynArr.setArrayLength(1);
                            writeFieldHeader(fieldData.getChild("FieldHdr"), _fieldData);
                        }
                        IDANode fieldDynNode = fieldData.getChild("aFieldDyn/0");
                        // The dynamic field writes an initial rectangle exactly like the rectangle
                        // case, then its maximum length and maximum speed.
                        fieldDynNode.getChild("InitialField/iRefPointAngle").setNumber(fieldDyn.getModelPointAngle(_fieldData));
                        fieldDynNode.getChild("InitialField/uiRefPointDist").setNumber(fieldDyn.getModelPointDistanceIndex(_fieldData));
                        fieldDynNode.getChild("InitialField/iRotAngle").setNumber((int)(fieldDyn.getRotAngle()*10000.0));
                        fieldDynNode.getChild("InitialField/udiWidth").setNumber((long)fieldDyn.getDimension().getWidth());
                        fieldDynNode.getChild("InitialField/udiLength").setNumber((long)fieldDyn.getDimension().getHeight());
                        // The maximum length is taken from the height of getDimensionMax.
                        fieldDynNode.getChild("udiLengthMax").setNumber((long)fieldDyn.getDimensionMax().getHeight());
                        fieldDynNode.getChild("uiSpeedMax").setNumber(fieldDyn.getSpeedMax());
                    }
                }
			    // The whole patched node goes back to the same variable it was read from.
			    m_adapterConfig.getFieldDataByIndex(fieldNum).write(fieldData);

			    // offline: re-initialize the eval cases if their number does not match the fields per fieldset
			    if (!isOnline() && _fieldData.getClass().equals(OfflineFieldData.class) &&
			            (m_adapterConfig.getEvalCaseData() instanceof IDAVariable))
			    {
			        // Eval cases are touched only offline, only for exact OfflineFieldData, and
			        // only when the config holds an eval-case variable.
			        final IDAVariable evalCaseData = m_adapterConfig.getEvalCaseData();
			        IDANode evcNode = evalCaseData.read();
			        // partial check: array length has to be the same like fields per fieldset
			        if(evcNode.getArrayLength() != m_adapterConfig.getFieldsPerFieldset()){
                        // When the count differs from fields per fieldset, the array is resized
                        // and every entry, old and new, is reset to defaults; with 4 fields per
                        // fieldset entry i=2 gets number 3, name EVC03, output 3 and field-number
                        // choice index 3.
                        evcNode.setArrayLength(m_adapterConfig.getFieldsPerFieldset());
                        // set field number for EVC
                        List<IDANode> evcList = evcNode.getChildren();
                        for(int i=0; i<evcList.size();i++)
                        {
                            IDANode evc = evcList.get(i);
                            evc.getChild("uiVersionNo").setNumber(new Integer(1));
                            evc.getChild("sCaseName").setString("EVC0"+(i+1));
                            evc.getChild("General").getChild("usiNumber").setNumber(new Short((short)(i+1)));
                            evc.getChild("General").getChild("udiResponseTime").setNumber(new Long(500));
                            evc.getChild("General").getChild("usiOutput").setNumber(new Short((short)(i+1)));
                            evc.getChild("FieldEval").getChild("uiMaxCorridor").setNumber(new Integer(2000));
                            evc.getChild("FieldEval").getChild("BlankingBlock").getChild("uiBlankingSize").setNumber(new Integer(20));
                            IDAChoiceAttributes choiceAtt = evc.getChild("FieldEval").getChild("Components").getChild("eFieldNumber").getChoiceAttributes();
                            evc.getChild("FieldEval").getChild("Components").getChild("eFieldNumber").setChoice(choiceAtt.getEnum().getChoice(i+1));
                            evc.getChild("sComment").setString("");
                        }
			        }
			        // Written back even when the length already matched and nothing was changed.
			        evalCaseData.write(evcNode);
			    }
		    }
		}
		catch(DAException e)
		{
            // DAExceptions become RuntimeExceptions, so storeFieldData and storeAllFieldData fail
            // loudly instead of logging.
            throw new RuntimeException(e);
		}
	}

	@Override
	public void setFieldDataEvents(boolean active)
	{
		try
		{
			// Adds or removes the EVENT refresh instruction on every registered field variable; if
			// one throws, the loop stops and later variables keep their old setting.
			if(active)
			{
			    m_fieldDataListener.addRefreshInstruction(DARefreshInstruction.EVENT);
			}else{
			    m_fieldDataListener.removeRefreshInstruction(DARefreshInstruction.EVENT);
			}
		}
		catch(DAInvalidTypeException e)
		{
			LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
		}
	}

	@Override
	public void setTeachInEvent(boolean active)
	{
		try
		{
			// The teach-in field is changed before the teach-in state, so if the first call
			// throws, the state variable is left unchanged.
			if(active)
			{
			    m_adapterConfig.getTeachinField().addRefreshInstruction(DARefreshInstruction.EVENT);
			    m_adapterConfig.getTeachInState().addRefreshInstruction(DARefreshInstruction.EVENT);
			}
			else
			{
			    m_adapterConfig.getTeachinField().removeRefreshInstruction(DARefreshInstruction.EVENT);
			    m_adapterConfig.getTeachInState().removeRefreshInstruction(DARefreshInstruction.EVENT);
			}
		}
		catch(DAInvalidTypeException e)
		{
			LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
		}
	}

	/**
	 * This method gets called when the program ends to release all resources.
	 */
	@Override
	public void terminate()
	{
	    // The scan-view adapter is terminated first, then the listeners attached in the
	    // constructor are detached.
	    try
	    {
	        //Tell ScanViewAdapter that it can unsubscribe from device
	        m_scanViewAdapter.terminate();

	        // Detaches the field-data listener from every variable collected in the constructor.
	        m_fieldDataListener.removeVariableListener();
	        if(m_adapterConfig.getTeachinField()  instanceof IDAVariable)
	        {
	            // Only the teach-in field also has its EVENT refresh instruction removed here.
	            m_adapterConfig.getTeachinField().removeRefreshInstruction(DARefreshInstruction.EVENT);
	            m_adapterConfig.getTeachinField().removeVariableListener(m_teachedFieldListener);
	        }
	        if (m_adapterConfig.getTeachInState() instanceof IDAVariable)
	        {
	            m_adapterConfig.getTeachInState().removeVariableListener(m_teachInStateListener);
	        }
	    }
	    catch(DAException e)
	    {
	        LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
	    }
	}

	@Override
	public boolean isOnline()
	{
		// The offline branches in writeFieldData depend on this value.
		return m_scanViewAdapter.isOnline();
	}

	@Override
	public boolean isUserAccessAllow()
	{
		return m_scanViewAdapter.isUserAccessAllow();
	}

	@Override
	public String getScannerImageResource()
	{
		return m_scanViewAdapter.getScannerImageResource();
	}

	/**
	 * This and the following scan-view methods forward to m_scanViewAdapter with their arguments
	 * unchanged.
	 */
	@Override
	public void addApplRangeListener(IApplRangeListener applRangeListener)
	{
		m_scanViewAdapter.addApplRangeListener(applRangeListener);
	}

	@Override
	public void addScanDataListener(IScanDataListener scanDataListener)
	{
		m_scanViewAdapter.addScanDataListener(scanDataListener);
	}

	@Override
	public void addScannerStateListener(IScannerStateListener scannerStateListener)
	{
		m_scanViewAdapter.addScannerStateListener(scannerStateListener);
	}

	@Override
	public void removeApplRangeListener(IApplRangeListener applRangeListener)
	{
		m_scanViewAdapter.removeApplRangeListener(applRangeListener);
	}

	@Override
	public void removeScanDataListener(IScanDataListener scanDataListener)
	{
		m_scanViewAdapter.removeScanDataListener(scanDataListener);
	}

	@Override
	public void removeScannerStateListener(IScannerStateListener scannerStateListener)
	{
		m_scanViewAdapter.removeScannerStateListener(scannerStateListener);
	}

	@Override
	public boolean retrieveMirroringActive()
	{
		return m_scanViewAdapter.retrieveMirroringActive();
	}

	@Override
	public ScannerConfig retrieveScannerConfiguration()
	{
		return m_scanViewAdapter.retrieveScannerConfiguration();
	}

    /**
     * Scan-data config listeners are not forwarded or stored, so they never receive notifications.
     */
    @Override
    public void addScanDataConfigListener(IScanDataConfigListener scanDataConfigListener)
    {
    }

    @Override
    public void removeScanDataConfigListener(IScanDataConfigListener scanDataConfigListener)
    {
    }

    /**
     * Always returns null, so callers must handle the missing config.
     */
    @Override
    public ScanDataConfig retrieveScanDataConfig()
    {
        return null;
    }

    @Override
    public double retrieveViewAngle()
    {
        return m_scanViewAdapter.retrieveViewAngle();
    }

    @Override
    public void setApplRangeEvent(boolean enabled)
    {
        m_scanViewAdapter.setApplRangeEvent(enabled);
    }

    public void setMonitoringEvents(boolean enabled)
    {
        m_scanViewAdapter.setMonitoringEvents(enabled);
    }

    @Override
    public void setScanEnabled(boolean enabled)
    {
        m_scanViewAdapter.setScanEnabled(enabled);
    }

    @Override
    public void storeMirroringActive(boolean mirroringActive)
    {
        m_scanViewAdapter.storeMirroringActive(mirroringActive);
    }

    @Override
    public void storeViewAngle(double viewAngle)
    {
        m_scanViewAdapter.storeViewAngle(viewAngle);
    }

    /**
     * Identifies the variant of the LMS
     */
    private void establishDeviceVariant()
    {
        try
        {
            // Reads the device variant's Name and picks the editor properties: one exact,
            // case-sensitive name gets FieldEditorProperties(false), every other name the default
            // constructor.
            IDANode deviceVariant = m_adapterConfig.getDeviceVariant().read();
            IDANode name = deviceVariant.getChild("Name");
            if(name.getString().contentEquals("LMS80_S01"))
            {
                m_editorProperties = new FieldEditorProperties(false);
            }else{
                m_editorProperties = new FieldEditorProperties();
            }
        } catch (DAException e)
        {
            LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
        }
    }

    @Override
    public IFieldEditorProperties getPanelProperties()
    {
        // Null when the variant could not be read during construction.
        return m_editorProperties;
    }

    /**
	 * Listener for "fieldData"
	 */
	class CIDFieldDataListener extends DAVariableListener
	{
	    /**
	     * One listener instance serves all field variables; the list keeps insertion order and
	     * rejects duplicates by equals, and the add, remove and refresh helpers apply to each
	     * entry in that order.
	     */
	    private List<IDAVariable> m_connectedVariables = new ArrayList<IDAVariable>();
	    public void addVariable(IDAVariable variable)
	    {
	        if(!m_connectedVariables.contains(variable))
	        {
	            m_connectedVariables.add(variable);
	        }
	    }
	    /**
	     * Each call attaches this listener to every collected variable; nothing prevents attaching
	     * twice.
	     */
	    public void addVariableListener()
	    {
	        for (IDAVariable variable: m_connectedVariables)
	        {
	            variable.addVariableListener(this);
	        }
	    }

	    public void removeVariableListener()
	    {
            for (IDAVariable variable: m_connectedVariables)
            {
                variable.removeVariableListener(this);
            }
	    }

	    public void removeRefreshInstruction(DARefreshInstruction refInstruction) throws DAInvalidTypeException
	    {
            for (IDAVariable variable: m_connectedVariables)
            {
                variable.removeRefreshInstruction(refInstruction);
            }
	    }

        public void addRefreshInstruction(DARefreshInstruction refInstruction) throws DAInvalidTypeException
        {
            for (IDAVariable variable: m_connectedVariables)
            {
                variable.addRefreshInstruction(refInstruction);
            }
        }

	    /**
	     * The changed variable and node are ignored; any change triggers a full re-read of all
	     * parametrized fields.
	     */
	    @Override
	    public void valueChanged(IDAVariable variable, IDANode node) {
	        updateFieldData();
	    }

	}

	/**
	 * Listener for the teach-in field
	 */
	class CIDTeachedFieldListener extends DAVariableListener
	{
		/**
		 * Passes the changed teach-in field node on, where only a non-empty segment array leads to
		 * a notification.
		 */
		@Override
		public void valueChanged(IDAVariable variable, IDANode node) {
			commitNewTeachedField(node);
		}
	}

	/**
	 * Listener for "teachInState"
	 */
	class CIDTeachInStateListener extends DAVariableListener
	{
		/**
		 * Forwards the new teach-in state node, which is read as a boolean before listeners are
		 * notified.
		 */
		@Override
		public void valueChanged(IDAVariable variable, IDANode node) {
		    commitNewTeachInState(node);
		}

	}

}
