package de.galrivio.sopas.devices.div05base.frontend.tools.sar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents a SAR archive header in Java, that can be serialized
 * with the streaming tool.
 * 
 * @see StreamingTool
 */

public class ArchiveHeader {
  private int version;
  
  public ArchiveHeader(){
    // Stays 0 until setVersion or read sets it.
    version = 0;
  }
  /**
   * Store the data into the given stream object
   * @param os OutputStream to store data in
   * @throws IOException  
   */
  public void write(OutputStream os) throws IOException {
    // The signature is "SAR" followed by a NUL character, then the version number.
    StreamingTool.writeSymbol (os, "SAR" + Character.valueOf((char) 0));
    StreamingTool.writeNumber (os, getVersion());
  }
  
  /**
   * Read serialized archive header information from stream
   * @param is InputStream to read data from
   * @return 1 if the archive signature is valid, 0 otherwise
   * @throws IOException  
   */
  public int read(InputStream is) throws IOException {
    // Signature and version are both consumed, and the version is set even when the signature does
    // not match; only the return value tells.
    String sign = StreamingTool.readSymbol (is);
    setVersion(StreamingTool.readNumber (is));
    boolean valid = sign.equals("SAR" + Character.valueOf((char) 0));
    return valid ? 1 : 0;
  }

  /**
   * @param version the (SAR) version to set
   */
  public void setVersion(int version) {
    this.version = version;
  }

  /**
   * @return the version
   */
  public int getVersion() {
    return version;
  }
}
