/*
 * Shows, as read-only Swing text fields, the evaluation case that the model marks as active: its
 * strategy, its field number and name, the state of each hardware input, the evaluation result and
 * the output. A combo box lists the model's eval cases and passes each selection to the controller
 * through changeActiveEvalCase. evalCaseChanged reads the model's active case back and refreshes
 * every field, and updateEvalCaseBoxItems refills the box after the case list changes. The number
 * of input rows is fixed at construction from the scanner configuration. The protected members and
 * the static EvalCaseNestedFieldPanel.m_activeFieldFromInput link this panel to its nested-field
 * subclass.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.FieldBaseColors;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.GridBagUtil;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldmonitor.EvalCase;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
  * This class displays information about the evaluation case:
  * the strategy which is attached to the evaluation case, the field
  * attached to it, the states of the inputs, the output and the
  * result of the evaluation case.
  */
public class EvalCasePanel extends JPanel {

    private static final long serialVersionUID = -2413530716996447307L;

    /**
     * Supplies every label and state text in this class, looked up by the "TxtFEMon..." keys.
     */
    private static final ResourceDriver RES = ResourceDriver.getResourceDriver(EvalCasePanel.class);

    /** The model which puts together all of the editor models */
    private FieldEvalModel m_model;

    /** The main controller */
    protected FieldEvalController m_controller;

    /** Contains every eval case which exists */
    protected JComboBox m_evalCaseBox;

    /** Information about a strategy */
    protected JTextField m_strategyValue;

    /** The name of the field which is attached to the eval case */
    protected JTextField m_nameValue;

    /** The number of the field which is attached to this eval case */
    protected JTextField m_fieldValue;

    /** Information if a output of the field evaluation occurs */
    protected JTextField m_outputValue;

    /** The result of the field evaluation */
    protected JTextField m_stateValue;

    /** The inforamtion about the inputs */
    protected JTextField[] m_inputValue;

    /** The label of the strategy information */
    protected JLabel m_strategyLabel;

    /** The label of the eval case selection */
    protected JLabel m_nameLabel;

    /** The label of the field value information */
    protected JLabel m_fieldValueLabel;

    /** The label of the field name information */
    protected JLabel m_fieldNameLabel;

    /** The label of the evaluation result information */
    protected JLabel m_stateLabel;

    /** The label of the output information */
    protected JLabel m_outputLabel;

    /** The label of the input information */
    protected JLabel[] m_inputLabel;

    /** Count of columns */
    protected static final int COL_COUNT = 8;

    /**
      * Constructs an EvalCasePanel.
      * @param model
      * @param controller
      */
    public EvalCasePanel(FieldEvalModel model, FieldEvalController controller) {
        m_model = model;
        m_controller = controller;

        setBorder(new TitledBorder(RES.getString("TxtFEMon.EvalCaseGrp.Label")));

        // The box is filled before the listener is attached, so filling it during construction
        // does not call the controller.
        createEvalCaseBox();
        // Each selection change, including the ones updateEvalCaseBoxItems makes through
        // setSelectedIndex, goes to the controller as the new active case; the cast assumes every
        // item is an EvalCase.
        m_evalCaseBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_controller.changeActiveEvalCase((EvalCase)m_evalCaseBox.getSelectedItem());
            }
        });

        // Putting the grid panel in NORTH keeps the rows at their preferred height at the top
        // instead of stretching them over the panel's full height.
        setLayout(new BorderLayout());
        JPanel evalPanel = new JPanel(new GridBagLayout());
        add(evalPanel, BorderLayout.NORTH);

        // Every label is right-aligned so it sits next to its value field; each value field is
        // COL_COUNT (8) columns wide and not editable, because the panel only displays state.
        m_nameLabel = new JLabel(RES.getString("TxtFEMon.EvalCaseName.Label"));
        m_nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        m_strategyLabel = new JLabel(RES.getString("TxtFEMon.EvalCaseStrategy.Label"));
        m_strategyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        m_strategyValue = new JTextField(COL_COUNT);
        m_strategyValue.setEditable(false);

        JPanel fieldPanel = new JPanel(new GridBagLayout());
        fieldPanel.setBorder(new TitledBorder(RES.getString("TxtFEMon.EvalCaseField.Label")));
        m_fieldValueLabel = new JLabel(RES.getString("TxtFEMon.EvalCaseField.Label"));
        m_fieldValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        m_fieldValue = new JTextField(COL_COUNT);
        m_fieldValue.setEditable(false);

        m_fieldNameLabel = new JLabel(RES.getString("TxtFEMon.EvalCaseFieldName.Label"));
        m_fieldNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        m_nameValue = new JTextField(COL_COUNT);
        m_nameValue.setEditable(false);

        m_stateLabel = new JLabel(RES.getString("TxtFEMon.EvalCaseStatus.Label"));
        m_stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        m_stateValue = new JTextField(COL_COUNT);
        m_stateValue.setEditable(false);

        m_outputLabel = new JLabel(RES.getString("TxtFEMon.EvalCaseOutput.Label"));
        m_outputLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        m_outputValue = new JTextField(COL_COUNT);
        m_outputValue.setEditable(false);

        // One label and one field per hardware input, counted from the scanner config of the scan
        // view model. The count is read once here, so the rows do not follow a later change of the
        // input number.
        m_inputValue = new JTextField[m_controller.getScanViewController().getModel().getScannerConfig().getNumberOfInputs()];
        m_inputLabel = new JLabel[m_inputValue.length];
        for (int i = 0; i < m_inputValue.length; ++i) {
            // Each input has its own resource key, built from its 1-based position; for example,
            // index 0 reads "TxtFEMon.EvalCaseInput1.Label".
            m_inputLabel[i] = new JLabel(RES.getString("TxtFEMon.EvalCaseInput" + (i+1) + ".Label"));
            m_inputLabel[i].setHorizontalAlignment(SwingConstants.RIGHT);
            m_inputValue[i] = new JTextField(COL_COUNT);
            m_inputValue[i].setEditable(false);
        }

        // Must run after every text field and the input arrays exist, because it writes into all
        // of them (setInputInfo walks m_inputValue). It fills the fields for the case that is
        // active at construction.
        evalCaseChanged();

        //Put it Together
        GridBagLayout gdbgLayout = (GridBagLayout)evalPanel.getLayout();
        // insInsets2 adds 12 pixels below the eval case selector row to set it apart from the
        // detail rows; every other row uses 2 pixels on each side.
        Insets insInsets1 = new Insets(2,2,2,2);
        Insets insInsets2 = new Insets(2,2,12,2);
        // nLayoutIndex is the grid row of the next label/value pair and is increased after each
        // pair, so the input rows follow the state row in input order.
        int nLayoutIndex = 0;

        // The field number and name components are first placed in fieldPanel and are then added
        // again to evalPanel below.
        GridBagLayout gdbgFieldLayout = (GridBagLayout) fieldPanel.getLayout();
        int nLayoutIndexField = 0;
        GridBagUtil.addComponent(   fieldPanel, gdbgFieldLayout, m_fieldValueLabel, 0, nLayoutIndexField, 1, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        GridBagUtil.addComponent(   fieldPanel, gdbgFieldLayout, m_fieldValue, 2, nLayoutIndexField, 3, 1,
                                    1.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        nLayoutIndexField++;
        GridBagUtil.addComponent(   fieldPanel, gdbgFieldLayout, m_fieldNameLabel, 0, nLayoutIndexField, 1, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        GridBagUtil.addComponent(   fieldPanel, gdbgFieldLayout, m_nameValue, 2, nLayoutIndexField, 3, 1,
                                    1.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        nLayoutIndexField++;

        // The order of these calls sets the row order: selector, strategy, field number, field
        // name, state, one row per input, then output.
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_nameLabel, 0, nLayoutIndex, 1, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets2);
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_evalCaseBox, 2, nLayoutIndex, 3, 1,
                                    1.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets2);
        nLayoutIndex++;
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_strategyLabel, 0, nLayoutIndex, 1, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_strategyValue, 2, nLayoutIndex, 3, 1,
                                    1.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        nLayoutIndex++;

        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_fieldValueLabel, 0, nLayoutIndex, 1, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_fieldValue, 2, nLayoutIndex, 3, 1,
                                    1.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        nLayoutIndex++;
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_fieldNameLabel, 0, nLayoutIndex, 1, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_nameValue, 2, nLayoutIndex, 3, 1,
                                    1.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        nLayoutIndex++;

        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_stateLabel, 0, nLayoutIndex, 1, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_stateValue, 2, nLayoutIndex, 3, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        nLayoutIndex++;
        // Adds one row per input created above; with zero inputs the output row directly follows
        // the state row.
        for (int i = 0; i < m_inputValue.length; ++i) {
            GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_inputLabel[i], 0, nLayoutIndex, 1, 1,
                                        0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
            GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_inputValue[i], 2, nLayoutIndex, 3, 1,
                                        0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
            nLayoutIndex++;
        }
        // The output row is the last one, so nLayoutIndex is not increased after it.
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_outputLabel, 0, nLayoutIndex, 1, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);
        GridBagUtil.addComponent(   evalPanel, gdbgLayout, m_outputValue, 2, nLayoutIndex, 3, 1,
                                    0.0, 0.0, GridBagConstraints.HORIZONTAL, insInsets1);

        // Without the status panel setting in the model, the output row is hidden but still filled
        // by setOutputInfo.
        if (!m_model.showStatusPanel()) {
            m_outputLabel.setVisible(false);
            m_outputValue.setVisible(false);
        }

        // For nested fields, the field data is split into fieldsets of numFieldsPerFieldset fields
        // each. A count of 1 or less takes no action here.
        int numFieldsPerFieldset = m_model.getFieldEvalConfig().getFieldsPerFieldset();
        if (numFieldsPerFieldset > 1) {  //we have nested fields
            // Integer division gives the number of whole fieldsets; for example, 8 fields with 4
            // per fieldset give 2, and 3 fields with 4 per fieldset give 0.
            int numFieldsets = m_model.getFieldData().length / numFieldsPerFieldset;
           // With fewer than two fieldsets the field name row is hidden. This runs after
           // evalCaseChanged, so it wins at construction, but a later evalCaseChanged for a case
           // whose type is not 3 makes the row visible again through setInfoVisible.
           if (numFieldsets < 2) {   //hide the field name if there is only one fieldset
               m_fieldNameLabel.setVisible(false);
               m_nameValue.setVisible(false);
           }
        }
    }



   /**
    * Inits the JComboBox containing the eval cases by the given eval cases.
    */
    private void createEvalCaseBox() {
        // With no eval cases the box stays empty and disabled. Otherwise the cases are added in
        // model order, and the first one added becomes the box's selection.
        List<EvalCase> evalCases = Arrays.asList(m_model.getEvalCases());
        if (evalCases.size() == 0) {
            m_evalCaseBox = new JComboBox();
            m_evalCaseBox.setEnabled(false);
        }
        else {
            m_evalCaseBox = new JComboBox();
            for (int i = 0; i < evalCases.size(); i++) {
                addComboBoxItem(evalCases.get(i));
            }
        }
    }

    /**
     * Adds an EvalCase to the EvalCaseComboBox
     * @param ec
     */
    protected void addComboBoxItem (EvalCase ec) {
         // Protected, so a subclass can change how a case is put into the box; both
         // createEvalCaseBox and updateEvalCaseBoxItems add items only through this method.
         m_evalCaseBox.addItem(ec);
    }

    /**
      * Updates evalCase-infopanel when the evalCase changes.
      */
    void evalCaseChanged() {
        // The model's active case is the source of truth here, not the combo box selection; a null
        // case clears the texts through resetInfo.
        EvalCase ec = m_model.getActiveEvalCase();
        if(ec != null) {
            // Cases of type 3 are shown by input-based state, so the field number and name rows
            // are hidden for them. Every other type shows those rows and gets its state from the
            // field evaluation.
            if (ec.getType() != 3) {
                setInfoVisible(true);
            } else {
                setInfoVisible(false);
            }
            // setStrategyInfo also fills the input rows, so input states are refreshed for both
            // kinds of case.
            setStrategyInfo(ec);
            setFieldInfo(ec);
            if (ec.getType() != 3) {
                setFieldBasedStateInfo(ec);
            } else {
                setIOBasedStateInfo(ec);
            }
            setOutputInfo(ec);
        }
        else {
            resetInfo();
        }
    }


    /**
     * Shows or hides m_fieldNameLabel, m_nameValue, m_fieldValueLabel
     * and m_fieldValue.
     * @param visible
     */
    private void setInfoVisible (boolean visible) {

        // Only the field number and field name rows change visibility here; the strategy, state,
        // input and output rows stay as they are.
        m_fieldNameLabel.setVisible(visible);
        m_nameValue.setVisible(visible);
        m_fieldValueLabel.setVisible(visible);
        m_fieldValue.setVisible(visible);

    }

    /**
      * Resets the controls.
      */
    private void resetInfo() {
        // Clears the texts and greys the state background, but leaves visibility unchanged, so
        // rows hidden earlier stay hidden.
        m_fieldValue.setText("");
        m_nameValue.setText("");
        m_outputValue.setText("");
        m_strategyValue.setText("");
        m_stateValue.setText("");
        m_stateValue.setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
        for(int i = 0; i < m_inputValue.length; i++) {
            m_inputValue[i].setText("");
        }
    }

    /**
     * Sets the stateValue of the field evaluation displayed in the
     * infopanel. This method is also used in the extended subclass EvalCaseNestedFieldPanel.
     * @param ec the evalcaseinfo
     */
    protected void setFieldBasedStateInfo(EvalCase ec) {
        // A missing result or an invalid case always shows the "incorrect" text, before any field
        // lookup is done.
        if (ec.getResult() == null || !ec.isValid()) {
            m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseStateIncorrect.Label"));
            m_stateValue.setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
        } else {
            //check if correct fieldset is selected for nested fields and segment is valid
            int activeFieldNumber =
                EvalCaseNestedFieldPanel.m_activeFieldFromInput * m_model.getFieldEvalConfig().getFieldsPerFieldset() + ec.getFieldNumber();
            FieldData fieldData = m_model.getFieldByNumber(activeFieldNumber);

            // A result is shown only when field evaluation and the case are both active. For an
            // instance whose class is exactly EvalCaseNestedFieldPanel with a fieldset chosen
            // (index 0 or more), the looked-up field must also not be a type 2 field whose segment
            // has zero points.
            if ( m_model.isFieldEvalActive()
                    && ec.isActive()
                    && (!getClass().equals(EvalCaseNestedFieldPanel.class) || (EvalCaseNestedFieldPanel.m_activeFieldFromInput < 0)
                        || (fieldData == null) || fieldData.getType() != 2 || (fieldData.getFieldSeg() == null) || (fieldData.getFieldSeg().getPointCount() != 0)) ) {
                // Result codes map to texts: 1 gives "clear", 2 gives "infringed" and 3 gives
                // "detecting". Any other code throws IllegalArgumentException and leaves the
                // background unchanged.
                switch (ec.getResult().getCaseResult()) {
                    case 1:
                        m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseResultClear.Label"));
                        break;
                    case 2:
                        m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseResultInfringed.Label"));
                        break;
                    case 3:
                        m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseResultDetecting.Label"));
                        break;
                    default :
                        throw new IllegalArgumentException("EvalCasePanel::setStateInfo: Invalid field evaluation result!");
                }
                // The background comes from the case's infringed flag, not from the result code,
                // so the colour and the text are set independently.
                m_stateValue.setBackground(ec.isInfringed() ? FieldBaseColors.EVC_HURT : FieldBaseColors.EVC_FREE);
            } else if (getClass().equals(EvalCaseNestedFieldPanel.class) && (EvalCaseNestedFieldPanel.m_activeFieldFromInput >= 0)
                        && (fieldData != null) && fieldData.getType() == 2 && (fieldData.getFieldSeg() != null) && (fieldData.getFieldSeg().getPointCount() == 0)) {
                //nested field segment without points
                m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseStateIncorrect.Label"));
                // This branch tests the nested empty-segment condition again, so such a field
                // shows "incorrect" even when evaluation or the case is inactive.
                m_stateValue.setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
            } else {
                // What remains is an inactive evaluation or an inactive case, shown with the grey
                // background.
                m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseStateInactive.Label"));
                m_stateValue.setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
            }
        }
    }

    /**
     * Sets the stateValue of the input evaluation case in the infopanel.
     * @param ec the evalcaseinfo
     */
    private void setIOBasedStateInfo(EvalCase ec) {
        // Unlike the field-based version, an inactive case here shows "incorrect" instead of
        // "inactive"; the model's evaluation flag is checked only after that.
        if (ec.getResult() == null || !ec.isValid() || !ec.isActive()) {
            m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseStateIncorrect.Label"));
            m_stateValue.setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
        } else {
            if (!m_model.isFieldEvalActive()) {
                m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseStateInactive.Label"));
                m_stateValue.setBackground(FieldBaseColors.EVC_INVALID_INACTIVE);
            } else {
                // For input-based cases, code 2 reads "valid" and code 1 reads "invalid". Code 3
                // and any other value throw IllegalArgumentException.
                switch (ec.getResult().getCaseResult()) {
                    case 2:
                        m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseResultValid.Label"));
                        break;
                    case 1:
                        m_stateValue.setText(RES.getString("TxtFEMon.EvalCaseResultInvalid.Label"));
                        break;
                    default :
                        throw new IllegalArgumentException("EvalCasePanel::setStateInfo: Invalid field evaluation result!");
                }
                m_stateValue.setBackground(ec.isInfringed() ? FieldBaseColors.EVC_HURT : FieldBaseColors.EVC_FREE);
            }
        }
    }


    /**
      * Sets the strategy information and the input states.
      * @param ec
      */
    private void setStrategyInfo(EvalCase ec) {
        // Fills the strategy text from the case type and then the input rows, so both always
        // change together.
        m_strategyValue.setText(ec.getTypeAsString());
        setInputInfo(ec);
    }

    /**
      * Setzt die HWIn-Werte.
      * @param ec
      */
     private void setInputInfo(EvalCase ec) {

         // Asks the case for one hardware input state per displayed row, by index. States 0, 1 and
         // 2 map to "not active", "low active" and "high active", and any other value throws
         // IllegalArgumentException partway through the loop, leaving later rows with their old
         // text.
         for(int i = 0; i < m_inputValue.length; i++) {
             switch(ec.getInputStateHWIn(i)) {
             case 0:
                 m_inputValue[i].setText(RES.getString("TxtFEMon.EvalCaseInputNoActive.Label"));
                 break;
             case 1:
                 m_inputValue[i].setText(RES.getString("TxtFEMon.EvalCaseInputLowActive.Label"));
                 break;
             case 2:
                 m_inputValue[i].setText(RES.getString("TxtFEMon.EvalCaseInputHighActive.Label"));
                 break;
             default:
                 throw new IllegalArgumentException("EvalCasePanel::setInputInfo: illegal input parameter");
             }
         }
     }


    /**
      * This method sets the output-string when an output occurrs.
      * @param ec
      */
    private void setOutputInfo(EvalCase ec) {
        // Output 0 means no output is assigned and shows the "not set" text; any other value is
        // turned into a label by the controller.
        if (ec.getOutput() != 0) {
            m_outputValue.setText(m_controller.convertToOutputLabel(ec.getOutput()));
        } else {
            m_outputValue.setText(RES.getString("TxtFEMon.EvalCaseOutputNotSet.Label"));
        }
    }

    /**
      * Write the information if a field is defined for this eval case or not.
      * @param ec
      */
    protected void setFieldInfo(EvalCase ec) {
        // Both texts start as "not set", so field number 0, or a number the model cannot resolve,
        // leaves them that way; only a field that is found replaces them with its number and name.
        m_fieldValue.setText(RES.getString("TxtFEMon.EvalCaseFieldNotSet.Label"));
        m_nameValue.setText(RES.getString("TxtFEMon.EvalCaseFieldNotSet.Label"));
        if (ec.getFieldNumber() != 0) {
            FieldData fd = m_model.getFieldByNumber(ec.getFieldNumber());
            if (fd != null) {
                m_fieldValue.setText(Integer.toString(ec.getFieldNumber()));
                m_nameValue.setText(fd.getFieldName());
            }
        }
    }

    /**
     * Updates the EvalCaseComboBox when the number of eval cases changed.
     */
    public void updateEvalCaseBoxItems() {
        // evalCases is taken from the model before the branches and is used to refill the box; the
        // length checks below ask the model again.
        List<EvalCase> evalCases = Arrays.asList(m_model.getEvalCases());
        if(m_model.getEvalCases().length == 0) {
            // With no cases left, the model's active case is cleared directly, and the box is
            // emptied and disabled.
            m_evalCaseBox.removeAllItems();
            m_model.setActiveEvalCase(null);
            m_evalCaseBox.setSelectedIndex(-1);
            m_evalCaseBox.setEnabled(false);
        }
        else if(m_model.getEvalCases().length > 0) {
            // A box that had a selection keeps the same position after the refill, limited as
            // described below.
            if(m_evalCaseBox.getSelectedIndex() != -1) {
                int nActiveIndex = m_evalCaseBox.getSelectedIndex();
                m_evalCaseBox.removeAllItems();
                for (int i = 0; i < evalCases.size(); i++) {
                    addComboBoxItem(evalCases.get(i));
                }

                // After the refill the box has already selected the first added item. The old
                // index is selected again, or the last entry when it is past the new end. For
                // example, index 4 with 3 cases selects index 2.
                if (nActiveIndex >= m_model.getEvalCases().length) {
                    m_evalCaseBox.setSelectedIndex(m_model.getEvalCases().length-1);
                } else {
                    m_evalCaseBox.setSelectedIndex(nActiveIndex);
                }
                m_evalCaseBox.setEnabled(true);
            }
            else
            {
                // A box without a selection gets the first case selected explicitly, which also
                // sends it to the controller through the action listener.
                m_evalCaseBox.removeAllItems();
                for (int i = 0; i < evalCases.size(); i++) {
                    addComboBoxItem(evalCases.get(i));
                }
                m_evalCaseBox.setSelectedIndex(0);
                m_evalCaseBox.setEnabled(true);
            }

        }
    }

    /**
     * Does nothing in this class.
     */
    public void updateInputState () {}

    /**
     * Does nothing in this class.
     */
    public void teachInStateChanged(boolean teachIn){}
}
