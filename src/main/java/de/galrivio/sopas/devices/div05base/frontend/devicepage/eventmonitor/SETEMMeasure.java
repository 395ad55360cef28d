package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Measurement panel. The toolbar starts or deletes a measurement, two points show the chosen
 * events, and the result shows right minus left for time and increment.
 */
public class SETEMMeasure extends GridBagPanel implements ActionListener{
  private static final long serialVersionUID = 978606L;

  /** Tool Bar for adding measurement components. */
  private JToolBar toolbar;
  /** Container for measurement point (left). */
  private SETEMMeasurePoint left;
  /** Container for measurement point (right). */
  private SETEMMeasurePoint right;
  /** Container for measurement results. */
  private GridBagPanel result;
  /** Measurement result field. */
  private JTextField resultTime;
  /** Measurement result field. */
  private JTextField resultInc;

  /** True, if waiting for the left measure point. */
  private boolean awaitingLeft = false;
  /** True, if waiting for the right measure point. */
  private boolean awaitingRight = false;

  /** New action command string. */
  private final String ACT_NEW = "new";
  /** Delete action command string. */
  private final String ACT_DEL = "del";

  /**
   * Shared by both result fields: the default field height with width 200.
   */
  private Dimension tfSize;

  /** Reference to dia manager, to use for removing time lines. */
  private SETEMDiagramManager diagramManager;

  private SETEMDrawProperties drawProperties;

  /**
   * Create measurement area.
   *
   * @param dm diagram manager
   * @param drawProps the drawProperties instance
   */
  SETEMMeasure(SETEMDiagramManager dm, SETEMDrawProperties drawProps) {
    diagramManager = dm;
    drawProperties = drawProps;
    // Both points start without an event, so their getTime and getInc must not be called before
    // setup.
    left = new SETEMMeasurePoint(null);
    right = new SETEMMeasurePoint(null);
    result = new GridBagPanel();
    // Set-Up Tool Bar
    toolbar = new JToolBar(SETEMUtility.getTextResource("TX_EM_MEASUREMENT_TOOLBAR"));
    toolbar.setFloatable(false);
    toolbar.setRollover(true);
    // New measurement
    toolbar.add(
      SETEMUtility.makeImageButton(
        "IMG_MEASURE_BTN",
        ACT_NEW,
        "TX_EM_MEASURE_BTN",
        this));
    // Delete measurement
    toolbar.add(
      SETEMUtility.makeImageButton(
        "IMG_DEL_MEASURE_BTN",
        ACT_DEL,
        "TX_EM_DEL_MEASURE_BTN",
        this));
    // Create result display
    resultTime = new JTextField();
    tfSize = resultTime.getPreferredSize();
    tfSize.width = 200;
    resultTime.setPreferredSize(tfSize);
    resultTime.setEditable(false);
    resultTime.setHorizontalAlignment(SwingConstants.RIGHT);
    resultInc = new JTextField();
    resultInc.setPreferredSize(tfSize);
    resultInc.setEditable(false);
    resultInc.setHorizontalAlignment(SwingConstants.RIGHT);
    result.add(
      new JLabel(SETEMUtility.getTextResource("TX_EM_DELTATIMELABEL")),
      0,0,1,1,0, java.awt.GridBagConstraints.EAST, 0,4,0,2);
    result.add(
        new JLabel(SETEMUtility.getTextResource("TX_EM_DELTAINCLABEL")),
        1,0,1,1,0, java.awt.GridBagConstraints.EAST, 0,4,0,2);
    result.add(resultTime,0,1,1,1,2, java.awt.GridBagConstraints.WEST,0,2,0,4);
    result.add(resultInc,1,1,1,1,2, java.awt.GridBagConstraints.WEST,0,2,0,4);
    result.setBorder(
      new TitledBorder(
          SETEMUtility.getTextResource("TX_EM_RESULT")));
    // add all to itself
    add(toolbar,0,0,2,1,0, GridBagConstraints.WEST, 4,4,2,4);
    add(left,1,0,1,1,2, GridBagConstraints.CENTER, 2,4,2,2);
    add(right,1,1,1,1,2, GridBagConstraints.CENTER, 2,2,2,4);
    add(result,2,0,2,1,2, GridBagConstraints.CENTER, 2,4,4,4);
  }

  /**
   * Is awaiting left measure point.
   *
   * @return true if waiting for the left measure point, else false
   */
  boolean isAwaitingLeft() {
    return awaitingLeft;
  }

  /**
   * Is awaiting right measure point.
   *
   * @return true if waiting for the right measure point, else false
   */
  boolean isAwaitingRight() {
    return awaitingRight;
  }

  /**
   * Create new measurere point.
   *
   * @param evt the event belonging to the measure point
   * @param mpNr number of the measure point (1 or 2)
   */
  void setMeasurePoint(SETEMEvent evt, int mpNr) {
    System.out.println("New mp set: "+ mpNr);
    // Point 1 hands over to point 2 by setting awaitingRight, and only point 2 computes the
    // result. Other numbers change nothing but still refresh the panel.
    switch(mpNr){
      case 1 :
        left.setup(evt);
        awaitingLeft = false;
        if(!awaitingRight){
          awaitingRight = true;
        }
        break;
      case 2 :
        right.setup(evt);
        awaitingRight = false;
        calculate();
        break;
      default:
    }
    updateUI();
    System.out.println(this);
  }

  /**
   * Calculate measurement results.
   */
  private void calculate(){
    // Time
    int t1,t2,diff;
    t1 = left.getTime();
    t2 = right.getTime();
    // Right minus left. For example, left 1200 and right 1450 give "250". A right point earlier
    // than the left gives a negative value.
    diff = t2-t1;
    Integer diffObj = new Integer(diff);
    resultTime.setText(diffObj.toString());
    // inc
    t1 = left.getInc();
    t2 = right.getInc();
    diff = t2-t1;
    diffObj = new Integer(diff);
    resultInc.setText(diffObj.toString());
  }

  /**
   * Clear measurement.
   * Deletes all displayed values and states.
   */
  void clear(){
    left.clear();
    right.clear();
    awaitingLeft = false;
    awaitingRight = false;
    resultTime.setText("");
    resultInc.setText("");
    // Removing both measure lines and updating the diagram takes the markers off the display as
    // well.
    drawProperties.setLeftMeasureLine(null);
    drawProperties.setRightMeasureLine(null);
    diagramManager.update();
    // The casts rely on SETEMMeasurePoint giving itself a TitledBorder. These titles replace the
    // event source set by setup.
    TitledBorder tb = (TitledBorder)left.getBorder();
    tb.setTitle("Left");
    left.setBorder(tb);
    tb = (TitledBorder)right.getBorder();
    tb.setTitle("Right");
    right.setBorder(tb);
  }

  /**
   * Set whether the left measure point is awaited.
   * @param awaitingLeft awaitingLeft to set
   */
  void setAwaitingLeft(boolean awaitingLeft) {
    this.awaitingLeft = awaitingLeft;
  }

  /**
   * Set whether the right measure point is awaited.
   * @param awaitingRight awaitingRight to set
   */
  void setAwaitingRight(boolean awaitingRight) {
    this.awaitingRight = awaitingRight;
  }

  /**
   * Puts all properties in one string seperated by '\n'.
   */
  public String toString(){
    String out = "";
    out += "+++++++++++++\n";
    out += "SETEMMeasure:\n";
    out += "Is awaiting: left=" + awaitingLeft;
    out += " right=" + awaitingRight;
    out += "\n";
    out += "Left measure: ";
    out += left.toString();
    out += "\n";
    out += "Right measure: ";
    out += right.toString();
    out += "\n";
    out += "++++++++++++\n";
    return out;
  }

  /**
   * Is handles actions.
   * New measurement initialized, measurement deleted from clicking toolbar buttons.
   *
   * @param evt buttons pushed, invokes action
   */
  public void actionPerformed(ActionEvent evt){
    // Compared against the commands given to the toolbar buttons, so ACT_NEW and ACT_DEL must
    // match them.
    String action = evt.getActionCommand();
    if(ACT_DEL.equals(action)){
      clear();
    }
    else if(ACT_NEW.equals(action)){
      // A new measurement starts from a cleared state and waits for the left point first.
      clear();
      awaitingLeft=true;
    }
  }
}
