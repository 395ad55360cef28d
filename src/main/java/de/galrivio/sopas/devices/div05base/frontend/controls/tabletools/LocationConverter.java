package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import java.util.StringTokenizer;

/**
 * <DT><B>Description:</B><DD>converts a common dot;based identifier path into a
 *                            '/'-separated one, namely if a part is a
 *                            bracketed index the brackets are removed.
 * </DL>
 */
public class LocationConverter {

  /**
   * Constructor for the LocationConverter object
   */
  public LocationConverter() { }


  /**
   * Converts a dot separated string-list into a '/' path. It considers
   * *[x]* parts as original index values.
   *
   * @param path the dot separated path (may be null)
   * @return A '/' separated path string (empty if path is null).
   */
  public final static String ConvertLocationPath(String path) {
    if (path == null) return "";
    StringBuffer ret = new StringBuffer(path.length());
    //first try tokenization
    StringTokenizer tok = new StringTokenizer(path, ".");
    String token = "";
    boolean first = true;
    while (tok.hasMoreTokens()) {
      token = tok.nextToken();
      if (!first) {
        ret.append('/');
      }
      // A bracketed token loses its brackets, e.g. "mtk.[2].blaFast" gives "mtk/2/blaFast"; "[]"
      // gives an empty segment.
      if (token.startsWith("[") && token.endsWith("]")) {
        ret.append(token.substring(1, token.length() - 1));
      } else {
        ret.append(token);
      }
      first = false;
    }
    return ret.toString();
  }
}
