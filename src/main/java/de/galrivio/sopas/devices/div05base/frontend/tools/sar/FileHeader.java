package de.galrivio.sopas.devices.div05base.frontend.tools.sar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class offers a SAR file info as a JAVA object, that can be serialized
 * with the streaming tool.
 * 
 * @see StreamingTool
 */

public class FileHeader {
  public int id;
  public int cksum;
  public String type;
  /**
   * The original byte count; size is the stored, possibly packed, count that readers skip or
   * decode.
   */
  public int uncompsize;
  public int size;

  public FileHeader(int id, String type) {
    this.id = id;
    this.type = type;
  }
  
  public FileHeader() {
  }

  /**
   * Store the data into the given stream object
   * @param os OutputStream to store data in
   * @throws IOException  
   */
  public int Write(OutputStream os) throws IOException {
    // Read must consume the fields in this same order: id, cksum, type, uncompsize, size.
    StreamingTool.writeNumber (os, id);
    StreamingTool.writeNumber (os, cksum);
    StreamingTool.writeSymbol (os, type);
    StreamingTool.writeNumber (os, uncompsize);
    StreamingTool.writeNumber (os, size);
    return 0;
  }
  
  /**
   * Read serialized Fileheader information from stream
   * @param is InputStream to read data from
   * @throws IOException  
   */
  public int Read(InputStream is) throws IOException {
    id = StreamingTool.readNumber (is);
    cksum = StreamingTool.readNumber (is);
    type = StreamingTool.readSymbol (is);
    uncompsize = StreamingTool.readNumber (is);
    size = StreamingTool.readNumber (is);
    return 0;
  }
  
  /**
   * Sets type of compression
   * @param Type to set
   */
  public void SetType(String Type) {
    // Keeps the first four characters; a shorter string makes substring throw.
    type = Type.substring(0, 4);
  }
}
