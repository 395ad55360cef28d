/*
 * Reader over a fixed string whose position can be moved back with rewind or returned to a mark
 * with reset.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.io.IOException;
import java.io.Reader;

public class RewindableStringReader extends Reader {
  String _str;

  int _strlen;

  int _markIndex;

  int _offset;

  public RewindableStringReader(String s) {
    _markIndex = 0;
    _offset = 0;
    if (s == null) {
      throw new IllegalArgumentException("s cannot be null!");
    } else {
      _str = s;
      _strlen = s.length();
    }
  }

  /**
   * Moves the read position back by count, stopping at zero; for example, offset 5 with count 7
   * gives 0.
   */
  public void rewind(int count) {
    if (_offset > count) {
      _offset -= count;
    } else {
      _offset = 0;
    }
  }

  public void close() {
  }

  public boolean markSupported() {
    return true;
  }

  public int read() {
    if (_offset < _strlen) {
      return _str.charAt(_offset++);
    } else {
      return -1;
    }
  }

  public int read(char[] cbuf, int off, int len) throws IOException {
    int count;
    if (_offset < _strlen) {
      // Copies at most the remaining characters: with length 10, offset 8 and len 5 it copies and
      // returns 2, and the next call returns -1.
      if (_strlen - _offset >= len) {
        count = len;
      } else {
        count = _strlen - _offset;
      }

      char ch;
      for (int i = 0; i < count; i++) {
        ch = _str.charAt(_offset++);
        cbuf[off++] = ch;
      }

      return count;
    } else {
      return -1;
    }
  }

  /**
   * The read-ahead limit is only checked for being negative, and the mark stays valid however far
   * reading goes; before any mark, reset goes back to 0.
   */
  public void mark(int readAheadLimit) {
    if (readAheadLimit < 0) {
      throw new IllegalArgumentException("readAheadLimit cannot be negative!");
    } else {
      _markIndex = _offset;
    }
  }

  public boolean ready() {
    return true;
  }

  public void reset() {
    _offset = _markIndex;
  }

  public long skip(long n) {
    // Stops at the end of the string and returns the number of characters actually skipped.
    if (_offset + n > _strlen) {
      n = _strlen - _offset;
      _offset = _strlen;
    } else {
      _offset += n;
    }

    return n;
  }

}
