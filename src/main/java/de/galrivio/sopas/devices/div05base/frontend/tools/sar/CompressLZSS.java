package de.galrivio.sopas.devices.div05base.frontend.tools.sar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This Class uses a slide window approach to compress and decompress streams of bytes
 * or archive files.
 */

public class CompressLZSS implements IFileFilter {

  private static final int LZ_EOF = -1;

  /**
   * Positions wrap with & (N - 1), so N must stay a power of two; 4096 fits the 12 position bits
   * of a code.
   */
  private static final int N = 4096; //ring buffer size (= 4KB)
  /**
   * With THRESHOLD 2, the 4-bit length field holds 0..15, i.e. lengths 3..18, so F must stay
   * THRESHOLD + 16.
   */
  private static final int F = 18; //upper limit for match
  private static final int THRESHOLD = 2; //matches up to this length are sent uncoded

  /**
   * N lies outside node indices 0..N-1. _dad and _lson have N + 1 slots, so writes through a NIL
   * link land in a spare slot.
   */
  private static final int NIL = N; //marker for an unused tree link

  /**
   * The first F - 1 bytes are mirrored past N, so comparisons up to r + F - 1 need no wrap.
   */
  private byte[] _textbuf = new byte[N + F - 1];

  private int _matchposition;  //of the longest match
  private int _matchlength;    //of the longest match

  private int _lson[] = new int[N + 1]; //left & right children-->
  /**
   * Slots N + 1 .. N + 256 are the roots of one tree per first byte value.
   */
  private int _rson[] = new int[N + 257];// -->organized as a binary...
  private int _dad[] = new int[N + 1];  //...search tree

  private int _readCounter = 0;
  private int _writeCounter = 0;
  /**
   * readByte stops at this count even if the stream has more, so decoding one entry never reads
   * into the next header.
   */
  private int _InSize = 0;

  /**
   * transform compresses the data from env InStream to OutStream
   *
   * @param InStream is the InputStream to get the original
   * @param OutStream is the OutputStream for the target
   * @param OrigDataLen is the length of the original data stream
   */
  public int transform(InputStream InStream, OutputStream OutStream, int OrigDataLen) {
    _InSize = OrigDataLen;
    encode(InStream, OutStream);
    // Bytes read minus bytes written: 1000 in and 400 out give 600; a negative value means the
    // output grew.
    return _readCounter - _writeCounter;
  }

  /**
   * retransform decompresses the data from env InputStream to OutputStream
   *
   * @param InStream is the InputStream to get the compressed data
   * @param OutStream is the OutputStream for the decompressed target stream
   * @param ComprDataLen is the length of the compressed data stream
   */
  public int retransform(InputStream InStream, OutputStream OutStream, int ComprDataLen) {
    _InSize = ComprDataLen;
    decode(InStream, OutStream);
    return _readCounter - _writeCounter;
  }

  /**
   * init the tree with prerequisites of the LZSS algorithm
   * (dad = NIL means not used).
   */
  private void initTree() {

    // Only roots and parent links are reset; insertNode sets both child links of each node it
    // adds.
    for(int i = N + 1; i <= N + 256; i++) {
      _rson[i] = NIL; // root
    }

    for(int i = 0; i < N; i++) {
      _dad[i] = NIL;  // node
    }
  }

  /**
   *  inserts string of length F, text_buf[r..r+F-1], into one of the
   * trees (text_buf[r]'th tree) and returns the longest-match position
   * and length via the global variables match_length and match_position.
   *  If match_length = F, then removes the old node in favor of the new
   * one, because the old one will be deleted sooner.
   * Note r plays double role, as tree node and position in buffer.
   */
  private void insertNode(int r) {
    int p, i;
    int temp;

    boolean svCompRes = true;
    int q = r;
    // The first byte picks the tree, so only the following F - 1 bytes are compared.
    p = N + 1 + (_textbuf[q] & 0x00FF);
    
    _lson[r] = NIL;
    _rson[r] = NIL;
    _matchlength = 0;

    for(;;) {
      if(svCompRes) {
        if(_rson[p] != NIL) {
          p = _rson[p];
        }
        else {
          _rson[p] = r;
          _dad[r] = p;
          return;
        }
      }
      else {
        if(_lson[p] != NIL) {
          p = _lson[p];
        }
        else {
          _lson[p] = r;
          _dad[r] = p;
          return;
        }
      }
      temp = 1;
      for(i = 1; i < F; i++) {
        temp = (_textbuf[r + i] & 0x00FF) - (_textbuf[p + i] & 0x00FF);
        if(temp != 0) {
          break;
        }
      }
      svCompRes = temp >= 0;
      if(i > _matchlength) {
        _matchposition = p;
        if((_matchlength = i) >= F) {
          break;
        }
      }
    }
    // On a full-length match the new node takes p's place, since p's position is overwritten
    // sooner.
    _dad[r] = _dad[p];
    _lson[r] = _lson[p];
    _rson[r] = _rson[p];
    // When a child of p is NIL, this writes _dad[NIL], the spare slot.
    _dad[_lson[p]] = r;
    _dad[_rson[p]] = r;
    if(_rson[_dad[p]] == p) {
      _rson[_dad[p]] = r;
    }
    else {
      _lson[_dad[p]] = r;
    }
    _dad[p] = NIL;  // remove p
  }

  /**
   * deletes node p from tree
   */
  private void deleteNode(int p) {
    int q;

    // Nodes not in a tree are ignored.
    if(_dad[p] == NIL) {
      return;
    }

    if(_rson[p] == NIL) {
      q = _lson[p];
    }
    else {
      if(_lson[p] == NIL) {
        q = _rson[p];
      }
      else {
        // With two children, the rightmost node of the left subtree replaces p.
        q = _lson[p];
        if(_rson[q] != NIL) {
          do {
            q = _rson[q];
          } while(_rson[q] != NIL);
          _rson[_dad[q]] = _lson[q];
          _dad[_lson[q]] = _dad[q];
          _lson[q] = _lson[p];
          _dad[_lson[p]] = q;
        }
        _rson[q] = _rson[p];
        _dad[_rson[p]] = q;
      }
    }
    _dad[q] = _dad[p];
    if(_rson[_dad[p]] == p) {
      _rson[_dad[p]] = q;
    }
    else {
      _lson[_dad[p]] = q;
    }
    _dad[p] = NIL;
  }

  /**
   *  Compression code / Encoding routine
   *
   */
  private int encode(InputStream InStream, OutputStream OutStream) {
    int i, c, len, r, s, lastMatchLen, codeBufPtr;
    // One flag byte plus eight codes of at most two bytes each.
    byte[] codeBuf = new byte[17];
    byte mask;

    _readCounter = 0; _writeCounter = 0;
    initTree();  // initialize trees

    codeBuf[0] = 0; //code_buf[0] works as eight flags,
    codeBufPtr = mask = 1; // followed by eight codes, each
    s = 0; r = N - F;             // two or one byte long
    
    // The decoder fills the same region with spaces; both sides must match, or back-references
    // into it decode wrongly.
    for(i = s; i < r; i++) {
      _textbuf[i] = (byte) ' ';
    }
    
    //read F bytes into the last F bytes of the buffer
    for(len = 0; len < F && (c = readByte(InStream)) != LZ_EOF; len++) {
      _textbuf[r + len] = (byte) c;
    }
    
    if(len == 0) {
      return 0; //text of size zero
    }
    
    // Registers the F space-filled strings before r so early text can match them.
    for(i = 1; i <= F; i++) {
      insertNode(r - i);
    }
    insertNode(r);  //register the string in text_buf[r..r + F - 1]

    do {
      if(_matchlength > len) { //  _matchlength may be spuriously long near the end of text.
        _matchlength = len;
      }
      
      if(_matchlength <= THRESHOLD) { // not long enough match- send one char
        _matchlength = 1;
        codeBuf[0] |= mask; // 'send one byte' flag
        codeBuf[codeBufPtr++] = _textbuf[r]; // Send uncoded.
      }
      
      else {
        // First the low 8 position bits, then position bits 8..11 in the high nibble and length -
        // 3 in the low nibble. Example: position 0x5A3, length 7 give 0xA3, 0x54.
        codeBuf[codeBufPtr++] = (byte) _matchposition;
        codeBuf[codeBufPtr++] = (byte)
        (((_matchposition >> 4) & 0x00F0)
        | (_matchlength - (THRESHOLD + 1)));
      }
      
      // mask is a byte, so the eighth shift makes it 0 and the group of eight codes is flushed.
      if((mask <<= 1) == 0) {  // if 8 codes are collected, put them into OutStream:

        writeBytes(OutStream, codeBufPtr, codeBuf);
        codeBuf[0] = 0; codeBufPtr = mask = 1;
      }
      
      lastMatchLen = _matchlength;

      for(i = 0; i < lastMatchLen && (c = readByte(InStream)) != LZ_EOF; i++) {
        deleteNode(s);    // Delete old strings and
        _textbuf[s] = (byte) c;  // read new bytes
        
        if(s < F - 1) {
          _textbuf[s + N] = (byte) c;  // If the position is near the end of buffer, extend the buffer to make string comparison easier.
        }
        s = (s + 1) & (N - 1);
        r = (r + 1) & (N - 1);
        insertNode(r);          // Since this is a ring buffer, increment the position modulo N.
      }

      // After input ends, the window keeps advancing and len shrinks, so the remaining lookahead
      // is still encoded.
      while(i++ < lastMatchLen) {     // After the end of text, no need to read,
        deleteNode(s);            // but buffer may not be empty.
        s = (s + 1) & (N - 1);
        r = (r + 1) & (N - 1);
        if(--len != 0) {
          insertNode(r);
        }
      }

    } while(len > 0);  // until length of string to be processed is zero


    // A partial last group is written; decoding stops when the next code finds no bytes left
    // within the size.
    if(codeBufPtr > 1) {
      writeBytes(OutStream, codeBufPtr, codeBuf);
    }
    return 0;
 }
  
  /**
   * Decompression routine
   */
  private int decode(InputStream InStream, OutputStream OutStream) {
    int i, j, k, r, c;
    int flags, f1, f2;

    _readCounter = 0; _writeCounter = 0;
    for(i = 0; i < N - F; i++) {
      _textbuf[i] = (byte) ' ';
    }
    r = N - F;
    flags = 0;

    for(;;) {
      // The 0xff00 marker keeps bit 8 set through seven shifts; once it is gone after the eighth,
      // a new flag byte is read. A flag bit of 1 means a literal.
      if(((flags >>= 1) & 256) == 0) {
        if((c = readByte(InStream)) == LZ_EOF) {
          break;
        }
        flags = c | 0xff00; // uses higher byte cleverly to count eight
      }
      if((flags & 1) != 0) {
        if((c = readByte(InStream)) == LZ_EOF) {
          break;
        }
        writeByte(OutStream, c);
        _textbuf[r++] = (byte) c;
        r &= (N - 1);
      }
      else {
        if((f1 = readByte(InStream)) == LZ_EOF) {
          break;
        }
        if((f2 = readByte(InStream)) == LZ_EOF) {
          break;
        }
        i = f1 | ((f2 & 0xf0) << 4);
        // The loop copies j + 1 bytes, i.e. low nibble + 3, matching the encoder's length - 3.
        j = (f2 & 0x0f) + THRESHOLD;
        
        for(k = 0; k <= j; k++) {
          c = _textbuf[(i + k) & (N - 1)];
          writeByte(OutStream, c);
          _textbuf[r++] = (byte) c;
          r &= (N - 1);
        }
      }
    }
    
    return 0;
  }
  
  /**
   * Extended reader that handles data size read.
   *
   * @param isSrcData Inputstream to read byte data from.
   * @return byte data (with extended sign) that was read, a negative value
   * indicates the end of the src data.
   */
  private int readByte(InputStream isSrcData) {
    int content = -1;

    // Past _InSize, -1 is returned and the counter is not advanced; an IOException is passed on.
    if(_readCounter < _InSize) {
      try {
        content = isSrcData.read();
        _readCounter++;
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    return content;
  }
  
  /**
   * Writes byte to an OutputStream.
   *
   * @param osTargetData outputstream to write to.
   * @param iBytes the byte to be written into the outputstream.
   */
  private void writeByte(OutputStream osTargetData, int iBytes) {
    try {
      osTargetData.write(iBytes);
      // Only successful writes are counted; exceptions are passed on.
      _writeCounter += 1;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Writes array of bytes to an OutputStream.
   *
   * @param osTargetData outputstream to write to.
   * @param iCntBytes number of bytes to be written into the outputstream.
   * @param bBytes byte array that should be written.
   */
  private void writeBytes(OutputStream osTargetData, int iCntBytes, byte[] bBytes) {
    try {
      osTargetData.write(bBytes, 0, iCntBytes);
      _writeCounter += iCntBytes;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * close the filter and clean up memory (if necessary).
   */
  @Override
  public void close() {
  }
}
