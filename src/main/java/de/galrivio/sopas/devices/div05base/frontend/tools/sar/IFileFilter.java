package de.galrivio.sopas.devices.div05base.frontend.tools.sar;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface provides basic operations for implementing (de-)compression
 * algorithms.
 */
public interface IFileFilter {
  
  /**
   * transform compresses the data from env InputStream to OutputStream
   *
   * @param isOriginData is the InputStream to get the original
   * @param osTransformData is the OutputStream for the target
   * @param originDataLen is the length of the original data stream
   */
  int transform(InputStream isOriginData, OutputStream osTransformData, int originDataLen);

  /**
   * retransform decompresses the data from env InputStream to OutputStream
   *
   * @param isTransformData is the InputStream to get the compressed data
   * @param osOriginData is the OutputStream for the decompressed target stream
   * @param transformDataLen is the length of the compressed data stream
   */
  int retransform(InputStream isTransformData, OutputStream osOriginData, int transformDataLen);

  /*
   * Close the filter and clean up memory (if necessary).
   */
  void close();
  
}
