package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Read-only display of one event's timestamp, increment and value, titled with the event source
 * once an event is set.
 */
public class SETEMMeasurePoint extends GridBagPanel {
  private static final long serialVersionUID = 978606L;

  /** Measure point caption, display timestamp information. */
  private JTextField time;
  /** Measure point caption, display increment information. */
  private JTextField inc;
  /** Measure point caption, display analogue (integer) value information. */
  private JTextField value;
  /** Point_to_measure, holds timestamp, increment, value. */
  private SETEMEvent event;

  /**
   * Creates an empty container for measure point information.
   *
   * @param evt the measure point
   */
  SETEMMeasurePoint(SETEMEvent evt){
    event = evt;
    // Create text fields to display timestamp, increment and value for the point.
    time = createTF(time);
    inc = createTF(inc);
    value = createTF(value);
    // Add all fields the the container.
    add(
      new JLabel(SETEMUtility.getTextResource("TX_EM_TIMELABEL")),
      0,0,1,1,0, java.awt.GridBagConstraints.EAST, 0,4,0,2);
    add(
      new JLabel(SETEMUtility.getTextResource("TX_EM_INCLABEL")),
      1,0,1,1,0, java.awt.GridBagConstraints.EAST, 0,4,0,2);
    add(
      new JLabel(SETEMUtility.getTextResource("TX_EM_VALUELABEL")),
      2,0,1,1,0, java.awt.GridBagConstraints.EAST, 0,4,0,2);
    add(
      time,0,1,1,1,2, java.awt.GridBagConstraints.WEST, 0,2,0,2);
    add(
      inc,1,1,1,1,2, java.awt.GridBagConstraints.WEST, 0,2,0,2);
    add(
      value,2,1,1,1,2, java.awt.GridBagConstraints.WEST, 0,2,0,2);
    add(
        new JLabel("ms"),0,2,1,1,2, java.awt.GridBagConstraints.WEST, 0,2,0,4);
    add(
        new JLabel("ticks"),1,2,1,1,2, java.awt.GridBagConstraints.WEST, 0,2,0,4);
    // setup and SETEMMeasure.clear cast this border to TitledBorder, so it must stay one.
    setBorder(new TitledBorder("Wert 1"));
  }

  /**
   * Creates a text field.
   * @param tf Textfield to create.
   * @return Created textfield.
   */
  private JTextField createTF(JTextField tf){
    tf = new JTextField();
    Dimension tfSize = tf.getPreferredSize();
    tfSize.width = 100;
    tf.setPreferredSize(tfSize);
    tf.setEditable(false);
    tf.setHorizontalAlignment(SwingConstants.RIGHT);
    return tf;
  }

  /**
   * Set the measurepoint.
   * @param evt Point to measure.
   */
  void setup(SETEMEvent evt){
    event = evt;
    // A null event leaves the shown values and the title unchanged.
    if(event != null){
      time.setText(SETEMUtility.makeTimeString(event.getTimestamp()));
      Integer incObj = new Integer(event.getIncrement());
      inc.setText(incObj.toString());
      value.setText(event.getValue().toString());
      // border title shows the event source
      TitledBorder tb = (TitledBorder)getBorder();
      tb.setTitle(event.getSource());
      setBorder(tb);
    }
    else{
      System.out.println("No event for textfield");
    }
    updateUI();
  }

  /**
   * Clear the measurepoint container.
   */
  void clear(){
    // Only the text is cleared. The stored event and the border title stay, so getTime and getInc
    // still use the previous event.
    time.setText("");
    inc.setText("");
    value.setText("");
  }

  /**
   * Gets time parameter (of stored event).
   * @return Time of stored event.
   */
  int getTime(){
    // Throws NullPointerException while no event has been set, as after construction with null.
    return event.getTimestamp();
  }

  /**
   * Gets inc parameter (of stored event).
   * @return Increment of stored event.
   */
  int getInc(){
    return event.getIncrement();
  }

}
