package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

/**
 * FileTransportException class
 */

public class FileTransportException extends Exception {
  /**  */
  private static final long serialVersionUID = 16690894L;
  /** resource text */
  private String textResource = null;
  /** Argument for textResource */
  private String argument = null;

  /**
   * Constructor
   *
   * @param msg String
   */
  public FileTransportException(String msg) {
    // This form leaves textResource and argument null.
    super(msg);
  }//end ctor FileTransportException

  /**
   * Constructor
   *
   * @param textResource String
   * @param argument String
   */
  public FileTransportException(String textResource, String argument) {
    // No message is passed to Exception here, so getMessage returns null; callers read the text
    // resource key and its argument.
    this.textResource = textResource;
    this.argument = argument;
  }//end ctor FileTransportException

  /**
   * getTextResource
   *
   * @return String
   */
  public String getTextResource(){
    return textResource;
  }//end method getTextResource

  /**
   * getArgument
   *
   * @return String
   */
  public String getArgument(){
    return argument;
  }//end method getArgument

}//end class FileTransportException
