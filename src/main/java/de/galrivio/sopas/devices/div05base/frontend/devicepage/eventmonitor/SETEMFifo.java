package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

/**
 * Fixed size FIFO for events.
 * 
 */

public class SETEMFifo {
  /** Size of FIFO. */
  private int size;
  /** Array for FIFO elements. */
  private Object[] elements;
  /** Pointer to position of first element (head). */
  private int first;
  /** Pointer to position of last element (tail). */
  private int last;
  /** Temporary variable to read array */
  private Object elem = null;
  
  /**
   * Creates a FIFO with fixed size.
   * @param s Size of FIFO.
   */
  SETEMFifo(int s){
    // s must be at least 1, because isFull and isEmpty read elements[first], which fails on an
    // empty array.
    size = s;
    elements = new Object[s];
    first = 0;
    last = 0;
  }

  /**
   * Put an element into FIFO.
   * @param obj Element to put.
   * @return True, if element put successfully.
   * False, if FIFO is full and element not put.
   */
  boolean put(Object obj){
    if(!isFull()){
      // A slot holding null counts as free, so null must never be put. It would make the FIFO look
      // empty.
      elements[last] = obj;
      last = plus(last);
      return true;
    }
    return false;
  }
  
  /**
   * Get an element from FIFO.
   * @return Oldest element in FIFO.
   * or null, if FIFO empty.
   */
  Object get(){
    if(!isEmpty()){
      // The slot is cleared after reading because isEmpty and isFull recognise a free slot by
      // null. Without clearing, a drained FIFO would report full.
      elem = elements[first];
      // clear reference
      elements[first] = null;
      // first++
      first = plus(first);
      return elem;
    }
    return null;
  }
  
  /**
   * Is FIFO full?
   * @return True, if full, else false. 
   */
  boolean isFull(){
    // first == last alone is ambiguous. The content of that slot decides between full and empty.
    if((first == last) && (elements[first] != null)){
      return true;
    }
    return false;
  }

  /**
   * Is FIFO empty?
   * @return True, if empty, else false. 
   */
  boolean isEmpty(){
    if((first == last) && (elements[first] == null)){
      return true;
    }
    return false;
  }
  
  /**
   * Clear FIFO.
   * Removes all elements from FIFO.
   */
  void clear(){
    while (!isEmpty()){
      elements[first] = null;
      first = plus(first);
    }
  }
  
  /**
   * Get percentage of used FIFO size.
   * @return String containing percentage of used FIFO size.
   */
  String getPercentFull(){
    int diff = 0;
    // last could be before first; equal positions mean full or empty
    if(last < first || isFull()){
      // Wrapped or full case. With size 512, first 500 and last 12, diff is 512-500+12 = 24, about
      // 4.7%, shown as "5%". When full, first == last, so diff = size and the result is "100%".
      diff = size - first + last;
    } else {
      diff = last - first;
    }
    float p = (float) diff/(float) size*100;
    return Math.round(p) + "%";
  }
  
  /**
   * Increment position of FIFO.
   * Implements modulo counting.
   * @param pos Actually FIFO position.
   * @return Return new FIFO position.
   */
  private int plus(int pos){
    pos++;
    if(pos >= size){
      pos = 0;
    }
    return pos;
  } 
}
