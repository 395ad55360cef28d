/*
 * Shows one tracked object as a single table row whose columns are the heads chosen in the
 * settings. The constructor resolves column titles and units and builds the header and an empty
 * row. setObject, clear and the Observer callback replace the object and rebuild that row, and the
 * header is rebuilt whenever the selection array in the settings has been replaced. A Details
 * button in one column opens an event list dialog for the current object; the dialog is created on
 * first use and reused after that.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Innerbox table panel which shows the values of the current object in a
 * single row, with one column for each selected table head.
 * 
 * <PRE>
 ID: the system-dependent object ID.
 L x W x H: the length, width and height of the object.
 Box volume: the volume of the enclosing box.
 Angle: the angle of the object.
 Real volume: the measured volume of the object.
 INC: the system increment of the object.
 Add.Data.: a button opening a child window with a detail view of additional 
     object information.
</PRE>
 * 
 */
public class SET3DTable extends JTable implements Observer, ActionListener {

    private static final long serialVersionUID = 44867742042957387L;
    private final DefaultTableModel model = new DefaultTableModel();
    private final SET3DSettings settings;
    private SET3DInternalObject intobj = null;
    /**
     * Localized titles indexed like settings.resTableComponents, so a selected head value is used
     * directly as an index here.
     */
    private final String[] TableComponents;
    /**
     * Units are chosen once at construction from settings.metricUnits; later changes to that flag
     * do not affect this table.
     */
    private final String volumeUnit;
    private final String distanceUnit;
    /**
     * Holds the head array last used to build the header; it is compared by reference with the
     * settings array.
     */
    private int[] oldTableHead;

    private final NumberFormat theNumberFormatAngle;
    private final JButton detailButton;
    // Event list dialog opened by the details button
    protected SET3DEventList eventList;
    /**
     * Owner passed to the event list dialog when it is first created.
     */
    private final Container parent;

    /**
     * Constructor, arranges and creates the content of the table.
     * 
     * @param settings
     *            the settings object containing all user settings
     * @param parent
     *            the parent component for the event list dialog
     */
    public SET3DTable(SET3DSettings settings, Container parent) {
	this.settings = settings;
	// set the parent for the event list dialog
	this.parent = parent;
	// initialize details button with action listener
	detailButton = new JButton("Details");
	detailButton.addActionListener(this);
	TableComponents = new String[settings.resTableComponents.length];
	for (int i = 0; i < settings.resTableComponents.length; i++)
	    TableComponents[i] = settings.res
		    .getText(settings.resTableComponents[i]);
	if (settings.metricUnits) {
	    volumeUnit = settings.res.getText("TX_UnitVOLCM3");
	    distanceUnit = settings.res.getText("TX_UnitDistMM");
	} else {
	    volumeUnit = settings.res.getText("TX_UnitVOLInch3");
	    distanceUnit = settings.res.getText("TX_UnitDistInch");
	}
	// Angles keep two decimals; for example, 7.5 shows as "7.50".
	theNumberFormatAngle = new DecimalFormat("0.00");
	setModel(model);
	// The header is built before the content, because updateContent fills one cell per selected
	// head and needs those columns to exist.
	updateHeader();
	updateContent();
    }

    /**
     * Sets a SET3DInternalObject for the content/row to be shown.
     * 
     * @see SET3DInternalObject
     * @param intobj
     *            The SET3DInternalObject to represent the row.
     */
    public void setObject(SET3DInternalObject intobj) {
	this.intobj = intobj;
	updateContent();
    }

    /**
     * Empties the entire content of the table and for this reason also sets the
     * SET3DInternalObject to null.
     */
    public void clear() {
	// Detaches this table so later changes to the old object no longer reach update.
	if (intobj != null) {
	    intobj.deleteObserver(this);
	}
	this.intobj = null;
	updateContent();
    }

    /**
     * Updates the content of the table.
     * 
     * @see java.util.Observable
     */
    public void update(Observable o, Object arg) {
	// Only objects with a system ID other than -1 are taken. The registration then moves from the
	// previous object to the new one, so the table observes at most the object it shows.
	if ((arg instanceof SET3DInternalObject) && (arg != null)) {
	    if (((SET3DInternalObject) arg).getSystemID() != -1) {
		if (intobj != null)
		    intobj.deleteObserver(this);
		intobj = (SET3DInternalObject) arg;
		((SET3DInternalObject) arg).addObserver(this);
		// An open event list follows the newly shown object.
		if (eventList != null)
		    eventList.setIntObject(intobj);
		updateContent();
	    }
	}
    }

    /**
     * Handles the action events.
     * 
     * @see SET3DEventList
     * @param event
     *            the event
     */
    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == detailButton) {
	    // The dialog is created once with the current object, which may be null, and afterwards
	    // only retargeted.
	    if (eventList == null)
		eventList = new SET3DEventList(intobj, parent);
	    else
		eventList.setIntObject(intobj);
	    eventList.dialog.setVisible(true);
	    eventList.dialog.toFront();
	    eventList.dialog.requestFocus();
	}
    }

    /**
     * Interprets the head selection made by the user into the desired setting
     * array for the respective indices' columns, implements the internationally
     * pre-set units in the columns and chooses an appropriate alignment for
     * these.
     */
    private void updateHeader() {
	int n = settings.selectedTableHeads.length;
	ArrayList header = new ArrayList();
	String aux;
	for (int i = 0; i < n; i++) {
	    // Heads 1, 2 and 4 get a unit suffix in the form "  [unit]": head 1 takes the distance
	    // unit and heads 2 and 4 the volume unit. All other heads get none.
	    switch (settings.selectedTableHeads[i]) {
	    case 1:
		aux = "  [" + distanceUnit + "]";
		break;
	    case 2:
		aux = "  [" + volumeUnit + "]";
		break;
	    case 4:
		aux = "  [" + volumeUnit + "]";
		break;
	    default:
		aux = "";
	    }
	    header.add(new String(TableComponents[settings.selectedTableHeads[i]]
		    + aux));
	}
	// Replacing the data vector rebuilds the columns, so the renderers are set again below.
	model.setDataVector(new Vector(), new Vector(header));
	DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
	cellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
	for (int i = 0; i < n; i++) {
	    // Head 6 holds the Details button, so its column gets the component renderer and a cell
	    // editor instead of the right-aligned text renderer.
	    if (settings.selectedTableHeads[i] == 6) {
		// implement cell renderer for detail button
		getColumnModel().getColumn(i).setCellRenderer(
			new JComponentRenderer());
		getColumnModel().getColumn(i).setCellEditor(
			new SET3DCellEditor());
	    } else {
		getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
	    }
	}
    }

    /**
     * Content renewal according to the respective parameters designated by the
     * user and observed by the SET3Dcontroller.
     * 
     * @see java.util.Observer
     * @see SET3DController
     */
    private void updateContent() {
	int n = settings.selectedTableHeads.length;
	int i;
	// A reference comparison: the header is rebuilt only when the settings hold a different array
	// object, as happens after the settings page stores a new selection.
	if (settings.selectedTableHeads != oldTableHead)
	    updateHeader();
	oldTableHead = settings.selectedTableHeads;
	Vector vector = null;
	ArrayList aux = new ArrayList();
	// Without an object, every column shows an empty string.
	if (intobj == null) {
	    for (i = 0; i < n; i++)
		aux.add("");
	} else {
	    for (i = 0; i < n; i++) {
		switch (settings.selectedTableHeads[i]) {
		case 0:
		    aux.add("" + intobj.getSystemID());
		    break;
		case 1:
		    if (intobj.getVolumeEvent() == null) {
			aux.add("");
			break;
		    }
		    // The int casts cut the dimensions to whole numbers; for example, 123.9, 50.2 and 10.0
		    // show as "123 x 50 x 10".
		    aux
			    .add((int) (intobj.getVolumeEvent().getLength())
				    + " x "
				    + (int) (intobj.getVolumeEvent().getWidth())
				    + " x " +

				    (int) (intobj.getVolumeEvent().getHeight())

			    );
		    break;
		case 2:
		    if (intobj.getVolumeEvent() == null) {
			aux.add("");
			break;
		    }
		    aux.add("" + (int) (intobj.getVolumeEvent().getBoxVolume()));
		    break;
		case 3:
		    if (intobj.getVolumeEvent() == null) {
			aux.add("");
			break;
		    }
		    aux.add(theNumberFormatAngle.format(intobj.getVolumeEvent()
			    .getAngle()));
		    break;
		case 4:
		    if (intobj.getVolumeEvent() == null) {
			aux.add("");
			break;
		    }
		    aux.add("" + (int) (intobj.getVolumeEvent().getRealVolume()));
		    break;
		case 5:
		    aux.add("" + intobj.getSystemInc());
		    break;
		case 6:
		    // isEnabled is called on the barcode list here, so a shown object must have a non-null
		    // one; the cell always holds the shared Details button.
		    if (intobj.getBarcode().isEmpty()) {
			aux.add(detailButton);
		    } else
			aux.add(detailButton);
		    break;
		default:
		    aux.add("");
		}
	    }
	}
	vector = new Vector(aux);
	try {
	    // The model keeps exactly one row: any existing row is removed before the new one is
	    // inserted at index 0. Exceptions are printed and otherwise ignored.
	    if (model.getRowCount() != 0)
		model.removeRow(0);
	    model.insertRow(0, vector);
	} catch (Exception ignored) {
	    System.out.println(ignored.toString());
	}
    }

    /**
     * Hides the event list dialog, if one was opened.
     */
    protected void terminate() {
	// The dialog is only hidden and stays available for reuse.
	if (eventList != null)
	    eventList.dialog.setVisible(false);
    }

    /** Cell renderer that displays a component */
    private class JComponentRenderer implements TableCellRenderer {

	private static final long serialVersionUID = -5691584387888736415L;

	/**
	 * Strings, including the empty placeholder cells, become labels; any other value is returned
	 * as the component itself, which for head 6 is the Details button.
	 */
	public Component getTableCellRendererComponent(JTable tbl, Object comp,
		boolean isSelected, boolean hasFocus, int row, int col) {
	    if (comp instanceof String)
		return new JLabel((String) comp);
	    return (Component) comp;
	}

    }
}
