package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SpinnerNumberModel;

/**
 * Model for angle spinner
 * 
 */
public class SpinnerAngleModel extends SpinnerNumberModel {

   private static final long serialVersionUID = 1L;

   /** min angle */
   public static final double MIN_ANGLE = -179.9;

   /** max angle */
   public static final double MAX_ANGLE = 180.00;

   /** step size */
   public static final double STEP_SIZE = 1.0;

   private static final Logger LOG = Logger.getLogger(SpinnerAngleModel.class.getName());

   static {
      LOG.setLevel(Level.ALL);
      ConsoleHandler consoleHandler = new ConsoleHandler();
      consoleHandler.setLevel(Level.ALL);
      LOG.addHandler(consoleHandler);
   }

   /**
    * Default constructor
    */
   public SpinnerAngleModel() {
      // Bounds are a little wider than MIN_ANGLE and MAX_ANGLE so one step past either end is
      // still produced and then wrapped.
      super(0.0, -180.9, 181.0, STEP_SIZE);
   }

   /**
    * {@inheritDoc}
    * 
    * This implementation sets the spinner's value to the given angle value, wrapped into the
    * angle range
    */
   @Override
   public void setValue(Object newValue) {

      // The first call rejects non-Number values before calcValue casts. Listeners may see the
      // unwrapped value before the wrapped one.
      super.setValue(newValue);
      newValue = calcValue(newValue);

      super.setValue(newValue);
   }

   /**
    * {@inheritDoc}
    * 
    * This implementation wraps the next value into the angle range
    */
   @Override
   public Object getNextValue() {
      // Example: from 180.0 the next value 181.0 wraps to -179.0.
      return calcValue(super.getNextValue());
   }

   /**
    * {@inheritDoc}
    * 
    * This implementation wraps the previous value into the angle range
    */
   @Override
   public Object getPreviousValue() {
      // Example: from -179.0 the previous value -180.0 wraps to 180.0.
      return calcValue(super.getPreviousValue());
   }

   /**
    * Wraps by whole turns into [-179.9, 180.0], e.g. 190 gives -170 and -185 gives 175.
    */
   private static Object calcValue(Object obj) {
      double newValue = ((Number) obj).doubleValue();
      while (newValue > MAX_ANGLE) {
         newValue -= 360.0;
      }

      while (newValue < MIN_ANGLE) {
         newValue += 360.0;
      }
      obj = Double.valueOf(newValue);
      return obj;
   }
}
