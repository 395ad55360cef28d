/*
 * Shows the events of one tracked object in a non-modal dialog list and passes barcode selections
 * back to that object. The constructor finds the enclosing Frame or Dialog of the parent to own
 * the dialog. init then builds the list and calls updateContent, which rebuilds eventVec from the
 * object's geometry, volume event and barcodes; setIntObject does the same for a new object.
 * valueChanged maps the selected row back through eventVec, which holds the same items in the same
 * order as the list data.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SET3DEventList implements ListSelectionListener {
	private static final long		serialVersionUID = 7327167501259597635L;

	private JList list;

	private SET3DInternalObject intObject;
	
	private ArrayList eventVec;

	protected JDialog dialog;

	protected SET3DEventList(SET3DInternalObject intObject, Container parent) {
		super();
		
		if (parent != null) {
			// Returns null when the parent has no Dialog or Frame ancestor, which falls through to
			// the ownerless dialog below.
			Window win = _getDialogOrFrameParent(parent);
			if (win instanceof Frame) {
				// The false argument makes the dialog non-modal, so the owner window stays usable
				// while it is open.
				dialog = new JDialog((Frame) win, false);
			} else if (win instanceof Dialog) {
				dialog = new JDialog((Dialog) win, false);
			} else {
				// parent is not (yet) inside a window
				dialog = new JDialog();
			}
		} else {
			this.dialog = new JDialog();
		}
		
		dialog.setVisible(true);

		this.intObject = intObject;
		init();
	}

	private void init() {
		list = new JList();
		list.setCellRenderer(new EventCellRenderer());
		list.addListSelectionListener(this);
		dialog.setPreferredSize(new Dimension(200, 400));
		dialog.getContentPane().add(new JScrollPane(list));
		dialog.pack();
		// Closing only hides the dialog, so the same instance keeps its list and can be shown
		// again.
		dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		
		updateContent();
	}

	private void updateContent() {
		list.removeAll();
		// The order is geometry, volume event, then barcodes; the list data is built from this
		// vector, so a list index is also an index into eventVec.
		eventVec = new ArrayList();
		if (intObject != null) {

			dialog.setTitle("Object: " + intObject.getSystemID());

			if (intObject.getGeometry() != null)
				eventVec.add(intObject.getGeometry());

			if (intObject.getVolumeEvent() != null)
				eventVec.add(intObject.getVolumeEvent());

			// getBarcode() is used without a null check, so it must return a collection.
			if (intObject.getBarcode().size() != 0) {
				for (Iterator i = intObject.getBarcode().iterator(); i
						.hasNext();) {
					eventVec.add(i.next());
				}
			}
		}

		list.setListData(new Vector(eventVec));
	}

	private class EventCellRenderer extends SET3DEventLabel implements ListCellRenderer {
		private static final long serialVersionUID = 5030205289754332699L;

		public EventCellRenderer() {
			super();
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			// Event items show the lines from toStringVec; any other value falls back to
			// toString().
			if (value instanceof ISET3DEvent) {
				setText(((ISET3DEvent) value).toStringVec());
				setOpaque(true);
			} else {
				setText(value.toString());
			}

			// One label instance draws every cell, so both colour branches must run on each call
			// or a selected cell's colours would carry over to the next cell.
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
 
			return this;
		}

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent event) {

		// The selected index is -1 when nothing is selected, and the upper bound keeps a stale
		// index from reading past eventVec.
		if (list.getSelectedIndex() < eventVec.size() && list.getSelectedIndex() >= 0) {
			Object o = eventVec.get(list.getSelectedIndex());

			if (o instanceof SET3DBarcodeEvent) {
				intObject.setSelectedBarcode((SET3DBarcodeEvent) o);
			} else if (intObject.getSelectedBarcodeID() != -1) {
				intObject.setSelectedBarcode(null);
			}
		}

	}

	private Window _getDialogOrFrameParent(Container c) {
		// Stops at the first Dialog or Frame ancestor, or at null once the top of the hierarchy is
		// passed.
		while (c != null && !((c instanceof Dialog) || (c instanceof Frame))) {
			c = c.getParent();
		}
		return (Window) c;
	}

	/**
	 * @return Returns the intObject.
	 */
	public SET3DInternalObject getIntObject() {
		return intObject;
	}

	/**
	 * @param intObject The intObject to set.
	 */
	public void setIntObject(SET3DInternalObject intObject) {
		// The previous object's barcode selection is cleared only when a different object replaces
		// it; passing the same object keeps it.
		if (this.intObject != null && this.intObject != intObject) {
			this.intObject.setSelectedBarcode(null);
		}
		this.intObject = intObject;
		updateContent();
	}

}
