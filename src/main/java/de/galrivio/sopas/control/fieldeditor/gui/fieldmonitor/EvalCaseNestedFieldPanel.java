/*
 * Shows evaluation state for nested fields, where each fieldset holds m_fieldsPerFieldset fields
 * and the digital inputs, read as a binary number, select the active fieldset. The constructor
 * hides base-panel controls that are not needed here and adds one status row for each field beyond
 * the first, plus a teach-in lamp. updateInputState computes the fieldset index and, if it
 * changed, switches background fields through the controller. It then calls evalCaseChanged to
 * refresh texts and colours, and evalStateChanged enables or clears the controls on the Swing
 * event thread. The active fieldset index is static, so every instance shares it.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseColors;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class EvalCaseNestedFieldPanel extends EvalCasePanel {

	private static final long serialVersionUID = 3493571816099910304L;
	private static final ResourceDriver RES = ResourceDriver
			.getResourceDriver(EvalCaseNestedFieldPanel.class);

	private JTextField[] m_nestedStateValue;
	private JLabel[]     m_nestedStateLabel;
	
	private FieldEvalModel m_model;
	private FieldEvalController m_controller;
	public static final int INPUT_ERROR = -1;
	/**
	 * This is static and shared by all instances. It starts at INPUT_ERROR, so the first valid
	 * input reading always counts as a change.
	 */
	public static int m_activeFieldFromInput = INPUT_ERROR;
	private int m_fieldsPerFieldset = 1;
	private JLabel m_lblTeachInActive;
	private JLabel m_lblLEDTeachInActive;
	private ImageIcon m_imageOff;
	private ImageIcon m_imageRed;
	private static int ICON_SIZE = 16;
	
	public EvalCaseNestedFieldPanel(FieldEvalModel model,
			FieldEvalController controller) {
		super(model, controller);
		m_model = model;
		m_controller = controller;

		// This value is read once; the array sizes, status labels and fieldset arithmetic below
		// all depend on it.
		m_fieldsPerFieldset = m_model.getFieldEvalConfig().getFieldsPerFieldset();

		//hide not required controls
		hideNotRequiredControlsForNestedFields();
		
		// Extra status rows are placed from grid row 6 downwards, one per nested field.
		int gridRow = 6;
				
		// This assumes the base panel's first child is a JPanel with a GridBagLayout; otherwise
		// the casts throw ClassCastException.
		JPanel pnlLeft = (JPanel) getComponent(0);
		GridBagLayout layout = (GridBagLayout) pnlLeft.getLayout();

		final Insets insets = new Insets(2, 2, 2, 2);

		
		// The base state row covers one field, so only the remaining fields get rows; with 3
		// fields per fieldset there are 2 extra rows.
		m_nestedStateValue = new JTextField[m_fieldsPerFieldset - 1];
		m_nestedStateLabel = new JLabel[m_nestedStateValue.length];

		for(int i=0;i<m_nestedStateValue.length;i++)
		{
			// Labels count down: with 3 fields per fieldset, row 0 uses Status2 and row 1 uses
			// Status1, while the base row gets Status3.
			m_nestedStateLabel[i] = new JLabel(
					RES.getString("TxtFEMon.EvalCaseStatus"+(m_fieldsPerFieldset-1-i)+".Label"));
			m_nestedStateLabel[i].setHorizontalAlignment(SwingConstants.RIGHT);

			m_nestedStateValue[i] = new JTextField(COL_COUNT);
			m_nestedStateValue[i].setEditable(false);
			m_nestedStateValue[i].setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
			GridBagUtil.addComponent(pnlLeft, layout, m_nestedStateLabel[i], 0,
					gridRow, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, insets);
			GridBagUtil.addComponent(pnlLeft, layout, m_nestedStateValue[i], 2,
					gridRow, 3, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, insets);
			gridRow++;
		}
		
		
		// create images
		m_imageOff = new ImageIcon(RES.getImage("eval.state.inactive").getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH));
		m_imageRed = new ImageIcon(RES.getImage("eval.state.red").getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH));
		
		// create and add lamp icons with text
		m_lblTeachInActive = new JLabel(RES.getString("TxtFEMon.TeachInState.Label"));
		m_lblLEDTeachInActive = new JLabel();
		m_lblLEDTeachInActive.setIcon(m_imageOff);
		
		// The teach-in text sits in row 2, column 0, and its lamp spans columns 2 to 4 like the
		// value fields.
		GridBagUtil.addComponent(pnlLeft, layout, m_lblTeachInActive, 0, 
				2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, insets);

		GridBagUtil.addComponent(pnlLeft, layout, m_lblLEDTeachInActive, 2, 2, 
				3, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, insets);
		
		//if only one fieldset is available hide the teach-in state lamp
		if(m_model.getFieldData().length / m_fieldsPerFieldset< 2)
		{
			// With fewer than two fieldsets, for example 4 fields at 4 per fieldset, the teach-in
			// lamp is hidden.
			m_lblTeachInActive.setVisible(false);
			m_lblLEDTeachInActive.setVisible(false);
		}
	}
	
	/**
	 * Type 3 cases skip the field-based rows. The method always ends with evalStateChanged, which
	 * blanks the texts again when evaluation is off.
	 */
	void evalCaseChanged() {
		if (m_model != null) {
			EvalCase evalCase = m_model.getActiveEvalCase();

			if (evalCase != null) {
				setFieldInfo(evalCase);

				// type 3: no field based state info
				if (evalCase.getType() != 3) {
					setFieldBasedStateInfo(evalCase);
				}
			}

			evalStateChanged(m_model.isFieldEvalActive());
		}
	}
	
	protected void setFieldInfo(EvalCase evalCase) {

		super.setFieldInfo(evalCase);

		// The fieldset is shown one-based; when the inputs give INPUT_ERROR (-1), the text ends in
		// 0.
		m_nameValue.setText(RES.getString("TxtFEMon.EvalCaseFieldSet.Label")
				+ (m_activeFieldFromInput + 1));
	}
	
	protected void setFieldBasedStateInfo(EvalCase evalCase) {

		super.setFieldBasedStateInfo(evalCase);
		
		// Row i shows evaluation case number i+2; rows beyond the number of evaluation cases keep
		// their previous content.
		for(int i=0;i<m_nestedStateValue.length;i++)
		{
			//if evalcase is available
			if(m_model.getEvalCases().length >= (i+2))
			{
				EvalCase evalCase1  = m_model.getEvalCaseByNumber(i+2);
				
				if ((evalCase1.getResult() != null) && (evalCase1.isValid())) {
					
					// The field number is offset into the active fieldset: fieldset index 2 with 3
					// fields per set and field number 1 gives field 7.
					FieldData fieldData = m_model.getFieldByNumber(m_activeFieldFromInput*m_fieldsPerFieldset+evalCase1.getFieldNumber());

					// A case counts as evaluated only if evaluation is on and the case is active;
					// a null field or a null segment still passes this check.
					if (m_model.isFieldEvalActive() && evalCase1.isActive()
							//a field of type 2 without points is not evaluated
							&& (fieldData == null
							|| fieldData.getType() != 2
							|| fieldData.getFieldSeg() == null
							|| fieldData.getFieldSeg().getPointCount() != 0)) {
						// Result 1 maps to clear, 2 to infringed and 3 to detecting; any other
						// value throws.
						switch (evalCase1.getResult().getCaseResult()) {
						case 1:
							m_nestedStateValue[i].setText(RES
									.getString("TxtFEMon.EvalCaseResultClear.Label"));
							break;

						case 3:
							m_nestedStateValue[i]
									.setText(RES
											.getString("TxtFEMon.EvalCaseResultDetecting.Label"));
							break;

						case 2:
							m_nestedStateValue[i]
									.setText(RES
											.getString("TxtFEMon.EvalCaseResultInfringed.Label"));
							break;

						default:
							// Only the results 1 to 3 are valid
							throw new IllegalArgumentException(
									"EvalCasePanel::setStateInfo: Invalid field evaluation result!");
						}

						// The colour follows isInfringed rather than the result code.
						m_nestedStateValue[i]
								.setBackground(evalCase1.isInfringed() ? FieldBaseColors.EVC_HURT
										: FieldBaseColors.EVC_FREE);
					} else if (fieldData != null
							&& fieldData.getType() == 2
							&& fieldData.getFieldSeg() != null 
							&& fieldData.getFieldSeg().getPointCount() == 0) {
						//field of type 2 without points
						m_nestedStateValue[i].setText(RES
								.getString("TxtFEMon.EvalCaseStateIncorrect.Label"));
						// An empty type 2 field shows the incorrect-state text in the inactive
						// colour.
						m_nestedStateValue[i].setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
					} else {
						m_nestedStateValue[i].setText(RES
								.getString("TxtFEMon.EvalCaseStateInactive.Label"));
						m_nestedStateValue[i].setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
					}
				}
				else {
					// This branch runs when the result is missing or the case is invalid.
					m_nestedStateValue[i]
							.setText(RES
									.getString("TxtFEMon.EvalCaseStateIncorrect.Label"));
					m_nestedStateValue[i].setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
				}
			} 
		}
	}
	
	void evalStateChanged(final boolean state) {
		// Because the work is posted with invokeLater, it runs after the texts that
		// evalCaseChanged set just before, so with state false those texts end up cleared.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				for(int i=0;i<m_nestedStateLabel.length;i++)
				{
					m_nestedStateLabel[i].setEnabled(state);
					m_nestedStateValue[i].setEnabled(state);

					if (!state) {
						m_nestedStateValue[i].setText("");
						m_nestedStateValue[i].setBackground(getBackground());
					}
				}
				
				m_lblTeachInActive.setEnabled(state);
				m_lblLEDTeachInActive.setEnabled(state);
				
				m_fieldNameLabel.setEnabled(state);
				m_nameValue.setEnabled(state);

				m_stateLabel.setEnabled(state);
				m_stateValue.setEnabled(state);

				if (!state) {
					m_nameValue.setText("");

					m_stateValue.setBackground(getBackground());
					m_stateValue.setText("");
				}
				
				// This assumes the base class installed a TitledBorder; any other border type
				// throws ClassCastException.
				TitledBorder border = (TitledBorder) getBorder();
				border.setTitleColor(state ? Color.BLACK : Color.GRAY);
				setBorder(border);
			}
		});
	}
	
	/**
	 * Hides the base-panel controls this view does not use and relabels the base state row with
	 * the highest status label, for example Status3 for 3 fields per fieldset.
	 */
	public void hideNotRequiredControlsForNestedFields()
	{
		m_evalCaseBox.setVisible(false);
		m_strategyValue.setVisible(false);
		m_fieldValue.setVisible(false);
		m_outputValue.setVisible(false);
		
		for(int i=0;i<m_inputValue.length;i++)
		{
			m_inputValue[i].setVisible(false);
		}

		m_strategyLabel.setVisible(false);
		m_nameLabel.setVisible(false);
		m_fieldValueLabel.setVisible(false);
		m_outputLabel.setVisible(false);
		
		for(int i=0;i<m_inputValue.length;i++)
		{
			m_inputLabel[i].setVisible(false);
		}
		
		m_stateLabel.setText(RES.getString("TxtFEMon.EvalCaseStatus"+m_fieldsPerFieldset+".Label"));
	}
	
	/**
	 * Determines the active fieldset from the digital input states
	 * and updates the visualisation.
	 */
	public void updateInputState()
	{
		// Each input i adds state*2^i: states {1,0,1} give 1+0+4=5, shown as fieldset 6. A state
		// of 2 or any value other than 0 or 1 gives INPUT_ERROR, and an empty array gives 0.
		int inputStates [] = m_model.getInputState().getStatesDigital();
		int activeFieldFromInput = 0;
		
		for (int i=0; i<inputStates.length; i++){
			if (inputStates[i] == 2) {
				activeFieldFromInput = INPUT_ERROR;
				break;
			}
			else if (inputStates[i] == 0
				|| inputStates[i] == 1) {
				// Math.pow returns a double, and the compound assignment casts the sum back to
				// int.
				activeFieldFromInput += inputStates[i] * Math.pow(2, i);
			}
			else {
				activeFieldFromInput = INPUT_ERROR;
				break;
			}
		}
		
		//if something changed, then show new active fieldset
		if (activeFieldFromInput != m_activeFieldFromInput){
			// Background fields are switched only on a change, but the evaluation display below is
			// refreshed on every call.
			m_activeFieldFromInput = activeFieldFromInput;
			activateBackgroundFields();
		}

		evalCaseChanged();
	}
	
	/**
	 * First hides every background field from 1 to 2^inputs*fieldsPerFieldset (2 inputs and 3 per
	 * set gives 12). It then shows only the active set's fields, for example fields 4 to 6 for
	 * index 1.
	 */
	public void activateBackgroundFields()
	{
		//set all background fields to not visible
		for(int i=1;i<=Math.pow(2, m_model.getScanViewModel().getScannerConfig().getNumberOfInputs())*m_fieldsPerFieldset;i++)
		{
			m_controller.activateBackgroundField(i, false);
		}

		//set active background fields
		for(int i=1;i<=m_fieldsPerFieldset;i++)
		{
			m_controller.activateBackgroundField((m_activeFieldFromInput)*m_fieldsPerFieldset+i, true);
		}
		
		m_nameValue.setText(RES.getString("TxtFEMon.EvalCaseFieldSet.Label")+(m_activeFieldFromInput+1));
	}
	
	public void teachInStateChanged(boolean isTeachInActive)
	{
		// The teach-in lamp shows the red image while teach-in is active and the off image
		// otherwise.
		if(isTeachInActive)
		{
			m_lblLEDTeachInActive.setIcon(m_imageRed);
		}
		else
		{
			m_lblLEDTeachInActive.setIcon(m_imageOff);
		}
	}
}
