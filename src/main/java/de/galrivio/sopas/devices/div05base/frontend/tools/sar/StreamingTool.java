/*
 * Reads and writes fixed four-byte fields: four-character symbols and 32-bit big-endian integers.
 * Each read wraps the stream in a DataInputStream, which does not buffer, so exactly four bytes
 * are taken per call.
 */
package de.galrivio.sopas.devices.div05base.frontend.tools.sar;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * a set of helper classes to read/write specific things from/into stream according 
 * to the sar specification
 *
 */
public class StreamingTool {    
  
  public static void writeSymbol(OutputStream stream_p, String value_p) throws IOException {
    // Writes only the first four bytes of the platform-default encoding. A shorter string throws
    // IndexOutOfBoundsException.
    stream_p.write(value_p.getBytes(), 0, 4);
  }
   
  public static void writeNumber(OutputStream stream_p, int value_p) throws IOException {
    byte[] buffer;
    buffer = new byte[4];
    
    // Most significant byte first. For example, 0x01020304 is written as 01 02 03 04.
    buffer[0] = (byte)((value_p >>> 24) & 0xff);
    buffer[1] = (byte)((value_p >>> 16) & 0xff);
    buffer[2] = (byte)((value_p >>> 8) & 0xff);
    buffer[3] = (byte)(value_p & 0xff);   
    
    stream_p.write(buffer, 0, 4);
  }
  
  public static String readSymbol(InputStream stream_p) throws IOException {
    byte[] buffer;
    buffer = new byte[4];
    new DataInputStream(stream_p).readFully(buffer);
    
    // Decodes the four bytes with the platform-default charset.
    return(new String(buffer));
  }
  
  public static int readNumber(InputStream stream_p) throws IOException {
    int retVal = 0;
    byte[] buffer;
    buffer = new byte[4];
    new DataInputStream(stream_p).readFully(buffer);
    
    // big-endian: most significant byte first
    retVal = buffer[0] << 8  | buffer[1] & 0xff;
    retVal = retVal << 8 | buffer[2] & 0xff;
    retVal = retVal << 8 | buffer[3] & 0xff;
    
    return retVal;
  }
}
