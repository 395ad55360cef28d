package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction;

/** 
 * class which stores an error and a message to pass on.
 */
public class Error {
   private boolean _hasError = false;
   private String _msg = "";
   
   /**
    * Constructor of Error.
    * @param hasError flag whether an error has occurred.
    * @param msg error message.
    */   
   public Error(boolean hasError, String msg) {
      // Both values are fixed when the object is built. hasError true means failure; msg may hold
      // the success text.
      _hasError = hasError;
      _msg = msg;
   }
   /**
    * Method that returns flag showing if an error has occurred.
    * @return flag whether an error has occurred.
    */
   public boolean hasError() {      
      return _hasError;
   }
   /**
    * Method to retrieve the error message.
    * @return error message.
    */   
   public String getMessage() {      
      return _msg;
   }
}
