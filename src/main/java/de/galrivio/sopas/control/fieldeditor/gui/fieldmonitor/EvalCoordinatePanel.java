/*
 * Draws the field-monitoring view on top of the base coordinate panel. The fields of the
 * evaluation cases are filled in colours that show each case's state, and infringements of the
 * active case are marked. With more than one field per fieldset and monitoring inactive, fields,
 * scan data and background rectangles are left out. In fieldset mode the digital input states pick
 * the field drawn for each case. When fieldsets are not nested, fields are filled with transparent
 * colours and their outlines are drawn again afterwards.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseColors;
import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseCoordinatePanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCaseResult;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.FieldInfringement;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.InputState;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class EvalCoordinatePanel extends FieldBaseCoordinatePanel{

	private static final long serialVersionUID = -622062452420838040L;

	// models
	private FieldEvalModel m_model = null;
	private FieldEvalController m_controller = null;
	
	
	
	/**
	 * Konstruktor des EvalCoordinate Panels.
	 * 
	 * @param model
	 * 			MVC-Model
	 * @param controller
	 * 			MVC-Controller
	 */
	public EvalCoordinatePanel(FieldEvalModel model, FieldEvalController controller){
		super();
		
		m_model = model;
		m_controller = controller;
		// The base panel takes its field model from the controller, not from the model argument.
		this.setFieldBaseModel(m_controller.getModel());
	}
	
	

    /**
     * the fields of the eval cases are drawn in this method, coloured
     * by their evaluation state.
     *
     * @param g graphics
     */
	protected void drawBeforeScanner(Graphics2D g){
		// In fieldset mode with monitoring inactive nothing is drawn, not even the scanner from
		// the base class.
		if(m_model.getFieldEvalConfig().getFieldsPerFieldset() > 1 && !m_model.isFieldEvalActive()){
			return;
		}else{
			// super-methode um Scanner zu zeichnen:
			super.drawBeforeScanner(g);
		
			// aktive Auswertefälle holen
			List<EvalCase> evalCaseList = m_model.getActiveEvalCases();
			// Fieldset mode draws every case rather than only the active ones.
			if(m_model.getFieldEvalConfig().getFieldsPerFieldset() > 1){
				evalCaseList = Arrays.asList(m_model.getEvalCases());
			}
			Color default_color_invalid = FieldBaseColors.EVC_INVALID_INACTIVE;
			Color default_color_hurt = FieldBaseColors.EVC_HURT;
			Color default_color_free = FieldBaseColors.EVC_FREE;
			
			// Fields at the same position overlap, so transparent fills keep the lower ones
			// visible.
			if(m_model.getFieldEvalConfig().getFieldsPerFieldset() > 1 && !m_model.getFieldEvalConfig().isFieldsetNested()){
				default_color_invalid = FieldBaseColors.EVC_INVALID_INACTIVE_TRANSPARENT;
				default_color_hurt = FieldBaseColors.EVC_HURT_TRANSPARENT;
				default_color_free = FieldBaseColors.EVC_FREE_TRANSPARENT;
			}
			
			List<EvalCase> evcList = new Vector<EvalCase>();
			for(int evc = 0; evc < evalCaseList.size(); evc++){
				evcList.add(evalCaseList.get(evc));
			}
			if(evcList != null){
				List<FieldData> flsList = new ArrayList<FieldData>();
				
				int numOfEval = evcList.size();
				for (int j = 0; j < numOfEval; j++)
				{
					// The colour stays invalid unless the case is valid and monitoring is active.
					// In that case an infringed case gets the hurt colour, an active free case
					// gets the free colour, and an inactive case keeps invalid.
					Color color = default_color_invalid;
					FieldData fef = null;
					EvalCase evcCurrent = evcList.get(j);
		
					if(evcCurrent != null){
						
						if((evcCurrent.isValid() == true) && (m_model.isFieldEvalActive())){
							if(evcCurrent.isInfringed()){
								color = default_color_hurt ;
								
							}else{
								if(evcCurrent.isActive()){
								color = default_color_free;
								
								}
							}
						}
						
						if(evcCurrent.hasField()){
							
							if(m_model.getFieldEvalConfig().getFieldsPerFieldset() == 1){
								FieldData fief = m_controller.getFieldByNumber(evcCurrent.getFieldNumber());
								//Einzelfeld:
								drawField(g, fief, color, Color.BLACK, null, null);
							}else{
								// Fieldset (nested or same position)
								int fieldsetNumber = 0;
								InputState inputState = m_model.getInputState();
								if(inputState != null){
									// Inputs are read as binary digits, input i adding its state
									// times 2^i, and reading stops at the first state other than 0
									// or 1; states 1, 0, 1, 2 give 1 + 0 + 4 = 5.
									int[] digitaleEingaenge = inputState.getStatesDigital();
								
									for(int i = 0; i < digitaleEingaenge.length; ++i){
										if(digitaleEingaenge[i] == 2) break;
										if(digitaleEingaenge[i] == 0 || digitaleEingaenge[i] == 1){
											fieldsetNumber += digitaleEingaenge[i] * Math.pow(2, i);
										}else{break;}
									}
								}
								
								// Fields are numbered fieldset after fieldset, so case field 2 in
								// fieldset 5 with 3 fields per fieldset gives field 2 + 5 * 3 =
								// 17.
								fef = m_controller.getFieldByNumber(evcCurrent.getFieldNumber() + fieldsetNumber * m_model.getFieldEvalConfig().getFieldsPerFieldset());
								
								// Collected so the outlines can be drawn again over all fills.
								flsList.add(fef);
								drawField(g, fef, color, Color.BLACK, null, null);
							}
						}
					}
				}
				
				// draw the outlines of the transparent fields again without fill
				if(m_model.getFieldEvalConfig().getFieldsPerFieldset() > 1 && !m_model.getFieldEvalConfig().isFieldsetNested()){
					for(int fls = 0; fls < flsList.size(); fls++){
						drawField(g, flsList.get(fls), null, Color.BLACK, null, null);
					}
				}
			}
		}
	}
    
	
	
	@Override
	protected void drawAfterScanData(Graphics2D g){
		super.drawAfterScanData(g);
		
		EvalCase evalCase = m_model.getActiveEvalCase();
		if(evalCase != null){
			// Each infringement's start, end and nearest points arrive as scanner distance and
			// angle. They are turned into world points, rotated by the view angle and then mapped
			// to screen points.
			AffineTransform transform = getTransformation();
			EvalCaseResult evr = evalCase.getResult();
			if(evr != null){
				for(FieldInfringement fi: evr.getFieldInfringements()){
					//Transform to display-coordinates...
					RealWorldPoint pnt1 = RealWorldPoint.createFromScannerCoordinates(fi.getStartDist(),fi.getStartAngle());
					RealWorldPoint pnt2 = RealWorldPoint.createFromScannerCoordinates(fi.getEndDist(),fi.getEndAngle());
					RealWorldPoint pnt3 = RealWorldPoint.createFromScannerCoordinates(fi.getNearestPntDist(),fi.getNearestPntAngle());
					pnt1 = pnt1.rotate(m_model.getScanViewModel().getViewAngle());
					pnt2 = pnt2.rotate(m_model.getScanViewModel().getViewAngle());
					pnt3 = pnt3.rotate(m_model.getScanViewModel().getViewAngle());
					drawFieldInfringement(g, getGraphicsPoint(pnt1), getGraphicsPoint(pnt2), getGraphicsPoint(pnt3), transform);
				}
			}
		}
	}
	
	private void drawFieldInfringement(Graphics2D g, Point2D pnt1, Point2D pnt2, Point2D pnt3, AffineTransform transform){
		drawFieldInfringement(g, pnt1, pnt2, Color.RED, transform);
		drawCirclePoint(g, pnt3, Color.BLUE);
	}
	
	private void drawFieldInfringement(Graphics2D g, Point2D pnt1, Point2D pnt2, Color color, AffineTransform transform){
	}
	
	
	@Override
	protected void drawScanData(Graphics2D g){
		// Same condition as the field drawing, so scan data is hidden in fieldset mode while
		// monitoring is inactive.
		if(m_model.getFieldEvalConfig().getFieldsPerFieldset() == 1 || m_model.isFieldEvalActive()){
			super.drawScanData(g);
		}
	}
	
	@Override
	protected void drawBeforeScanData(Graphics2D g){
		if(m_model.getFieldEvalConfig().getFieldsPerFieldset() == 1 || m_model.isFieldEvalActive()){
			// Only the background rectangles are drawn here, in place of the base class's whole
			// before-scan-data step.
			super.drawBackgroundFieldRectangles(g);
		}
	}
}
