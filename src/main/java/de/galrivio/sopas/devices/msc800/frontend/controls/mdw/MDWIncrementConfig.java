/*
 * Shows two clickable images, one per sensor type, lets the user pick the device's sensor type,
 * and draws a border around the image that matches the device's current value. initializeVariables
 * looks up the two device variables from configuration property names and loads the images.
 * initializeControl then builds a two-row grid, queues a read of the sensor type for the first
 * highlight, and registers a listener so that later changes move the border. A click queues a
 * read-modify-write of the sensor type. Choosing speed measurement also sets the speed increment
 * source to choice 1.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.DAUICallable;
import de.galrivio.sopas.control.api.IDAProgressProvider;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAEnum;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MDWIncrementConfig extends DAControl {

  /**
   * Supplies the two images and the two caption strings used below.
   */
  private static final ResourceDriver RES = ResourceDriver.getResourceDriver(MDWIncrementConfig.class);

  /**
   * Configuration property keys. Their values are the names of the device variables, not the
   * variables themselves.
   */
  private static final String PROP_SENSOR_TYPE = "SensorType";

  private static final String PROP_INCR_SOURCE_SPEED = "IncrSourceSpeed";

  /**
   * Holds a choice whose integer value indexes SensorType by ordinal: 0 is ENCODER and 1 is
   * SPEED_MEAS.
   */
  private IDAVariable m_sensorType;

  private IDAVariable m_incrSrcSpeed;

  private DAVariableListener m_SensorTypeListener;

  private JPanel m_panel;

  private JLabel m_speedMeasLabel;

  private JLabel m_speedMeasImageLabel;

  /**
   * The images are loaded in initializeVariables and wrapped in icons in initializeControl, so
   * variables must be initialized before the control.
   */
  private Image m_speedMeasImage;

  private JLabel m_encoderLabel;

  private Image m_encoderImage;

  private JLabel m_encoderImageLabel;

  @Override
  protected void initializeVariables() {
    super.initializeVariables();
    final Map<String, String> props = getContext().getConfiguration().getProperties();
    m_sensorType = getContext().getDevice().getVariable(props.get(PROP_SENSOR_TYPE));
    m_incrSrcSpeed = getContext().getDevice().getVariable(props.get(PROP_INCR_SOURCE_SPEED));
    m_speedMeasImage = RES.getImage("IMG_SPEED_MEAS");
    m_encoderImage = RES.getImage("IMG_ENCODER");
  }

  @Override
  protected void initializeControl() {
    super.initializeControl();

    m_panel = new JPanel();
    m_panel.setLayout(new GridBagLayout());

    m_speedMeasImageLabel = new JLabel(new ImageIcon(m_speedMeasImage));
    // Only the image label reacts to clicks; the text label beside it does not.
    m_speedMeasImageLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        try {
          changeSensorType(SensorType.SPEED_MEAS);
        } catch (Exception e) {
          // Failures are only printed, and the highlight stays as it was.
          e.printStackTrace();
        }
      }
    });
    m_speedMeasLabel = new JLabel(RES.getString("TX_SPEED_MEAS_TEXT"));
    m_encoderImageLabel = new JLabel(new ImageIcon(m_encoderImage));
    m_encoderImageLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        try {
          changeSensorType(SensorType.ENCODER);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    m_encoderLabel = new JLabel(RES.getString("TX_ENCODER_TEXT"));

    // read sensor type for highlighting
    getSensorType();

    m_SensorTypeListener = new DAVariableListener() {
      @Override
      public void valueChanged(IDAVariable theVariable, IDANode value) {
        SensorType st;
        try {
          // A choice value of 1 gives SPEED_MEAS. A value outside 0..1 throws
          // ArrayIndexOutOfBoundsException, which this catch does not handle.
          st = SensorType.values()[value.getChoice().getValue()];
          changeHighlighting(st);
        } catch (DAInvalidTypeException e) {
          e.printStackTrace();
        }
      }
    };
    // The queued initial read and this listener can deliver in either order; both only call
    // changeHighlighting, so the last value wins.
    m_sensorType.addVariableListener(m_SensorTypeListener);

    // using 2 columns
    GridBagConstraints gbC = new GridBagConstraints();
    gbC.anchor = GridBagConstraints.FIRST_LINE_START;
    // Adds 10 px on the left, right and bottom, and none on top.
    gbC.insets = new Insets(0, 10, 10, 10);

    // first row
    gbC.gridx = 0;
    gbC.gridy = 0;
    m_panel.add(m_speedMeasImageLabel, gbC);

    gbC.gridx = 1;
    m_panel.add(m_speedMeasLabel, gbC);

    // second row
    gbC.gridx = 0;
    gbC.gridy = 1;
    m_panel.add(m_encoderImageLabel, gbC);

    gbC.gridx = 1;
    m_panel.add(m_encoderLabel, gbC);

    // set the layout of the container
    Container container = getContext().getContainer();
    // Replaces whatever layout the host container had, so the panel fills its centre.
    container.setLayout(new BorderLayout());
    container.add(m_panel, BorderLayout.CENTER);
  }

  @Override
  protected void terminateVariables() {
    // Unregisters the same listener instance added in initializeControl, so the variable stops
    // calling into a control being torn down.
    m_sensorType.removeVariableListener(m_SensorTypeListener);
    super.terminateVariables();
  }

  @Override
  protected void terminateControl() {
    // After this, getComponent returns null.
    m_panel = null;
    super.terminateControl();
  }

  @Override
  public JComponent getComponent() {
    return m_panel;
  }

  /**
   * Read from the device the current Sensor Type
   *
   */
  private void getSensorType() {
    // doWork performs the device read on the executor, and handleResult receives either the node
    // or the exception.
    getContext().getDeviceModelExecutor().invokeLater(new DAUICallable<IDANode>() {
      @Override
      protected IDANode doWork(IDAProgressProvider pp) throws Exception {
        return m_sensorType.read();
      }

      @Override
      protected void handleResult(IDANode result, Exception e) {
        if (e != null) {
          e.printStackTrace();
          return;
        }
        try {
          changeHighlighting(SensorType.values()[result.getChoice().getValue()]);
        } catch (DAInvalidTypeException dIT) {
          dIT.printStackTrace();
        }
      }
    });
  }

  /**
   * Set a new sensor type and, for the speed sensor, set the speed increment source to choice 1
   *
   * @param type
   *          the sensor type to set
   * @throws DAException
   *           device access exception
   */
  private void changeSensorType(final SensorType type) throws DAException {
    // Reads the current node, swaps in the enum choice at the type's ordinal, and writes it back.
    // For example, ENCODER selects choice 0.
    getContext().getDeviceModelExecutor().invokeLater(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        IDANode node = m_sensorType.read();
        IDAEnum enumn = node.getChoiceAttributes().getEnum();
        node.setChoice(enumn.getChoice(type.ordinal()));
        m_sensorType.write(node);

        // Only speed measurement touches the second variable, setting it to the enum choice at
        // index 1. Choosing ENCODER leaves it unchanged.
        if (type == SensorType.SPEED_MEAS) {
          IDANode inIncrSrc = m_incrSrcSpeed.read();
          IDAEnum ie = inIncrSrc.getChoiceAttributes().getEnum();
          inIncrSrc.setChoice(ie.getChoice(1));
          m_incrSrcSpeed.write(inIncrSrc);
        }
        return null;
      }
    });
  }

  /**
   * Exactly one image gets a black line border; passing null removes the border from the other.
   */
  private void changeHighlighting(final SensorType type) {
    m_speedMeasImageLabel.setBorder((type == SensorType.SPEED_MEAS) ? BorderFactory.createLineBorder(Color.BLACK) : null);
    m_encoderImageLabel.setBorder((type == SensorType.ENCODER) ? BorderFactory.createLineBorder(Color.BLACK) : null);
  }

  /**
   * Ordinals are used as device choice indices, so the declaration order must match the device
   * enum.
   */
  private enum SensorType {
    ENCODER, SPEED_MEAS;
  }
}
