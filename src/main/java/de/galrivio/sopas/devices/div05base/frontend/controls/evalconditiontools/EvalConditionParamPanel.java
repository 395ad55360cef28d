package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition.Mode;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition.Relation;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition.Type;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ContentChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ParentFrameGetter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel for SetEvalConditions to display a list of conditions with there short
 * form and to be able to ad/edit/delete them.<br/>
 * <br/>
 * To use this panel you first have to set its initial conditionlist with
 * {@link #setConditions(List)}. After this you display the Panel. Changes to
 * the conditions will automatically be made in the classes internal List. To
 * get changes made send per API see {@link #getConditions()}.<br/>
 * <br/>
 * You are allowed to disable or enable selection items with
 * {@link #setEnabled(boolean)}.<br/>
 * <br/>
 * If you specify changeListener you will be notified when length of the list
 * changes of its contents if they change, so its not necessary for the outside
 * class to poll these conditions.<br/>
 * 
 */
public class EvalConditionParamPanel extends JPanel {
  
  /** inner panel which holds the conditions panel */
  private JPanel _innerPanel;
  /** panel which displays all the EvalConditions */
  private JPanel _conditionsPanel;
  /** layout manager for _conditionsPanel */
  private GridBagLayout _conditionsPanelLayout;
  /** gbc for _conditionsPanel */
  private GridBagConstraints _conditionsPanelGBC;
  /** the tiny line which has a button to add a new condition */
  private NewEvalConditionLine _conditionsPanelNewLine;
  
  /** max number of conditions allowed */
  private int _maxNumOfConditions;
  
  /** List of all EvalConditions */
  private ArrayList _conditions;
  
  // layouts and gbcs for inner panels
  private GridBagLayout _layout;
  private GridBagConstraints _gbc;
  
  /** Lister for EvalConditionDisplayLine */
  private EditConditionListener _ecl;
  
  /** Provider for text property texts */
  private IPropertiesProvider _props;
  /** Provider for dynamic database tags */
  private IDBTagProviderProvider _tags;
  /** Listener for changes if reference is not null */
  private ContentChangeListener _listener;
  
  /** panels state */
  private boolean _enabled = true;
  
  private String[] _deviceSpecCondNames;
  
  private MouseListener _mlst;
  private int _maxCondLen;
  private int _maxCondNameLen;
  
  /** passed on to the edit dialog to show the device list delimiter */
  private boolean _showDeviceListDelimiter;
  
  /**
   * 
   * @param maxNumOfConditions
   *          max allowed number of conditions
   * @param props
   *          property text provider
   * @param tags
   *          dynamic tag resolver
   * @param listener
   *          listener for changes in content or amount. Can be null not to send
   *          any.
   * @param deviceSpecCondNames
   *          the names of conditions that may not be edited by user directly.
   *          They are device specific.
   * @param mouseListener
   *          event listener for mouse where double click starts creating an
   *          Eval Condition
   * @param maxCondLen
   *          see EvalCondParamDialog
   * @param maxCondNameLen
   *          - maximum allowed length of names for eval conditions
   * @param showDeviceListDelimiter
   *          passed on to EvalCondParamDialog
   */
  public EvalConditionParamPanel(int maxNumOfConditions,
      IPropertiesProvider props, IDBTagProviderProvider tags,
      ContentChangeListener listener, String[] deviceSpecCondNames,
      MouseListener mouseListener, int maxCondLen, int maxCondNameLen,
      boolean showDeviceListDelimiter) {
    // deviceSpecCondNames is handed to every edit dialog, so null is rejected at once.
    if(deviceSpecCondNames == null) {
      throw new RuntimeException("parameter not allowed to be null");
    }
    
    _showDeviceListDelimiter = showDeviceListDelimiter;
    
    _maxCondLen = maxCondLen;
    _maxCondNameLen = maxCondNameLen;

    _mlst = mouseListener;
    // The same mouse listener is also passed to every display line, so double clicks on the panel
    // and on the rows reach it.
    this.addMouseListener(mouseListener);
    _deviceSpecCondNames = deviceSpecCondNames;
    
    _props = props;
    _tags = tags;
    _listener = listener;
    // The upper bound of 99 keeps condition rows under row 100, which is reserved for the add
    // line.
    if (maxNumOfConditions < 1 || maxNumOfConditions > 99)
      throw new IllegalArgumentException(
          "maxNumOfConditions has to be in between 1 and 99!");
    _maxNumOfConditions = maxNumOfConditions;
    
    _ecl = new EditConditionListener();
    
    // The maximum is only the initial capacity; setConditions replaces this list and does not
    // check its size against the maximum.
    _conditions = new ArrayList(_maxNumOfConditions);
    
    this.setLayout(new BorderLayout());
    
    // create inner panel
    _innerPanel = new JPanel();
    _layout = new GridBagLayout();
    _gbc = new GridBagConstraints();
    _gbc.insets = new Insets(2, 2, 2, 2);
    _gbc.gridx = _gbc.gridy = 0;
    _gbc.fill = GridBagConstraints.BOTH;
    _innerPanel.setLayout(_layout);
    
    // create eval condition panel
    _conditionsPanel = new JPanel();
    _conditionsPanel.setBorder(BorderFactory.createTitledBorder(_props
        .getText("TX_SF_CONDITIONS")));
    _conditionsPanelLayout = new GridBagLayout();
    _conditionsPanelGBC = new GridBagConstraints();
    _conditionsPanelGBC.insets = new Insets(2, 2, 2, 2);
    _conditionsPanelGBC.gridx = 0;
    // Row 100 keeps the add line below every condition row; conditions use rows 0 to 98 at most,
    // because the constructor limits their number to 99.
    _conditionsPanelGBC.gridy = 100; // be sure this line is at bottom
    _conditionsPanel.setLayout(_conditionsPanelLayout);
    
    // create condition tiny panel to add new condition
    _conditionsPanelNewLine = new NewEvalConditionLine(_props, _enabled);
    // The add line is created with the initial enabled state; setEnabled updates it later.
    _conditionsPanelLayout.setConstraints(_conditionsPanelNewLine,
        _conditionsPanelGBC);
    _conditionsPanel.add(_conditionsPanelNewLine);
    _conditionsPanelGBC.gridy = 0;
    _conditionsPanelNewLine.addButtonActionListener(new AddConditionListener());
    
    // put all together
    _layout.setConstraints(_conditionsPanel, _gbc);
    _innerPanel.add(_conditionsPanel);
    
    this.add(_innerPanel);
  }
  
  /**
   * Sets the conditions that should be displayed after creation.
   * <p>
   * Should only called to set new ones after creation.
   * 
   * @param conds
   *          set of existing conditions (is copied, so change not affect
   *          original list)
   */
  public void setConditions(List conds) {
    // Only the list is copied; the EvalCondition objects are shared with the caller, and
    // reprinting can rewrite invalid ones in place.
    _conditions = new ArrayList(conds.size());
    // be easy and simple and generate new ArrayList from old one
    _conditions.addAll(conds);
    reprintConditions();
  }
  
  /**
   * Returns the current conditions.<br/>
   * <br/>
   * Returned list is a copy, but not a deep copy, so prevent that complete
   * logic does not crash with add deleting elements, but change of content
   * (object itself!) may affect original.
   * 
   * @return current conditions in first level copy version
   */
  public List getConditions() {
    // Level and relation are refreshed on every element before returning, so the caller sees
    // current values; the returned list holds the same objects, so the recalculation also changes
    // the internal conditions.
    EvalCondition[] res = new EvalCondition[_conditions.size()];
    _conditions.toArray(res);
    for (int i = 0; i < res.length; i++) {
      res[i].recalculateLevelAndRelation(res);
    }
    
    ArrayList result = new ArrayList(_conditions.size());
    result.addAll(_conditions);
    return result;
  }
  
  /**
   * @see javax.swing.JComponent#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enable) {
    // The state is stored before reprinting because the new display lines are built from _enabled.
    _enabled = enable;
    
    reprintConditions();
    _conditionsPanelNewLine.setEnabled(enable);
    
  }
  
  /**
   * 
   * reprints currently existing eval conditions in _conditionsPanel<br/>
   * <br/>
   * Furthermore synchronises change listener. Changes in list size will allways
   * be detected, but changes of content (of an element) only informed if occur
   * during conversion of conds to short form.
   */
  private void reprintConditions() {
    
    // removeAll also drops the add line, so it is re-added below with row 100 on every reprint.
    _conditionsPanel.removeAll();
    
    _conditionsPanelGBC.gridx = 0;
    _conditionsPanelGBC.gridy = 100; // be sure this lies always below everything
    _conditionsPanelLayout.setConstraints(_conditionsPanelNewLine,
        _conditionsPanelGBC);
    _conditionsPanel.add(_conditionsPanelNewLine);
    // Condition rows then count up from 0, one row per condition in list order.
    _conditionsPanelGBC.gridy = 0;
    
    int size = _conditions.size();
    boolean invalidCondition = false;
    for (int i = 0; i < size; i++) {
      EvalCondition cond = (EvalCondition) _conditions.get(i);
      Type type = cond.getType();
      EvalConditionDisplayLine condPanel = new EvalConditionDisplayLine(type, i,
          _props, _enabled, _mlst);
      condPanel.setCondName(cond.getName());
      
      // create cond string for special condition types
      String condText = "";
      // The level and relation are recalculated with the whole list because they can depend on the
      // other conditions, not only this one.
      try {
        condText = cond.compileToTree().toPrettyPrintEvalCondString();
        EvalCondition[] temp = new EvalCondition[_conditions.size()];
        _conditions.toArray(temp);
        cond.recalculateLevelAndRelation(temp);
      } catch (Exception e) {
        // The display text differs from the condition string stored in the condition itself.
        condText = "{Invalid condition}";
        cond.setCondition("{BC~Invalid condition!!!}");
        cond.setMode(Mode.ALWAYS_FALSE);
        EvalCondition[] temp = new EvalCondition[_conditions.size()];
        _conditions.toArray(temp);
        cond.recalculateLevelAndRelation(temp);
        invalidCondition = true;
      }
      
      boolean special = false;
      String displayText;
      Mode mode = cond.getMode();
      if (mode == Mode.ALWAYS_TRUE) {
        special = true;
        displayText = _props.getText("TX_EVCND_DEACT_ALWAYS_TRUE");
        displayText = condText + ' ' + displayText;
      } else if (mode == Mode.ALWAYS_FALSE) {
        special = true;
        displayText = _props.getText("TX_EVCND_DEACT_ALWAYS_FALSE");
        displayText = condText + ' ' + displayText;
      } else if (cond.getRelation() == Relation.CODE_RELATED) {
        displayText = _props.getText("TX_EVCND_DISPLINE_CODE_RELATED");
        displayText = condText + ' ' + displayText;
      } else {
        displayText = _props.getText("TX_EVCND_DISPLINE_OBJ_RELATED");
        displayText = condText + ' ' + displayText;
      }
      condPanel.setCondString(displayText, special);
      
      condPanel.setEditListener(_ecl);
      condPanel.setRemoveListener(_ecl);
      _conditionsPanelLayout.setConstraints(condPanel, _conditionsPanelGBC);
      _conditionsPanel.add(condPanel);
      _conditionsPanelGBC.gridy++;
    }
    
    // adding is only allowed below the maximum number of conditions
    boolean newButtonState = _conditions.size() < _maxNumOfConditions;
    // The add button is enabled only while the count is below the maximum and the panel itself is
    // enabled.
    _conditionsPanelNewLine.setNewButtonEnabled(newButtonState && _enabled);
    
    // Needed after removeAll and add so the layout picks up the rebuilt rows.
    this.revalidate();
    
    // synchronise change listener
    if (invalidCondition && _listener != null) {
      _listener.contentChanged();
    }
  }
  
  /**
   * Listener for Eval Condition list
   */
  private class EditConditionListener implements
      EvalConditionDisplayLine.EditListener,
      EvalConditionDisplayLine.RemoveListener {
    
    /*
     * Implementation of EditListener
     */
    /**
     * Start edit dialog for this cond.
     */
    public void editEventOccured(int id) {
      EvalCondition[] conds = new EvalCondition[_conditions.size()];
      _conditions.toArray(conds);
      
      // save old name
      String oldName = conds[id].getName();
      
      Frame parent = ParentFrameGetter.getParentFrame(EvalConditionParamPanel.this);
      EvalCondParamDialog epd = new EvalCondParamDialog(parent, conds, id,
          _props, _tags, false, _deviceSpecCondNames, _maxCondNameLen, _showDeviceListDelimiter);
      // Modal, so setVisible below blocks until the dialog closes and the code after it reads the
      // edited result.
      epd.setModal(true);
      
      Dimension windowsize = Toolkit.getDefaultToolkit().getScreenSize();
      int x;
      int y;
      // Centers the dialog on the screen, e.g. a 1920 wide screen and a 600 wide dialog give x =
      // 660; a dialog larger than the screen gives a negative position.
      x = (windowsize.width - epd.getWidth()) / 2;
      y = (windowsize.height - epd.getHeight()) / 2;
      Point position = new Point(x, y);
      epd.setLocation(position);
      
      epd.setVisible(true);
      
      // name of current condition is now new name
      String name = conds[id].getName();
      // A rename is carried into every COMBINATION condition that refers to the old name, so
      // references stay valid.
      if (!name.equals(oldName)) { // if names of edited condition changed,
        // then change names in all dependent conditions
        for (int k = 0; k < conds.length; k++) {
          EvalCondition cond = conds[k];
          if (cond.getType() == Type.COMBINATION) {
            cond.replaceConditionPart(oldName, name);
          }
        }
      }
      
      // The listener is notified after every edit dialog, whether or not anything changed.
      reprintConditions();
      if (_listener != null) {
        _listener.contentChanged();
      }
    }
    
    /*
     * Implementation of RemoveListener
     */
    /**
     * Delete/ remove condition at given index/id of associated list, unless
     * another combination condition depends on it.
     */
    public void removeEventOccured(int id) {
      // check if condition can be deleted
      String condName = ((EvalCondition) _conditions.get(id)).getName();
      boolean isUsed = false;
      
      int max = _conditions.size();
      for (int i = 0; i < max; i++) {
        // The condition itself is skipped, so only other conditions can block its removal.
        if (i != id) {
          EvalCondition cond = (EvalCondition) _conditions.get(i);
          if (cond.getType() == Type.COMBINATION) {
            if (cond.isDependantOnOtherCondition(condName)) {
              isUsed = true;
              break;
            }
          }
        }
      }
      
      // A condition still used by a combination is kept; the list and display stay unchanged and
      // only an error message is shown.
      if (isUsed) {
        JOptionPane.showMessageDialog(EvalConditionParamPanel.this, _props
            .getText("TX_EVCND_ERROR_DEPENDS_MESSAGE"), _props
            .getText("TX_EVCND_ERROR"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      
      // delete condition
      _conditions.remove(id);
      
      // Removal shifts the indices of later conditions, so all display lines are rebuilt with
      // their new ids.
      reprintConditions();
      if (_listener != null) {
        _listener.contentChanged();
      }
    }
  }
  
  /**
   * Listener for add condition button
   */
  private class AddConditionListener implements ActionListener {
    
    /**
     * Starts dialog for adding a new eval condition. The new condition is
     * appended temporarily and opened for editing; it is removed again if the
     * dialog is canceled.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // insert new dummy condition temporarily at bottom
      _conditions.add(new EvalCondition("", "", Type.MATCH_CODE, Mode.NORMAL,
          _props, _tags));
      
      // show edit widget
      EvalCondition[] conds = new EvalCondition[_conditions.size()];
      // The array includes the temporary condition as its last element, which is why the dialog
      // gets index conds.length - 1.
      _conditions.toArray(conds);
      
      Frame parent = ParentFrameGetter.getParentFrame(EvalConditionParamPanel.this);
      EvalCondParamDialog epd = new EvalCondParamDialog(parent, conds,
          conds.length - 1, _props, _tags, true, _deviceSpecCondNames, _maxCondNameLen, _showDeviceListDelimiter);
      epd.setModal(true);
      
      Dimension windowsize = Toolkit.getDefaultToolkit().getScreenSize();
      int x;
      int y;
      x = (windowsize.width - epd.getWidth()) / 2;
      y = (windowsize.height - epd.getHeight()) / 2;
      Point position = new Point(x, y);
      epd.setLocation(position);
      
      epd.setVisible(true);
      
      // The temporary condition was never displayed, so on cancel it is only removed from the
      // list, with no reprint and no listener call.
      if (epd.isCanceled()) {
        // insertion was canceled, remove the temporarily added condition
        _conditions.remove(_conditions.size() - 1);
      } else {
        // new condition is already added to _conditions
        
        reprintConditions();
        if (_listener != null) {
          _listener.contentChanged();
        }
      }
    }
  }
  
}
