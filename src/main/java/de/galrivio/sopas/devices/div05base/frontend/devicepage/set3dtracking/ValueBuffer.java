package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.Vector;

/**
 * Keeps a buffered queue of the last "buffersize" measures and calculates
 * their mean value.
 *
 */

public class ValueBuffer
  extends Vector {
	/**
	 * Holds at most buffersize values; put drops the oldest once that size is exceeded.
	 */
	private static final long serialVersionUID = 652171185723064953L;
	private final int buffersize;

  /**
   * Constructor of class ValueBuffer.java
   * @param _buffersize int
   */
  public ValueBuffer(int _buffersize) {
    buffersize = _buffersize;
  }

  /**
   * Add value to buffer.
   * @param value Long
   */
  public void put(long value) {
    add(value);
    if(size() > buffersize) {
      remove(0);
    }
  }


  /**
   * Integer mean truncated toward zero, e.g. {3, 4} gives 7 / 2 = 3. An empty buffer throws
   * ArithmeticException.
   */
  public long getMean() {
    long sum = 0;
    long mean = 0;
    for(Long l:(Iterable<Long>) this){
    	sum+=l;
    }
    mean = sum/this.size();
    return mean;
  }

  public boolean isFilled() {
    return size() == buffersize;
  }

}
