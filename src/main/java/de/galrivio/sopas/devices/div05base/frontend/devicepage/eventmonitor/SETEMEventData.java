/*
 * Buffers incoming events in a FIFO and moves them, on its own thread, into an AVL tree ordered by
 * event index, telling the event manager after each insert. put feeds the buffer and wakes the
 * thread. run drains one event per pass and sets the waiting flag when the buffer is empty.
 * Lookups, closest-match search and the enumeration all read the tree, using a probe event built
 * from an index; prepareDrawing sets the range before enumerating.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.util.Enumeration;

public class SETEMEventData
    extends Thread
    implements Enumeration {

  private AVLTree tree;
  private SETEMFifo viewBuffer;
  private SETEMEvent lastInserted = null;
  private SETEMEventManager eventManager = null;
  private SETEMEventProperties eventProperties;

  private volatile boolean isWaiting = false;
  private volatile boolean isStopped = false;

  protected SETEMEventData(SETEMEventManager em, SETEMEventProperties eventProperties) {
    tree = new AVLTree();
    eventManager = em;
    this.eventProperties = eventProperties;
    viewBuffer = new SETEMFifo(SETEMParams.VIEW_BUFFER_SIZE);
    // The thread is started and then flagged as waiting, so it idles in its polling loop until the
    // first put.
    setPriority(Thread.MAX_PRIORITY - 2);
    this.start();
    suspendThread();
  }

  protected void put(SETEMEvent value) {
    viewBuffer.put(value);
    // Resuming after the buffer write means the loop sees the new event on its next pass.
    resumeThread();
  }

  private int getIndexOfLastValue() {
    if (lastInserted != null) {
      return lastInserted.getIndex();
    } else {
      // Before any event is inserted, index 0 is reported.
      return 0;
    }
  }

  /**
   * searches an element with a specific index in the tree and
   * returns it
   */
  SETEMEvent search(int index) {
    AVLNode node = getNode(index);
    if (node != null) {
      return (SETEMEvent) node.getContent();
    }
    return null;
  }

  /**
   * searches an element with a specific index in the tree and
   * returns the following element
   */
  SETEMEvent searchNextFromIndex(int index) {
    AVLNode node = getNode(index);
    if (node != null) {
      AVLNode succ = node.getSucc();
      if (succ != null) {
        return (SETEMEvent) succ.getContent();
      } else {
        return null;
      }
    }
    return null;
  }

  private AVLNode getNode(int index) {
    // Searches with a temporary event holding only the index, so the tree's comparison of events
    // decides the match.
    return tree.depthFirstSearch(new SETEMEvent(eventProperties, index));
  }

  public void run() {
    while (!isStopped) {
      if (!isWaiting) {
        if (!viewBuffer.isEmpty()) {
          SETEMEvent dv = (SETEMEvent) viewBuffer.get();
          tree.insertNode(dv);
          lastInserted = dv;
          // The manager is notified once per inserted event, with that event's index.
          eventManager.update(getIndexOfLastValue());
        } else {
          // The emptiness check is repeated under the same monitor that resumeThread takes, so a
          // put landing between the first check and suspending still clears the waiting flag.
          synchronized (this) {
            if (viewBuffer.isEmpty()) {
              this.suspendThread();
            }
          }
        }
      } else {
        try {
          // While waiting, the loop polls every 10 ms instead of blocking.
          sleep(10);
        } catch (InterruptedException e) {
        }

      }
    }
  }

  public void suspendThread() {
    isWaiting = true;
  }

  synchronized public void resumeThread() {
    isWaiting = false;
  }

  public void stopThread() {
    isStopped = true;
  }

  @Override
  public boolean hasMoreElements() {
    return tree.hasMoreElements();
  }

  @Override
  public Object nextElement() {
    AVLNode node = (AVLNode) tree.nextElement();
    if (node != null) {
      return (SETEMEvent) node.getContent();
    } else {
      return null;
    }
  }

  protected void prepareDrawing(int start, int end) {
    if (!tree.isEmpty()) {
      // Marks the index range from start to end for the following hasMoreElements and nextElement
      // calls; nothing is marked on an empty tree.
      tree.findSublist(new SETEMEvent(eventProperties, start), new SETEMEvent(eventProperties, end));
    }
  }

  /**
   * returns the value of the tree which is
   * closest to the given value
   */
  protected SETEMEvent getClosest(int value) {
    SETEMEvent searchElement = new SETEMEvent(eventProperties, value);
    AVLNode node = tree.depthFirstSearch(searchElement);
    if (node != null) {
      AVLNode succ = node.getSucc();
      if (succ != null) {
        SETEMEvent nodeContent = (SETEMEvent) node.getContent();
        SETEMEvent succContent = (SETEMEvent) succ.getContent();

        int distAct = searchElement.compareTo(nodeContent);
        int distSucc = succContent.compareTo(searchElement);

        // The successor is chosen only when its comparison result is strictly smaller, so a tie
        // returns the found node.
        if (distAct > distSucc) {
          return succContent;
        } else {
          return nodeContent;
        }
      } else { // no successor to compare with
        return (SETEMEvent) node.getContent();
      }
    }
    return null;
  }

  public String toString() {
    String s = "SETEMEventData: ";
    // Marks the range from 0 to the last inserted index, then walks it to build the chain.
    this.prepareDrawing(0, this.getIndexOfLastValue());
    s += "head -> ";
    while (this.hasMoreElements()) {
      s += ((SETEMEvent) this.nextElement()).toString();
      s += " -> ";
    }
    s += "tail\n";
    return s;

  }
}
