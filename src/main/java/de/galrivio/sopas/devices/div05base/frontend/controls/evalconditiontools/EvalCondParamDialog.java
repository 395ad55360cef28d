/*
 * Edits one entry of a shared EvalCondition array in place: its name, its type (only while the
 * entry is new), its deactivation mode and its condition string, which comes from one of two
 * parameter panels. The constructor builds the layout, shows the panel that fits the entry's type,
 * and wires the listeners. Each name edit runs checkNameString, which revalidates the name and
 * then calls contentChanged; panel edits call contentChanged directly, which updates the status
 * label and whether OK is enabled. OK writes the panel's string and the name into the entry, and
 * Cancel hands the entry a clone taken at construction. Callers read isCanceled once the dialog is
 * hidden.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ContentChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.EscapeCloseDialog;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as its own ContentChangeListener, so the active parameter panel reports every edit back
 * through contentChanged.
 */
public class EvalCondParamDialog
   extends EscapeCloseDialog
   implements ContentChangeListener
{

   /**
    * Upper limit on the length of a condition name, checked in isConditionNameValid. A name longer
    * than this is rejected.
    */
   private int _maxCondNameLen;
   /**
    * Once the constructor has run, exactly one of this field and _normalParamPanel is non-null,
    * and contentChanged picks its branch by testing this field for null.
    */
   private MatchCodeConditionParamPanel _matchCodeParamPanel;
   private NormalConditionParamPanel _normalParamPanel;
   private JPanel _middlePanel;
   private JLabel _conditionTypeChooseLabel;
   private JComboBox _conditionTypeChooseBox;
   private JLabel _conditionNameLabel;
   private JTextField _conditionNameTextField;
   private JLabel _statusCaptionLabel;
   private JLabel _statusContentLabel;
   private JButton _okButton;
   private JButton _cancelButton;
   private JCheckBox _deactivateConditionCheck;
   private JComboBox _deactivateChoiceCombo;
   /**
    * The caller's array, edited in place at _editIndex. The other entries are used for the name
    * uniqueness check and for relation recalculation.
    */
   private EvalCondition[] _allConditions;
   private int _editIndex;
   /**
    * Clone of the edited entry taken before any listener can change it, so Cancel can pass it to
    * assignTo.
    */
   private EvalCondition _theOriginalCondition;
   /**
    * Cached result of isConditionNameValid for the current text. It gates the OK button and
    * whether the normal panel is enabled.
    */
   private boolean _conditionNameValid;
   /**
    * Normal background of the name field, captured in the constructor before any error color is
    * applied, so a valid name can restore it.
    */
   private Color _okColor = null;
   private static final Color ERROR_COLOR = new Color(0xFFA0A0);
   private GridBagLayout _layout;
   private GridBagConstraints _gbc;
   /**
    * Starts true, and only the OK path sets it to false, so any other way of hiding the dialog
    * reports a cancel.
    */
   private boolean _canceled = true;
   private GridBagLayout _middlePanelLayout;
   private GridBagConstraints _middlePanelGBC;
   private IPropertiesProvider _props;
   private IDBTagProviderProvider _tags;
   /**
    * Combo index of the panel currently shown. It starts at 0 because a new condition always opens
    * with the match code panel.
    */
   private int currentType = 0;
   /**
    * Holds the same value as _editIndex. TypeChangeListener uses it when it clears and retypes the
    * entry.
    */
   private int _index;
   private String[] _deviceSpecificCondNames;
   private String _statusCodeRelated;
   private String _statusObjectRelated;
   private String _statusIllegal;
   private boolean _showDeviceListDelimiter;

   /**
    * Creates a new instance of EvalCondParamDialog
    */
   public EvalCondParamDialog(Frame aParent, EvalCondition[] conditions, int editIndex,
      IPropertiesProvider aProvider, IDBTagProviderProvider tagProvider, boolean isNew,
      String[] deviceSpecificCondNames, int maxCondNameLen, boolean showDeviceListDelimiter)
   {
      super(aParent);
      _showDeviceListDelimiter = showDeviceListDelimiter;
      _maxCondNameLen = maxCondNameLen;
      Container contentPane;
      EvalCondition.Mode mode;
      _deviceSpecificCondNames = deviceSpecificCondNames;
      _index = editIndex;
      EvalCondition.Type type;
      _props = aProvider;
      _tags = tagProvider;

      // These texts are loaded before the argument check, so _props must be non-null even when the
      // arguments are rejected.
      _statusCodeRelated = _props.getText("TX_SF_EVCND_CONDI_CODE_REL_STATUS");
      _statusObjectRelated = _props.getText("TX_SF_EVCND_CONDI_OBJ_REL_STATUS");
      _statusIllegal = _props.getText("TX_SF_EVCND_CONDI_ILLEGAL_STATUS");

      // Precondition: conditions must be non-null and editIndex must lie in 0..length-1. For
      // example, editIndex 3 with three conditions skips to the else branch and throws
      // IllegalArgumentException.
      if (conditions != null && editIndex >= 0 && editIndex < conditions.length) {
         _layout = new GridBagLayout();
         _gbc = new GridBagConstraints();
         _gbc.insets = new Insets(4, 4, 4, 4);
         _gbc.gridx = _gbc.gridy = 0;
         contentPane = getContentPane();
         contentPane.setLayout(_layout);
         _conditionTypeChooseLabel = new JLabel(_props.getText("TX_SF_CHOOSE_CONDITION_TYPE"));
         _conditionTypeChooseBox = new JComboBox();
         // The item order fixes the combo indices: 0 is match code, 1 is free and 2 is
         // combination. Both the mapping below and TypeChangeListener's switch depend on this
         // order.
         _conditionTypeChooseBox.addItem(_props.getText("TX_SF_MATCH_CODE_CONDITION"));
         _conditionTypeChooseBox.addItem(_props.getText("TX_SF_FREE_CONDITION"));
         _conditionTypeChooseBox.addItem(_props.getText("TX_SF_COMBINATION_CONDITION"));
         _allConditions = conditions;
         if (!isNew) {
            type = _allConditions[editIndex].getType();
            int ctb_index = 0;
            // Every type other than MATCH_CODE or FREE falls through to index 2, the combination
            // entry.
            if (type == EvalCondition.Type.MATCH_CODE) {
               ctb_index = 0;
            }
            else if (type == EvalCondition.Type.FREE) {
               ctb_index = 1;
            }
            else {
               ctb_index = 2;
            }
            // set appropriate value
            _conditionTypeChooseBox.setSelectedIndex(ctb_index);
            // make this combo box disabled if we are editing an already existing condition
            _conditionTypeChooseBox.setEnabled(false);
         }
         else {
            // a new condition may still change its type
            _conditionTypeChooseBox.addActionListener(new TypeChangeListener());
         }
         _editIndex = editIndex;
         _theOriginalCondition = conditions[editIndex].cloneCondition();
         _matchCodeParamPanel = null;
         _normalParamPanel = null;
         _conditionNameLabel = new JLabel(_props.getText("TX_SF_EVCND_CONDITION_NAME"));
         _conditionNameTextField = new JTextField();
         _conditionNameTextField.setColumns(30);
         _statusCaptionLabel = new JLabel(_props.getText("TX_SF_EVCND_CONDI_STATUS"));
         _statusContentLabel = new JLabel("");
         // For an existing condition the label stays empty until the first contentChanged call.
         if (isNew) {
            // this is a new condition - set default status to code related
            _statusContentLabel.setText(_statusCodeRelated);
         }
         // The name field starts with the entry's current name. Its validity is computed here,
         // before any document listener exists.
         _conditionNameTextField.setText(_allConditions[_editIndex].getName());
         _conditionNameValid = isConditionNameValid(_conditionNameTextField.getText());
         _deactivateConditionCheck = new JCheckBox(_props.getText("TX_SF_EVCND_DEACTIVATE_CONDITION"));
         _deactivateChoiceCombo = new JComboBox(new String[] {
            _props.getText("TX_SF_EVCND_AS_FALSE"), _props.getText("TX_SF_EVCND_AS_TRUE")
         });
         _okButton = new JButton(_props.getText("TX_SF_EVCND_OK"));
         // OK stays disabled until the panel setup below finds both the panel content and the name
         // valid.
         _okButton.setEnabled(false);
         _cancelButton = new JButton(_props.getText("TX_SF_EVCND_CANCEL"));
         _middlePanelLayout = new GridBagLayout();
         _middlePanelGBC = new GridBagConstraints();
         _middlePanelGBC.insets = new Insets(2, 2, 2, 2);
         _middlePanelGBC.fill = GridBagConstraints.NONE;
         _middlePanelGBC.gridy = _middlePanelGBC.gridx = 0;
         _middlePanel = new JPanel(_middlePanelLayout);
         _middlePanel.setBackground(Color.GRAY);
         // Fixed preferred size. The middle panel sits in a scroll pane, so larger parameter
         // panels can still be scrolled.
         _middlePanel.setPreferredSize(new Dimension(478, 400));
         // let's put all together
         _gbc.anchor = GridBagConstraints.EAST;
         _gbc.fill = GridBagConstraints.HORIZONTAL;
         _layout.setConstraints(_conditionTypeChooseLabel, _gbc);
         contentPane.add(_conditionTypeChooseLabel, _gbc);
         _gbc.gridx++;
         _layout.setConstraints(_conditionTypeChooseBox, _gbc);
         // The constraints were already registered by setConstraints, which stores its own copy,
         // so later changes to _gbc do not affect components added earlier.
         contentPane.add(_conditionTypeChooseBox);
         _gbc.gridy++;
         _gbc.gridx = 0;
         _layout.setConstraints(_conditionNameLabel, _gbc);
         contentPane.add(_conditionNameLabel);
         _gbc.gridx++;
         _gbc.anchor = GridBagConstraints.WEST;
         _gbc.fill = GridBagConstraints.HORIZONTAL;
         _layout.setConstraints(_conditionNameTextField, _gbc);
         contentPane.add(_conditionNameTextField);
         _gbc.gridy++;
         _gbc.gridx = 0;
         _layout.setConstraints(_statusCaptionLabel, _gbc);
         contentPane.add(_statusCaptionLabel);
         _gbc.gridx++;
         _layout.setConstraints(_statusContentLabel, _gbc);
         contentPane.add(_statusContentLabel);
         _gbc.gridx = 0;
         _gbc.gridy++;
         _gbc.anchor = GridBagConstraints.WEST;
         _gbc.fill = GridBagConstraints.NONE;
         // Only the scroll pane spans both columns, and gridwidth is reset to 1 right after it.
         _gbc.gridwidth = 2;
         JScrollPane aPane = new JScrollPane(_middlePanel);
         _layout.setConstraints(aPane, _gbc);
         contentPane.add(aPane);
         _gbc.gridwidth = 1;
         _gbc.gridx = 0;
         _gbc.gridy++;
         _gbc.anchor = GridBagConstraints.WEST;
         _gbc.fill = GridBagConstraints.HORIZONTAL;
         _layout.setConstraints(_deactivateConditionCheck, _gbc);
         contentPane.add(_deactivateConditionCheck);
         _gbc.gridx++;
         _gbc.anchor = GridBagConstraints.WEST;
         _gbc.fill = GridBagConstraints.HORIZONTAL;
         _layout.setConstraints(_deactivateChoiceCombo, _gbc);
         contentPane.add(_deactivateChoiceCombo);
         _gbc.gridy++;
         _gbc.gridx = 0;
         _gbc.gridwidth = 2;
         _gbc.anchor = GridBagConstraints.WEST;
         _gbc.fill = GridBagConstraints.BOTH;
         GridBagLayout gbl = new GridBagLayout();
         // Separate nested grid for the buttons. The equal weightx gives OK and Cancel the same
         // share of the row.
         GridBagConstraints gbc = new GridBagConstraints();
         JPanel panel = new JPanel(gbl);
         gbc.insets = new Insets(2, 2, 2, 2);
         gbc.gridy = gbc.gridx = 0;
         gbc.weightx = 50;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbl.setConstraints(_okButton, gbc);
         panel.add(_okButton);
         gbc.gridx++;
         gbl.setConstraints(_cancelButton, gbc);
         panel.add(_cancelButton);
         _layout.setConstraints(panel, _gbc);
         contentPane.add(panel);
         // Mirrors the entry's mode in the deactivation controls. These are set before the
         // listeners exist, so no mode is written back here.
         mode = conditions[editIndex].getMode();
         if (mode == EvalCondition.Mode.NORMAL) {
            _deactivateChoiceCombo.setEnabled(false);
            _deactivateConditionCheck.setSelected(false);
         }
         else if (mode == EvalCondition.Mode.ALWAYS_FALSE) {
            _deactivateChoiceCombo.setEnabled(true);
            _deactivateConditionCheck.setSelected(true);
            _deactivateChoiceCombo.setSelectedIndex(0);
         }
         else if (mode == EvalCondition.Mode.ALWAYS_TRUE) {
            _deactivateChoiceCombo.setEnabled(true);
            _deactivateConditionCheck.setSelected(true);
            _deactivateChoiceCombo.setSelectedIndex(1);
         }
         // Changes the entry's mode at once, not on OK. Unchecking sets NORMAL; checking with the
         // combo at index 1 sets ALWAYS_TRUE. Only Cancel's assignTo call undoes this.
         _deactivateConditionCheck.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e)
            {
               // The combo is usable only while the box is checked.
               boolean sel = e.getStateChange() == ItemEvent.SELECTED;
               _deactivateChoiceCombo.setEnabled(sel);
               _allConditions[_editIndex].setMode(sel == false ? EvalCondition.Mode.NORMAL
                   : (_deactivateChoiceCombo.getSelectedIndex() == 0 ? EvalCondition.Mode.ALWAYS_FALSE
                      : EvalCondition.Mode.ALWAYS_TRUE));
            }
         });

         _deactivateChoiceCombo.addItemListener(new ItemListener() {

            // Java fires one ItemEvent for the deselected item and one for the selected item. Both
            // read the current selection, so both write the same mode.
            public void itemStateChanged(ItemEvent e)
            {
               int idx = _deactivateChoiceCombo.getSelectedIndex();
               _allConditions[_editIndex].setMode(idx == 0 ? EvalCondition.Mode.ALWAYS_FALSE
                   : EvalCondition.Mode.ALWAYS_TRUE);
            }
         });

         _okButton.addActionListener(new ActionListener() {

            // Branches on the entry's stored type and needs the matching panel to be non-null and
            // valid. Otherwise the click leaves the dialog open and changes nothing.
            public void actionPerformed(ActionEvent e)
            {
               EvalCondition.Type type =
                  _allConditions[_editIndex].getType();

               if (type == EvalCondition.Type.MATCH_CODE) {
                  if (_matchCodeParamPanel != null && _matchCodeParamPanel.isContentValid()) {
                     _allConditions[_editIndex].setCondition(_matchCodeParamPanel.getEvalConditionString());
                     _allConditions[_editIndex].setName(_conditionNameTextField.getText());
                     _canceled = false;
                     setVisible(false);
                  }
               }
               else if (type == EvalCondition.Type.FREE || type == EvalCondition.Type.COMBINATION) {
                  if (_normalParamPanel != null && _normalParamPanel.isContentValid()) {
                     _allConditions[_editIndex].setCondition(_normalParamPanel.getEvalConditionString());
                     if (_allConditions[_editIndex].getType() == EvalCondition.Type.COMBINATION) {
                        // Level and relation are recomputed against the whole array only after the
                        // new condition string is stored.
                        _allConditions[_editIndex].recalculateLevelAndRelation(_allConditions);
                     }
                     _allConditions[_editIndex].setName(_conditionNameTextField.getText());
                     _canceled = false;
                     setVisible(false);
                  }
               }
            }
         });

         _cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
               // Restores the entry from the construction-time clone, which also undoes any mode
               // changes made by the deactivation listeners.
               _allConditions[_editIndex].assignTo(_theOriginalCondition);
               _canceled = true;
               setVisible(false);
            }
         });
         // initialize name status
         _conditionNameValid = isConditionNameValid(_conditionNameTextField.getText());
         // A new condition always opens with the match code panel, matching combo index 0 and
         // currentType 0.
         type = isNew ? EvalCondition.Type.MATCH_CODE : _allConditions[_editIndex].getType();

         // put the right parameter panel into dialog
         if (type == EvalCondition.Type.MATCH_CODE) {
            setTitle(_props.getText("TX_SF_EVCND_MATCH_CODE_CONDITION"));
            _normalParamPanel = null;
            // Each panel registers this dialog as its listener before its string is loaded, so
            // loading it can already trigger contentChanged.
            _matchCodeParamPanel = new MatchCodeConditionParamPanel(_props, _tags, _showDeviceListDelimiter);
            _matchCodeParamPanel.addContentChangeListener(this);
            _matchCodeParamPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            // The panel is filled from the entry's stored condition string. The OK state below is
            // then computed directly instead of through contentChanged.
            _matchCodeParamPanel.setEvalConditionString(_allConditions[_editIndex].getCondition());
            _okButton.setEnabled(_matchCodeParamPanel.isContentValid() && _conditionNameValid);
            _middlePanel.removeAll();
            _middlePanelLayout.setConstraints(_matchCodeParamPanel, _middlePanelGBC);
            _middlePanel.add(_matchCodeParamPanel);
         }
         else if (type == EvalCondition.Type.COMBINATION || type == EvalCondition.Type.FREE) {
            if (type == EvalCondition.Type.COMBINATION) {
               setTitle(_props.getText("TX_SF_EVCND_COMBINATION_CONDITION"));
            }
            else {
               setTitle(_props.getText("TX_SF_EVCND_FREE_CONDITION"));
            }
            _matchCodeParamPanel = null;
            String[] names = new String[_allConditions.length];
            for (int i = 0; i < names.length; i++) {
               names[i] = _allConditions[i].getName();
            }
            _normalParamPanel = new NormalConditionParamPanel((_allConditions[_editIndex].getType() == EvalCondition.Type.COMBINATION),
               conditions, _props, _tags, _deviceSpecificCondNames);
            _normalParamPanel.setEvalConditionString("");
            // While the name is invalid, the normal panel is disabled and is given an empty name
            // instead of the text.
            _normalParamPanel.setEnabled(_conditionNameValid);
            _normalParamPanel.setConditionName(_conditionNameValid ? _conditionNameTextField.getText() : "");
            _normalParamPanel.addContentChangeListener(this);
            _normalParamPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            _normalParamPanel.setEvalConditionString(_allConditions[_editIndex].getCondition());
            _okButton.setEnabled(_normalParamPanel.isContentValid() && _conditionNameValid);
            _middlePanel.removeAll();
            _middlePanelLayout.setConstraints(_normalParamPanel, _middlePanelGBC);
            _middlePanel.add(_normalParamPanel);
         }
         _okColor = _conditionNameTextField.getBackground();
         // The entry's name equals the field text set above, so this repeats the earlier check
         // only to color the field.
         if (!isConditionNameValid(_allConditions[_editIndex].getName())) {
            _conditionNameTextField.setBackground(ERROR_COLOR);
            _conditionNameValid = false;
         }
         // Listen for changes to the name string
         _conditionNameTextField.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e)
            {
               checkNameString();
            }

            public void insertUpdate(DocumentEvent e)
            {
               checkNameString();
            }

            public void removeUpdate(DocumentEvent e)
            {
               checkNameString();
            }
         });
         // Second pass over the mode, run now that the listeners are attached. Any change of
         // checkbox state here fires the listener at 237.
         mode = _allConditions[_editIndex].getMode();
         if (mode == EvalCondition.Mode.ALWAYS_FALSE) {
            _deactivateConditionCheck.setSelected(true);
            // set choice to false
            _deactivateChoiceCombo.setSelectedIndex(0);
            // make choice combo enabled
            _deactivateChoiceCombo.setEnabled(true);
         }
         else if (mode == EvalCondition.Mode.ALWAYS_TRUE) {
            // For ALWAYS_TRUE with exactly this condition string, the box is shown unchecked.
            // Because 234 had checked it, unchecking fires the listener at 237, which sets the
            // entry's mode to NORMAL.
            if (_allConditions[_editIndex].getCondition().equals("{BC~.*}")) {
               _deactivateConditionCheck.setSelected(false);
               _deactivateChoiceCombo.setEnabled(false);
            }
            else {
               _deactivateConditionCheck.setSelected(true);
               // set choice to true
               _deactivateChoiceCombo.setSelectedIndex(1);
               // make choice combo enabled
               _deactivateChoiceCombo.setEnabled(true);
            }
         }
         // Focus is requested before pack and setResizable, which fixes the dialog at its packed
         // size.
         _okButton.requestFocusInWindow();
         pack();
         setResizable(false);
      }
      else {
         // something is wrong !
         throw new IllegalArgumentException();
      }
   }

   /**
    * Requires one of the two panels to be present. A match code panel always reports code-related
    * status. A normal panel reports illegal status when invalid; otherwise the status comes from a
    * recalculated relation. Finally OK is enabled only if both the content and the name are valid.
    */
   public void contentChanged()
   {
      // will be called, if overlying parameter panels changed and have to be revalidated
      boolean isValid;

      if (_matchCodeParamPanel != null) {
         isValid = _matchCodeParamPanel.isContentValid();
         _statusContentLabel.setText(_statusCodeRelated);
      }
      else {
         // normal param panel
         String str;
         isValid = _normalParamPanel.isContentValid();
         if (isValid == false) {
            str = _statusIllegal;
         }
         else {
            // retrieve string from param panel
            str = _normalParamPanel.getEvalConditionString();
            // create a temporary eval condition for recalculating of status
            EvalCondition condition = _allConditions[_editIndex].cloneCondition();
            condition.setCondition(str);
            // recalculate relation
            condition.recalculateLevelAndRelation(_allConditions);
            if (condition.getRelation() == EvalCondition.Relation.CODE_RELATED) {
               str = _statusCodeRelated;
            }
            else {
               str = _statusObjectRelated;
            }
         }
         _statusContentLabel.setText(str);
      }
      boolean enabled = isValid && _conditionNameValid;
      _okButton.setEnabled(enabled);
   }

   /**
    * Accepts 1.._maxCondNameLen characters: an ASCII letter first, then ASCII letters or digits
    * only. The name must also differ from every other entry's name, compared case-sensitively.
    * With a limit of 8, "Cond1" passes, while "1Cond", "Cond_1", "" and "Condition9" fail.
    */
   private boolean isConditionNameValid(String name)
   {
      // let's check name
      int len = name.length();
      if (len > _maxCondNameLen || len == 0) {
         return false;
      }
      char ch;
      ch = name.charAt(0);
      if (!(ch >= 'A' && ch <= 'Z') && !(ch >= 'a' && ch <= 'z')) {
         return false;
      }
      // let's check the following
      for (int i = 1; i < len; i++) {
         ch = name.charAt(i);
         if (ch >= 'a' && ch <= 'z') {
            continue;
         }
         if (ch >= 'A' && ch <= 'Z') {
            continue;
         }
         if (ch >= '0' && ch <= '9') {
            continue;
         }
         return false;   // illegal chars
      }
      // let's check uniqueness ...
      for (int i = 0; i < _allConditions.length; i++) {
         if (i == _editIndex) {
            continue;
         }
         if (name.equals(_allConditions[i].getName())) {
            // condition name is already used !
            return false;
         }
      }
      // condition name is valid
      return true;
   }

   /**
    * Runs on every name edit and on each type switch. It recolors the field, gives the normal
    * panel the name (or an empty name while invalid) and enables the panel to match. It then calls
    * contentChanged, so the status label and OK button reflect the new name.
    */
   private void checkNameString()
   {
      // will be called if something inside the name string changes
      String str = _conditionNameTextField.getText();
      _conditionNameValid = isConditionNameValid(str);
      // set background of text field to normal / red to let the user know if the string is ok or not
      Color col = _conditionNameValid ? _okColor : ERROR_COLOR;
      _conditionNameTextField.setBackground(col);
      if (_normalParamPanel != null) {
         _normalParamPanel.setConditionName(_conditionNameValid ? str : "");
         _normalParamPanel.setEnabled(_conditionNameValid);
      }
      // simulate change to check for valid ok enabled
      contentChanged();
   }

   /**
    * Attached only for new conditions. It swaps the parameter panel when another condition type is
    * picked, and it clears and retypes the entry in the array.
    */
   private class TypeChangeListener
      implements ActionListener
   {

      public void actionPerformed(ActionEvent e)
      {
         int index = _conditionTypeChooseBox.getSelectedIndex();

         // Picking the type already shown does nothing, which keeps the current panel and its
         // content.
         if (index == currentType) {
            return;
         }
         // remove old content
         if (_matchCodeParamPanel != null) {

            // The old panel's listeners are removed before it is dropped, so it can no longer call
            // contentChanged.
            _matchCodeParamPanel.removeAllContentChangeListeners();
            _matchCodeParamPanel = null;
         }
         if (_normalParamPanel != null) {
            _normalParamPanel.removeAllContentChangeListeners();
            _normalParamPanel = null;
         }
         _middlePanel.removeAll();
         _middlePanelLayout = new GridBagLayout();
         _middlePanel.setLayout(_middlePanelLayout);
         String[] names = new String[_allConditions.length];
         // The entry's condition string is cleared on every real switch, so each new panel starts
         // from an empty condition.
         _allConditions[_index].setCondition("");
         for (int i = 0; i < names.length; i++) {
            names[i] = _allConditions[i].getName();
         }
         switch (index) {
            case 0:
               // match code condition
               setTitle(_props.getText("TX_SF_EVCND_MATCH_CODE_CONDITION"));
               _allConditions[_index].setType(EvalCondition.Type.MATCH_CODE);
               _matchCodeParamPanel = new MatchCodeConditionParamPanel(_props, _tags, _showDeviceListDelimiter);
               _matchCodeParamPanel.addContentChangeListener(EvalCondParamDialog.this);
               _matchCodeParamPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
               _matchCodeParamPanel.setEvalConditionString(_allConditions[_editIndex].getCondition());
               _middlePanelLayout.setConstraints(_matchCodeParamPanel, _middlePanelGBC);
               _middlePanel.add(_matchCodeParamPanel);
               checkNameString();
               // Set after checkNameString, which through contentChanged already shows the
               // code-related text for a match code panel.
               _statusContentLabel.setText(_statusCodeRelated);
               break;
            case 1:
               // free condition
               setTitle(_props.getText("TX_SF_EVCND_FREE_CONDITION"));
               _allConditions[_index].setType(EvalCondition.Type.FREE);
               _normalParamPanel = new NormalConditionParamPanel(false, _allConditions, _props, _tags, _deviceSpecificCondNames);
               _normalParamPanel.setEvalConditionString("");
               _normalParamPanel.setEnabled(_conditionNameValid);
               _normalParamPanel.setConditionName(_conditionNameValid ? _conditionNameTextField.getText() : "");
               _normalParamPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
               _normalParamPanel.setEvalConditionString(_allConditions[_editIndex].getCondition());
               String str;
               // This label comes from the relation stored on the entry, but the checkNameString
               // call at the end of this case runs contentChanged, which overwrites it with a
               // recalculated status.
               if (_allConditions[_editIndex].getRelation() == EvalCondition.Relation.CODE_RELATED) {
                  str = _statusCodeRelated;
               }
               else {
                  str = _statusObjectRelated;
               }
               _statusContentLabel.setText(str);
               // Listeners are added after the panel is filled here, so loading the empty string
               // does not call contentChanged. The OK state is set directly instead.
               _okButton.setEnabled(_normalParamPanel.isContentValid() && _conditionNameValid);
               _normalParamPanel.addContentChangeListener(EvalCondParamDialog.this);
               _middlePanelLayout.setConstraints(_normalParamPanel, _middlePanelGBC);
               _middlePanel.add(_normalParamPanel);
               checkNameString();
               break;
            case 2:
               // combination condition
               setTitle(_props.getText("TX_SF_EVCND_COMBINATION_CONDITION"));
               _allConditions[_index].setType(EvalCondition.Type.COMBINATION);
               _normalParamPanel = new NormalConditionParamPanel(true, _allConditions, _props, _tags, _deviceSpecificCondNames);
               _normalParamPanel.setEvalConditionString("");
               _normalParamPanel.setEnabled(_conditionNameValid);
               _normalParamPanel.setConditionName(_conditionNameValid ? _conditionNameTextField.getText() : "");
               _normalParamPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
               _normalParamPanel.setEvalConditionString(_allConditions[_editIndex].getCondition());
               if (_allConditions[_editIndex].getRelation() == EvalCondition.Relation.CODE_RELATED) {
                  str = _statusCodeRelated;
               }
               else {
                  str = _statusObjectRelated;
               }
               _statusContentLabel.setText(str);
               _okButton.setEnabled(_normalParamPanel.isContentValid() && _conditionNameValid);
               _normalParamPanel.addContentChangeListener(EvalCondParamDialog.this);
               _middlePanelLayout.setConstraints(_normalParamPanel, _middlePanelGBC);
               _middlePanel.add(_normalParamPanel);
               checkNameString();
               break;
            default:
         }
         // Hiding and showing the middle panel again makes Swing lay out and repaint it with the
         // newly added child.
         _middlePanel.setVisible(false);
         _middlePanel.setVisible(true);
         // remember last selected value to ensure the recreation of the correct panel type
         currentType = index;
      }
   }

   /**
    * True unless the OK handler stored the result and hid the dialog. Read it after the dialog has
    * been hidden.
    */
   public boolean isCanceled()
   {
      return _canceled;
   }
}
