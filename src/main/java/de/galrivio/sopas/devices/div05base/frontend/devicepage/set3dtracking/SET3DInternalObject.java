package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * <p>
 * Stores the 3D-scene data (volume, geometry, barcodes) of one object.
 * Additionally it defines the "Subject" in the Observer pattern and
 * notifies the observing objects on changes.
 * </p>
 * <p>
 * The listening /observing 3D-model instance(s) of this object may then change
 * its own 3D-representation ( <i>SET3DModel</i> ) of this object, using the
 * get-methods of this class.
 * </p>
 */
public class SET3DInternalObject extends Observable implements Serializable  {

	private static final long serialVersionUID = 5804349056060306413L;

	private final int systemID, internalID;
	private long internalInc;
	private int systemInc;

	private SET3DVolumeEvent volume = null;
	private final List barcodeEvents = new ArrayList();
	private SET3DGeometryEvent geometry = null;
	
	protected static final int NO_BARCODE_SELECTED = -1;
	private int selectedBarcode = -1;  // the index of the selected Barcode in List "barcode"

	
	protected static final String BARCODE_SELECTION_CHANGED = "Barcode Selection Changed";    // A new Barcode is selected

	

	/**
	 * Creates a new instance of SET3DInternalObject
	 */
 	public SET3DInternalObject(int internalID, int systemID, 
									long internalInc, int systemInc) {
		this.internalID = internalID;
		this.systemID = systemID;
		this.internalInc = internalInc;
		this.systemInc = systemInc;
	}
	/**
	 * Used while not having all necessary data for the object to be created.
	 */
 	public SET3DInternalObject(int internalID, int systemID) {
		this.internalID = internalID;
		this.systemID = systemID;
		// Both increments start at -10000 to mark them as unknown until setInternalInc and
		// setSystemInc supply the real values.
		this.systemInc = -10000;						// the systemInc is indicated here with an unlegal value while not knowing the actual value yet.
	    this.internalInc = -10000;
	}
 
 	/**
 	 * Adds a barcode event and notifies the observers.
 	 */
	public void addBarcode(SET3DBarcodeEvent bce) {
		barcodeEvents.add(bce);
		
		this.setChanged();
		// A null argument makes SET3DModel run its full update rather than only a selection
		// change.
		this.notifyObservers(null);
	}

	/**
	 * Sets the volume event and notifies the observers.
	 */
	public void addVolume(SET3DVolumeEvent vole) {
		volume = vole;

		this.setChanged();
		this.notifyObservers(null);
	}
 	
	/**
	 * Sets the geometry event and notifies the observers.
	 */
	public void addGeometry(SET3DGeometryEvent geom) {
		geometry = geom;

		this.setChanged();
		this.notifyObservers(null);
	}
 	
	/*******************************************************************************/
	/*******                   G E T  -  M E T H O D S                 *************/
	/*******************************************************************************/

	public int getSystemID() { return systemID; }

	public int getInternalID() { return internalID; }
	
	public long getInternalInc() { return internalInc; }
 
	public int getSystemInc() { return systemInc; }
 	
	public SET3DVolumeEvent getVolumeEvent() { return volume; }
	
	/**
	 * Returns the live list, and changes made through it reach no observer.
	 */
	public List getBarcode() { return barcodeEvents; }

	/*******************************************************************************/
	/*******                   S E T   -  M E T H O D S                 *************/
	/*******************************************************************************/
			
	 protected void setInternalInc(long ii) { 
		internalInc = ii;
		this.setChanged();
		this.notifyObservers();
	}
	 
	 protected void setSelectedBarcode (SET3DBarcodeEvent bc2select){
	 	if (bc2select != null && barcodeEvents.contains(bc2select)){
	 		// The selection is kept as an index, and with equal events in the list indexOf picks
	 		// the first one. A null or unknown event clears it to NO_BARCODE_SELECTED.
	 		selectedBarcode = barcodeEvents.indexOf(bc2select);
	 	} else selectedBarcode = NO_BARCODE_SELECTED;
		// Observers are notified even when the index did not change.
		this.setChanged();
		this.notifyObservers(BARCODE_SELECTION_CHANGED);
	}
 
	 /**
	  * This is a position in the barcode list, or -1 when nothing is selected.
	  */
	 public int getSelectedBarcodeID() { return selectedBarcode; }

	 	/**
	 	 * Unlike setInternalInc, this does not notify observers, so a model shows the new value
	 	 * only after the next change.
	 	 */
	 	protected void setSystemInc(int si) { systemInc = si; }

	public SET3DGeometryEvent getGeometry() { return geometry; }
	
	/**
	 * @return an ArrayList of String containing some its content i.e. volume, geometry, barcode.
	 */
	public ArrayList toStringVec() {

		ArrayList al = new ArrayList();
		
		al.add( "Object Number: " + systemID );
		al.add(""); al.add("");
		
		if ( volume != null ) {
			ArrayList aux = volume.toStringVec();
			for( Iterator i = aux.iterator(); i.hasNext(); ) {
			    al.add((String) i.next());
			}
			al.add(" ");
		}
		
		if ( geometry != null ) {
			ArrayList aux = geometry.incToStringVec();
			for( Iterator i = aux.iterator(); i.hasNext(); ) {
					al.add( (String)i.next() );
			}
			al.add(" ");
		}
		
		if ( barcodeEvents.size() > 0 ){
			// Only the first barcode is listed in full; any further ones are summarised by one
			// marker line.
			ArrayList aux = ((SET3DBarcodeEvent)barcodeEvents.get(0)).toStringVec();
			for( Iterator i = aux.iterator(); i.hasNext(); ) {
				al.add( (String)i.next() );
			}
			if ( barcodeEvents.size() > 1 ){
				al.add(" ");	al.add("more Barcodes ... ");
			} 
			al.add(" ");
		} 
		return al;
	} // end toStringVec()
	
	
 } // class SET3DInternalObject
