/*
 * Keeps a bounded, insertion-ordered store of SET3DInternalObject entries keyed by internal ids
 * taken from idCounter, with keylist holding the order. Each geometry, volume or barcode event for
 * a system entry is merged into a matching object if one is found among the newest keys, or else
 * starts a new object. Once more than maxSize keys are stored, the oldest object is handed to
 * observers and then dropped.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Observable;

public class SET3DViewBuffer extends Observable {
	/**
	 * Number of newest keys searched when matching a system entry id.
	 */
	private final static int CLEAR_INDICATE_RANGE = 20;

	private final int maxSize;
	private Hashtable viewBuffer = null;
	private ArrayList keylist = null;

	private int idCounter;


	public SET3DViewBuffer() {
		this(SET3DParams.VIEW_BUFFER_SIZE);
	}

	public SET3DViewBuffer(int size) {
		keylist = new ArrayList();
		viewBuffer = new Hashtable();
		maxSize = size;
	}

	/**
	 * A matched object takes the newest internal and system increments; a new one is created with
	 * them.
	 */
	public void putGeom(SET3DGeometryEvent geom, int systementryinc,
			long internalInc, int systemInc) {
		Integer index = getInternalID(systementryinc);
		if (index == null) {
			index = idCounter++;
			SET3DInternalObject intobj = new SET3DInternalObject(index
					.intValue(), systementryinc, internalInc, systemInc);
			intobj.addGeometry(geom);
			this.put(index, intobj);
		} else {
			SET3DInternalObject intobj = (SET3DInternalObject) viewBuffer
					.get(index);
			intobj.setInternalInc(internalInc);
			intobj.setSystemInc(systemInc);
			intobj.addGeometry(geom);
		}
	}

	/**
	 * Volume events carry no increments, so a new object is built from its ids alone.
	 */
	public void putVolume(SET3DVolumeEvent box, int systementryinc) {
		Integer index = getInternalID(systementryinc);
		if (index == null) {
			index = idCounter++;
			SET3DInternalObject intobj = null;
			intobj = new SET3DInternalObject(index.intValue(), systementryinc);
			intobj.addVolume(box);
			this.put(index, intobj);
		} else {
			SET3DInternalObject intobj = (SET3DInternalObject) viewBuffer
					.get(index);
			intobj.addVolume(box);
		}
	}

	public void putBarcode(SET3DBarcodeEvent barcodes, int systementryinc,
			long internalInc, int systemInc) {
		Integer index = getInternalID(systementryinc);
		if (index == null) {
			System.out.println("Unmapped Barcode event!");
			index = idCounter++;
			SET3DInternalObject intobj = new SET3DInternalObject(index
					.intValue(), systementryinc, internalInc, systemInc);
			intobj.addBarcode(barcodes);
			this.put(index, intobj);
		} else {
			SET3DInternalObject intobj = (SET3DInternalObject) viewBuffer
					.get(index);
			intobj.addBarcode(barcodes);
		}

	}

	/**
	 * Eviction runs after insertion. With maxSize 3, adding a fourth key sends the object at
	 * keylist[0] to observers, then removes it from both collections.
	 */
	private void put(Integer index, SET3DInternalObject obj) {
		viewBuffer.put(index, obj);
		keylist.add(index);
		if (keylist.size() > maxSize) {
			setChanged();
			notifyObservers(viewBuffer.get(keylist.get(0)));
			viewBuffer.remove(keylist.get(0));
			keylist.remove(0);
		}

	}

	protected void put(SET3DInternalObject obj) {
		if (obj != null) {
			put(Integer.valueOf(obj.getInternalID()), obj);
		}
	}

	/**
	 * Looks up by system entry id through the search window, unlike get(Object), which uses the
	 * internal key directly.
	 */
	public Object get(int incarrayID) {
		SET3DInternalObject intobj = null;
		Integer internalID = getInternalID(incarrayID);
		if (internalID != null) {
			intobj = (SET3DInternalObject) viewBuffer.get(internalID);
		}
		return intobj;
	}

	public Object get(Object o) {
		return viewBuffer.get(o);
	}

	public boolean isEmpty() {

		return (viewBuffer.isEmpty() || keylist.isEmpty());
	}

	public void clear() {
		viewBuffer.clear();
		keylist.clear();
		idCounter = 0;
	}

	public Object getLast() {
		Object result = null;
		if (keylist.size() > 0 && viewBuffer.size() > 0) {
			Integer index = (Integer) keylist.get(keylist.size() - 1);
			result = viewBuffer.get(index);
		}
		return result;
	}

	/**
	 * On an empty keylist, get(0) throws and the catch leaves the result null.
	 */
	public Object getFirst() {
		Object result = null;
		try {
			Integer index = (Integer) keylist.get(0);
			result = viewBuffer.get(index);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Walks back from the newest key over at most 20 entries, and the values -1 and -100 never
	 * match. A later match overwrites result, so the oldest match in the window wins: if keys 5
	 * and 7 both carry system id 42, 5 is returned.
	 */
	private Integer getInternalID(int systementryinc) {
		ListIterator li = keylist.listIterator(keylist.size());
		Integer result = null;
		int counter = 0;
		while (li.hasPrevious() && counter < CLEAR_INDICATE_RANGE) {
			Integer intID = (Integer) li.previous();
			if (systementryinc != -1 && systementryinc != -100
					&& systementryinc == ((SET3DInternalObject) viewBuffer
							.get(intID)).getSystemID()) {
				result = intID;
			}
			counter++;
		}

		return result;
	}

	public boolean containsIndex(int incarrayID) {
		Integer intID = getInternalID(incarrayID);
		return (intID != null);
	}

	protected void setKeylist(ArrayList list) {
		keylist = list;
	}

	protected void setViewBuffer(Hashtable viewBuffer) {
		this.viewBuffer = viewBuffer;
	}

	/**
	 * The map and list are cloned shallowly, so both buffers share the same objects. The copy has
	 * the default size, idCounter 0 and no observers.
	 */
	public SET3DViewBuffer getClone() {
		SET3DViewBuffer result = new SET3DViewBuffer();
		result.setViewBuffer((Hashtable) viewBuffer.clone());
		result.setKeylist((ArrayList) keylist.clone());
		return result;
	}

	protected Hashtable getViewBuffer() {
		return viewBuffer;
	}

	protected ArrayList getKeylist() {
		return keylist;
	}

	protected int getMaxSize() {
		return maxSize;
	}
}
