package de.galrivio.sopas.control.fieldeditor.gui.fieldeditor;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldeditor.IFieldEditorProperties;
import de.galrivio.sopas.control.fieldeditor.adapter.scanview.ScannerAdapterConfig;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseModel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util.AngleUtil;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldEvalConfig;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldeditor.TeachIn;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ScannerConfig;
import de.galrivio.sopas.device.api.DAInvalidPathException;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class FieldEditorModel extends FieldBaseModel {
   public final static int MODE_NONE = 0;
   public final static int MODE_ADD = 1;
   public final static int MODE_DELETE = 2;
   public static final int		MODE_EDIT			= 3;
   public static final int		MODE_EDIT_NUMERIC	= 4;

   public final static int RECT_NUM_EDIT_NONE = 0;
   public final static int RECT_NUM_EDIT_MODEL_POINT = 1;
   public final static int RECT_NUM_EDIT_HEIGHT = 2;
   public final static int RECT_NUM_EDIT_WIDTH = 3;
   public final static int RECT_NUM_EDIT_ROTATION = 4;
   public final static int DYN_NUM_EDIT_HEIGHT_MAX = 5;
   public final static int RECT_NUM_EDIT_LEFT = 6;

   private int m_rectNumericEditedPoint = RECT_NUM_EDIT_NONE;

   public final static int RAD_NUM_EDIT_NONE = 0;
   public final static int RAD_NUM_EDIT_START_ANGLE = 1;
   public final static int RAD_NUM_EDIT_STOP_ANGLE = 2;
   public final static int RAD_NUM_EDIT_MIN_DIST = 3;
   public final static int RAD_NUM_EDIT_MAX_DIST = 4;

   private int m_radNumericEditedPoint = RAD_NUM_EDIT_NONE;

   private FieldData m_workingFieldData;
   private int m_selectedFieldInFieldset = 1;		//1 only one field in field set, 2 .. 2nd field in field set, ..
   private FieldEvalConfig m_fieldEvalConfig = null;
   private double[] m_teachInArea = null;
   private boolean m_teachInActive = false;
   // m_viewTeachInLimits steuert die Sichtbarkeit der Teach-In Grenzen.
   private boolean m_viewTeachInLimits = true;

	private Set<FieldPointRad> m_currentPoints = new TreeSet<>();
	private Set<FieldPointRad>	m_tempCurrentPoints	= new TreeSet<>();
	private FieldPointRad m_dragStartPoint=null;

	private Point2D[]	m_tempDraggedPoints	= null;
	private int[] m_thresholdPercentage = null;
	
	/**
	 * m_performingMoveAction indicates that the user performs a move action
	 * at the moment with the model point.
	 */
	private boolean m_performingMoveAction;
	
	/**
	 * Decides wether the preview view gets scrolled to the draw cursor when
	 * dragging a model point or not.
	 */
	private boolean m_performingCursorMoveAction;
	private FieldPointRad[] m_teachInPoints;
	private TeachIn m_teachInParam	= new TeachIn();
	
	/* TeachIn state machine */
	public final static int TI_MODE_NONE =0;
	public final static int TI_MODE_TEACHINFIELDCONTOUR =1;
	public final static int TI_MODE_TEACHINREFCONTOUR =2;
	
	/** Current teach in mode */
	private int	m_teachInMode;

	private int m_mode;
	private int	m_editMode;
	private boolean m_editChanged = false;
	private int m_previousEditMode;

	public final static Color TEACH_IN_COLOR = new Color( 255, 255, 153 );

	private int	m_prevEditMode = MODE_NONE;
	protected boolean	m_online;
	
	private IFieldEditorProperties m_editorProperties;
	
	
	public FieldEditorModel(ScannerAdapterConfig scannerAdapterConfig)
	{
		try
		{
			m_fieldEvalConfig = new FieldEvalConfig(
														scannerAdapterConfig.getApplRange(),
														scannerAdapterConfig.getIsLMSxxx(),
														scannerAdapterConfig.getNumberOfInputs(),
														scannerAdapterConfig.getNumberOfHWInputs(),
														scannerAdapterConfig.getNumberOfLogInputs(),
														scannerAdapterConfig.getNumberOfOutputs(),
														scannerAdapterConfig.getNumberOfHWOutputs(),
														scannerAdapterConfig.getNumberOfLogOutputs(),
														scannerAdapterConfig.getMaxGridResolution(),
														scannerAdapterConfig.getMinMeasDistance(),
														scannerAdapterConfig.getMaxMeasDistance(),
														scannerAdapterConfig.getViewAngleOffset(),
														scannerAdapterConfig.getFieldsPerFieldset(),
														scannerAdapterConfig.isFieldsetNested(),
														scannerAdapterConfig.getOfflineFieldParam(),
														scannerAdapterConfig.getMaxFieldPntDist(),
														scannerAdapterConfig.getMinFieldPntDist()
													);
		}
		catch (DAInvalidPathException e)
		{
			// If the adapter cannot resolve a path, the model falls back to a default evaluation
			// config instead of failing.
			m_fieldEvalConfig = new FieldEvalConfig();
		}
	}
	
	
	/**
	 * A temporary array used for drawing the dragged points.
	 * 
	 * @param points
	 */
	public void setTempDraggedPoints(Point2D[] points)
	{
		// Only the array is copied, so the Point2D objects stay shared with the caller. A null
		// array throws.
		Point2D[] temp = new Point2D[points.length];
		
		System.arraycopy(points, 0, temp, 0, temp.length);
		
		m_tempDraggedPoints = temp;
	}

	public Point2D[] getTempDraggedPoints()
	{
		if(m_tempDraggedPoints == null) return null;
		
		// Returns a copy so that callers cannot change the stored array.
		Point2D[] temp = new Point2D[m_tempDraggedPoints.length];
		System.arraycopy(m_tempDraggedPoints, 0, temp, 0, temp.length);
		
		return temp;
	}
	
	public void resetTempDraggedPoints()
	{
		m_tempDraggedPoints = null;
	}

	/**
	 * The point at which the drag action has started.
	 * 
	 * @param startPoint The point the drag action has stated at. Calling
	 * this methods with null sets the member variable to null to indicate
	 * no drag action is currently performed.
	 */
	public void setDragStartPoint(FieldPointRad startPoint)
	{
		m_dragStartPoint = startPoint;
	}

	public FieldPointRad getDragStartPoint()
	{
		return m_dragStartPoint;
	}


	public void setSelectedFieldInFieldset(int fieldInFieldset)
	{
		// Values outside 1 to the number of fields per field set are ignored without notice.
		if(1 <= fieldInFieldset && fieldInFieldset <= m_fieldEvalConfig.getFieldsPerFieldset())
			m_selectedFieldInFieldset = fieldInFieldset;
	}

	public int getSelectedFieldInFieldset()
	{
		return m_selectedFieldInFieldset;
	}

	public FieldData getWorkingFieldData()
	{
		return m_workingFieldData;
	}

	public int getWorkingFieldIndex()
	{
	   if(m_workingFieldData!=null)
	      return m_workingFieldData.getNumber();
	   else
	      return -1;
	}

	/**
	 * Sets the working field.
	 * <br>
	 * Only call this method within actions that include the change
	 * of the current working field! Calls to <code>setWorkingFieldData()</code>
	 * may otherwise cause data inconsistencies.
	 */
	public void setWorkingFieldData(FieldData wField)
	{
		if (m_fieldEvalConfig.isFieldsetNested())
		{
			// Only in nested field sets, and only when both the old and the new field exist, does
			// the new field remember the old field's number. Undo reads it back through
			// getLastWorkingFieldset.
			if (m_workingFieldData != null && wField != null)
				wField.setLastWorkingFieldset(m_workingFieldData.getNumber());
		}
		
		m_workingFieldData = wField;
	}

	public int getMode()
	{
		return m_mode;
	}

	public void setMode(int m)
	{
		m_mode = m;
	}
   
	public int getEditMode()
	{
		return m_editMode;
	}

	public void setEditMode(int m)
	{
		m_editMode = m;
	}
	
	public boolean isEditChanged()
	{
	   return m_editChanged;  
	}
	
	public void setEditChanged(boolean changed)
	{
	   m_editChanged = changed;
	}	
	
	public double[] getTeachInArea()
	{
		if(m_teachInArea == null) return null;
		
		double[] temp = new double[m_teachInArea.length];
		System.arraycopy(m_teachInArea, 0, temp, 0, temp.length);
		
		return temp;
	}
	
   /**
    * Snaps both angles to the scanner resolution, clamps them to the blind zones
    * and stores them as the teach in area.
    */
   public void setTeachInArea(double mstartAngle, double mstopAngle)
   {
      double dAngElem=m_fieldEvalConfig.getScannerResolution();

      mstartAngle=mstartAngle-m_fieldEvalConfig.getStopBlindZone();
      mstopAngle=mstopAngle-m_fieldEvalConfig.getStopBlindZone();
 
      if((mstartAngle%dAngElem) != 0)
      {   
    	 // Snapping is done relative to the stop blind zone, so the grid of allowed angles starts
    	 // there. Example: with resolution 0.5 and stop blind zone 10, a start of 37.3 becomes
    	 // 27.3, which is 54.6 steps. That rounds to 55 steps, or 27.5, and gives 37.5 after
    	 // shifting back. Math.rint rounds exact halves to the even step.
    	 mstartAngle=Math.rint(mstartAngle/dAngElem)*dAngElem;
      }
      
      if((mstopAngle%dAngElem) != 0)
      {   
    	 mstopAngle=Math.rint(mstopAngle/dAngElem)*dAngElem;
      }
      
      mstartAngle=mstartAngle+m_fieldEvalConfig.getStopBlindZone();
      mstopAngle=mstopAngle+m_fieldEvalConfig.getStopBlindZone();
      
      // Keeps the start at least one resolution step below the stop. This runs before clamping, so
      // two angles clamped to the same limit can still end up equal.
      if(mstartAngle >= mstopAngle)
      {
    	 mstartAngle=mstopAngle-dAngElem;
      }
      else if(mstopAngle < mstartAngle)
      {
    	  mstopAngle=mstartAngle+dAngElem;
      }
      
      // Both angles are clamped into the range from the stop blind zone up to the start blind
      // zone.
      if((mstartAngle)<m_fieldEvalConfig.getStopBlindZone())
         (mstartAngle)=m_fieldEvalConfig.getStopBlindZone();
      else if((mstartAngle)>m_fieldEvalConfig.getStartBlindZone())
         (mstartAngle)=m_fieldEvalConfig.getStartBlindZone(); 
      if((mstopAngle)<m_fieldEvalConfig.getStopBlindZone())
         mstopAngle=m_fieldEvalConfig.getStopBlindZone();
      else if((mstopAngle)>m_fieldEvalConfig.getStartBlindZone())
         mstopAngle=m_fieldEvalConfig.getStartBlindZone();      
          
      // The edit mode is parked while a teach-in area exists, and resetTeachInArea restores it
      // from m_previousEditMode.
      m_previousEditMode=m_editMode;
      m_editMode=MODE_NONE;
      
      m_teachInArea = new double[2];
      m_teachInArea[0] = (mstartAngle);
      m_teachInArea[1] = mstopAngle;
      
      // The limits stay hidden until replaceFieldPointsByTeachIn shows them again.
      setViewTeachInLimits(false);
    }

	
	
	boolean isNumericEditActive()
	{
		return m_editMode == MODE_EDIT_NUMERIC ? true : false;
	}
	
	void setTeachInActive(boolean bActive)
	{
		m_teachInActive = bActive;
	}
	
	/**
	 * 
	 * @return True if teach in active false if inactive
	 */
	boolean isTeachInActive()
	{
		return m_teachInActive;
	}


	/**
	 * @param datas
	 */
	@Override
	public void setFieldData(FieldData[] datas)
	{
		// The number is read before super replaces the array, so the same field can be looked up
		// in the new data. A value of -1 means no working field was set.
		int index = getWorkingFieldIndex();
		
		super.setFieldData(datas);
		setWorkingFieldData(getFieldByNumber(index));
	}


	/**
	 * Resets the teach in area and so de-activates the
	 * teach in mode.
	 * 
	 */
	public void resetTeachInArea()
	{
		// Restores the edit mode saved by setTeachInArea.
		m_teachInArea = null;
		m_teachInPoints = null;
		m_editMode=m_previousEditMode;
	}


	/**
	 * @return Eval config object
	 */
	FieldEvalConfig getFieldEvalConfig()
	{
		return m_fieldEvalConfig;
	}

	/**
	 * @param	teachInPoints
	 * @param   bWithDistance 
	 */
	void replaceFieldPointsByTeachIn(FieldPointRad[] teachInPoints, boolean bWithDistance)
	{
		// Requires a working field and a teach-in area set by setTeachInArea. The stored angles
		// are turned into point indices of the working field.
		m_workingFieldData.getFieldSeg().replaceFieldPoints(
																teachInPoints,
																AngleUtil.calculateIndexFromAngle(m_workingFieldData, m_teachInArea[0]),
																AngleUtil.calculateIndexFromAngle(m_workingFieldData, m_teachInArea[1]), 
																m_fieldEvalConfig,
																bWithDistance
															);
		setTeachInPoints(teachInPoints);
		setViewTeachInLimits(true); // makes Teach-In limits visible again
	}

	private void setTeachInPoints(FieldPointRad[] teachInPoints)
	{
		this.m_teachInPoints = teachInPoints;
	}
	
	FieldPointRad[] getTeachInPoints()
	{
		return m_teachInPoints;
	}

	
	/**
	 * 
	 * @return Das Feld m_viewTeachInLimits steuert die Sichtbarkeit der Teach-In Grenzen.
	 */
	public boolean getViewTeachInLimits()
	{
		return m_viewTeachInLimits;
	}

	/**
	 * Das Feld m_viewTeachInLimits steuert die Sichtbarkeit der Teach-In Grenzen.
	 * 
	 * @param viewTeachInLimits Sichtbarkeit der Teach-In Grenzen.
	 */
	public void setViewTeachInLimits(boolean viewTeachInLimits)
	{
		m_viewTeachInLimits = viewTeachInLimits;
	}

	
	
	void redo()
	{
		int nestingLastOrNewWorkingField = -1;
		boolean nestedIndicatorChanged = false;
		
		/* type 2: const field */
		if (m_fieldEvalConfig.isFieldsetNested()
				&& m_workingFieldData.getType() != 2)
		{
			/* Switch nested working field back to previous state of undo method */
			nestingLastOrNewWorkingField = m_workingFieldData.getNestedNextWorkingField();
			
			// Redo starts on the field that the preceding undo left as the next working field. A
			// value of 0 or less means there is none.
			if (m_workingFieldData.getNumber() != nestingLastOrNewWorkingField
					&& nestingLastOrNewWorkingField > 0)
			{
				setWorkingFieldData(getFieldData()[nestingLastOrNewWorkingField - 1]);
			}
			
			/* Interpret changed nested indicator (type 0: radial field) */
			if (m_workingFieldData.getType() == 0)
				nestedIndicatorChanged = m_workingFieldData.getFieldRad().checkForRedoAngleIsToChange();
		}
		
		m_workingFieldData.redo();
		
		// The selection is cleared because the redone contour may no longer contain the selected
		// points.
		setCurrentPoints(null);
		
		/* Update whole field set for nested fields */
		if (m_fieldEvalConfig.isFieldsetNested()
				&& m_workingFieldData.getType() == 0)
		{
			int firstFieldInSet = m_workingFieldData.getNumber();
			
			if (nestedIndicatorChanged)
			{
				// Field numbers are 1-based while the array is 0-based, so index firstFieldInSet +
				// i is a field after the working one. Example: with three fields per set and
				// working field 4, the fields numbered 5 and 6 are redone here. Field 4 itself was
				// already redone above.
				for(int i = 0; i < m_fieldEvalConfig.getFieldsPerFieldset()-1; ++i)
				{
					setWorkingFieldData(getFieldData()[firstFieldInSet + i]);
					m_workingFieldData.redo();
				}
			}
			
			/* Restore original working field*/
			if (m_workingFieldData.getNumber() != nestingLastOrNewWorkingField
					&& nestingLastOrNewWorkingField > 0)
			{
				setWorkingFieldData(getFieldData()[nestingLastOrNewWorkingField - 1]);
			}
		}
	}


	void undo()
	{
		int nestingLastOrNewWorkingField = -1;
		boolean nestedIndicatorChanged = false;
		
		/* type 2: const field */
		if (m_fieldEvalConfig.isFieldsetNested()
				&& m_workingFieldData.getType() != 2)
		{
			/* working field can be changed back by undo of a working field indicator change */
			nestingLastOrNewWorkingField = m_workingFieldData.getLastWorkingFieldset();
			
			/* type 0: radial field */
			if (m_workingFieldData.getType() == 0)
				nestedIndicatorChanged = m_workingFieldData.getFieldRad().checkForUndoAngleIsToChange();
		}
		
		/* Undo current working field */
		m_workingFieldData.undo();

		// The selection is cleared because the undone contour may no longer contain the selected
		// points.
		setCurrentPoints(null);
		
		/* Update whole field set for nested fields except of const fields
		 * that can't warrant consistency */
		if (m_fieldEvalConfig.isFieldsetNested()
				&& m_workingFieldData.getType() != 2)
		{
			int firstFieldInSet = m_workingFieldData.getNumber();
			
			if (nestedIndicatorChanged)
			{
				// Same 1-based offset as in redo: with three fields per set and working field 4,
				// the fields numbered 5 and 6 are undone here.
				for (int i = 0; i < m_fieldEvalConfig.getFieldsPerFieldset()-1; ++i)
				{
					/* Current working field has already been undone */
					setWorkingFieldData(getFieldData()[firstFieldInSet + i]);
					m_workingFieldData.undo();
				}
			}
			
			/* Restore original working field*/
			if ((firstFieldInSet != nestingLastOrNewWorkingField
					|| nestedIndicatorChanged)
					&& nestingLastOrNewWorkingField > 0)
			{
				// The loop above moved the working field, so a changed nested indicator forces the
				// switch back even when the numbers match.
				setWorkingFieldData(getFieldData()[nestingLastOrNewWorkingField - 1]);
			}

			// Records the field undo came from, so that redo and isRedoPossible switch back to it.
			if (nestingLastOrNewWorkingField > 0)
				m_workingFieldData.setNestedNextWorkingField(firstFieldInSet);
		}								
	}
	
	ScannerConfig getScannerConfig()
	{
		return m_fieldEvalConfig;
	}


	public void setTempCurrentPoints(FieldPointRad[] points)
	{
		// TreeSet uses FieldPointRad's natural ordering, so points that compare equal collapse
		// into one and null entries throw.
		m_tempCurrentPoints = (points == null) ? new TreeSet<>() : new TreeSet<>(Arrays.asList(points));
	}
	
	public void setCurrentPoints(FieldPointRad[] points)
	{
		if(points == null)
		{
			m_currentPoints = new TreeSet<>();
		}
		else
		{
			m_currentPoints = new TreeSet<>(Arrays.asList(points));
		}
	}

	public void setTempPoints(FieldPointRad[] points)
	{
		if(points == null)
		{
			m_tempCurrentPoints = new TreeSet<>();
		}
		else
		{
			m_tempCurrentPoints = new TreeSet<>(Arrays.asList(points));
		}
	}


	/**
	 * Adds a point to the collection of temporary current points.
	 */
	public void addTempCurrentPoint(FieldPointRad point)
	{
		if(m_tempCurrentPoints == null) m_tempCurrentPoints = new TreeSet<>();
		
		m_tempCurrentPoints.add(point);
	}
	
	public void addTempCurrentPoints(FieldPointRad[] points)
	{
		// A null array throws, and each point goes through addTempCurrentPoint, so duplicates are
		// dropped.
		for (int index = 0; index < points.length; ++index)
		{
			addTempCurrentPoint(points[index]);
		}
	}

	/**
	 * Moves the temporary points into the current points and clears them.
	 * 
	 * @param all true adds them to the current points, false replaces the current points
	 */
	public void commitTempCurrentPoints(boolean all)
	{
		if(all)
		{
			m_currentPoints.addAll(m_tempCurrentPoints);
		}
		else
		{
			// Copied before the clear below. Keeping the temp set itself would leave the current
			// points empty.
			m_currentPoints = new TreeSet<>(m_tempCurrentPoints);
		}
		
		m_tempCurrentPoints.clear();
	}
	
	public FieldPointRad[] getCurrentPoints()
	{
		// Returns a new array on every call, so changing it does not touch the selection.
		return m_currentPoints.toArray(new FieldPointRad[m_currentPoints.size()]);
	}

	 
	/**
	 * Liefert ein Array mit Indizes der Punkte aus den Start- bzw. Endpunkten des Arbeitsfeldes.
	 * Die Punkte werden von <code>getCurrentPoints()</code> geliefert.
	 * 
	 * @see		getCurrentPoints()
	 * @return	ein leeres Array wenn keine Punkte in der Liste stehen, sonst ein Array mit Indizes.
	 */
	public int[] getCurrentPointIndices()
	{
		FieldPointRad[] currentPoints = getCurrentPoints();
		
		if(currentPoints == null || currentPoints.length == 0)
		{
			return new int[0];
		}
		else
		{
			int[] indices = new int[currentPoints.length];
			
			// In add mode, selected points are matched against the segment start points, otherwise
			// against the end points. The indices follow the TreeSet order of the selection, not
			// the field order.
			FieldPointRad[] fieldPoints = (m_mode == MODE_ADD) ? m_workingFieldData.getFieldSeg().getFieldStartPoints()
					: m_workingFieldData.getFieldSeg().getFieldEndPoints();
			
			for (int i = 0; i < currentPoints.length; i++)
			{
				for (int j = 0; j < fieldPoints.length; j++)
				{
					if (currentPoints[i].equals(fieldPoints[j]))
					{
						indices[i] = j;
					}
				}
			}
			
			return indices;
		}
	}

	/**
	 * Es wird überprüft ob der angegebene Punkt innerhalb der aktuellen
	 * "Selektionsliste" liegt und dann wird der Status geändert:
	 * 
	 * Liegt der Punkt innerhalb der Liste wird er wieder von der Liste
	 * entfernt, wenn er nicht in der Liste liegt wird er hinzugefügt.
	 * 
	 * @param	point
	 */
	void toggleSelectionState(FieldPointRad point)
	{
		if(m_currentPoints.contains(point))
		{
			m_currentPoints.remove(point);
		}
		else
		{
			m_currentPoints.add(point);
		}
	}


	/**
	 * @return whether the user is currently moving the model point
	 */
	boolean isPerformingMoveAction()
	{
		return m_performingMoveAction;
	}


	void setPerformingMoveAction(boolean performingMoveAction)
	{
		this.m_performingMoveAction = performingMoveAction;
	}
	

	void setPerformingCursorMoveAction(boolean performingCursorMoveAction)
	{
		m_performingCursorMoveAction = performingCursorMoveAction;
	}
	
	boolean isPerformingCursorMoveAction()
	{
		return m_performingCursorMoveAction;
	}

	void setEditEnabled(boolean bEcho)
	{
		if(bEcho)
		{
			// Restores the mode saved when editing was last disabled or the model last went
			// offline.
			setEditMode(m_prevEditMode);
		}
		else
		{
			m_prevEditMode = getEditMode();
			setEditMode(MODE_NONE);
		}
	}

	/**
	 * @param bOnline
	 */
	void setOnline(boolean bOnline)
	{
		m_online = bOnline;

		// This shares m_prevEditMode with setEditEnabled, so whichever of the two saved last is
		// what gets restored. Going offline keeps the edit mode only when offline field parameters
		// exist.
		if (bOnline)
			m_editMode = m_prevEditMode;
		else
		{
			m_prevEditMode = m_editMode;
			if (!hasOfflineFields())
				m_editMode = MODE_NONE;
		}
	}

	boolean isOnline()
	{
		return m_online;
	}

	boolean hasOfflineFields()
	{
		return getFieldEvalConfig().getOfflineFieldParam() != null;
	}

	boolean isUndoPossible()
	{
		// Without a working field there is nothing to undo.
		return getWorkingFieldData() != null && getWorkingFieldData().isUndoPossible();
	}

	boolean isRedoPossible()
	{
		if (!m_fieldEvalConfig.isFieldsetNested())
		{
			return getWorkingFieldData() != null && getWorkingFieldData().isRedoPossible();
		}
		else
		{
		if (getWorkingFieldData() == null)
			return false;
		
		// With nested fields, redo first switches to the recorded next working field, so that
		// field's redo stack decides.
		int nestingLastOrNewWorkingField = getWorkingFieldData().getNestedNextWorkingField();
			 
			if (nestingLastOrNewWorkingField != getWorkingFieldIndex() && nestingLastOrNewWorkingField >= 1)
				return m_fieldData[nestingLastOrNewWorkingField - 1].isRedoPossible();
			else
				return getWorkingFieldData().isRedoPossible();
				 
		}
	}


	void resetUndoStack()
	{
		if (m_workingFieldData != null)
		{
			m_workingFieldData.resetUndoStack();
		}
	}


	public int getRectNumericEditedPoint()
	{
		return m_rectNumericEditedPoint;
	}

	public void setRectNumericEditedPoint(int rectNumericEditedPoint)
	{
		m_rectNumericEditedPoint = rectNumericEditedPoint;
	}
	
	public int getRadNumericEditedPoint()
	{
		return m_radNumericEditedPoint;
	}

	public void setRadNumericEditedPoint(int radNumericEditedPoint)
	{
		m_radNumericEditedPoint = radNumericEditedPoint;
	}

	/**
	 * Returns a teach in parameters object.
	 * 
	 * @return teach in parameters
	 */
	public TeachIn getTeachInParam()
	{
		return m_teachInParam;
	}

	/**
	 * 
	 * @param editorProperties
	 */
	public void setPanelProperties(IFieldEditorProperties editorProperties)
	{
		this.m_editorProperties = editorProperties;
	}
	
	public IFieldEditorProperties getPanelProperties()
	{
		return this.m_editorProperties;
	}

	public int getTeachInMode()
	{
		return m_teachInMode;
	}

	public void setTeachInMode(int teachInMode)
	{
		this.m_teachInMode = teachInMode;
	}

	public void setThresholdPercentage(int[] iMaxThresholdPercentage)
	{
		m_thresholdPercentage = iMaxThresholdPercentage;
	}
	
	public int[] getThresholdPercentage()
	{
		return m_thresholdPercentage;
	}
	
	
}
