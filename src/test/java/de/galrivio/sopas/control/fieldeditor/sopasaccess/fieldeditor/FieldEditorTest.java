/*
 * Drives the field editor against the stub device without a user. Each test starts the editor
 * through StandInHost, reaches its private controller by reflection, and triggers the editor's
 * show step. The tests then work on the Swing thread and check the model, the widgets or the
 * device variable after terminate. A confirm dialog raised during commit is answered by a polling
 * timer that must be armed before the commit call.
 */
package de.galrivio.sopas.control.fieldeditor.sopasaccess.fieldeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldEditorController;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldPointTableAngleCellRenderer;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldSegNumericTable;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldSegTableModel;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.host.StandInHost;
import de.galrivio.sopas.host.SwingTestSupport;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

public class FieldEditorTest {

	/** A segment point moved in the numeric point table is written to the device when the editor closes. */
	@Test
	public void movedSegmentPointIsWrittenOnTerminate() throws Exception {
		// Loads the stub device and starts the control named "FieldEditor" on it.
		final FieldEditor editor = (FieldEditor) StandInHost.start(new File("stubs/devices/lms.xml"), "FieldEditor");
		final FieldEditorController controller = controller(editor);
		// invokeAndWait runs all Swing work on the event thread and blocks until it ends, so the
		// device read below happens after terminate.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Triggers the editor's show step before the model is checked.
				controller.getControlStateListener().controlShown();
				assertEquals(1, controller.getModel().getWorkingFieldData().getNumber());
				FieldSegTableModel table = new FieldSegTableModel(controller.getModel(), controller);
				assertEquals(9, table.getRowCount());
				// The row is activated before its cell is edited. Column 1's value 4.0 is later
				// checked as uiEndDist 4000.
				table.activateRow(4);
				table.setValueAt(Double.valueOf(4.0), 4, 1);
				// The timer must be armed before commitChanges, because the confirm dialog it
				// answers is modal and blocks this call.
				answerYes();
				table.commitChanges();
				// terminate is what writes the edited field to the device, which the checks below
				// read back.
				editor.terminate();
			}
		});
		IDANode points = editor.getContext().getDevice().getVariable("field000").read().getChild("aFieldSeg/0/aPoints");
		assertEquals(9, points.getArrayLength());
		assertEquals(270, points.getChild("4/uiAngleIdx").getNumber().intValue());
		assertEquals(4000, points.getChild("4/uiEndDist").getNumber().intValue());
	}

	/** In a rotated view, a point committed with the values the table shows stays where it was. */
	@Test
	public void pointCommittedInARotatedViewKeepsItsPlace() throws Exception {
		final FieldEditor editor = (FieldEditor) StandInHost.start(new File("stubs/devices/lms.xml"), "FieldEditor");
		final FieldEditorController controller = controller(editor);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				controller.getControlStateListener().controlShown();
				// Rotates the view by 10 degrees, so the table shows rotated values.
				controller.getScanViewController().rotationAngleChanged(10.0);
				FieldSegTableModel table = new FieldSegTableModel(controller.getModel(), controller);
				assertEquals(9, table.getRowCount());
				table.activateRow(4);
				// Writing back the value the table shows must come back to the original point,
				// index 270 and end distance 3000.
				table.setValueAt(table.getValueAt(4, 1), 4, 1);
				answerYes();
				table.commitChanges();
				// The point is taken before terminate, and its values are checked afterwards.
				FieldPointRad point = controller.getModel().getWorkingFieldData().getFieldSeg().getFieldPoints()[4];
				editor.terminate();
				assertEquals(270, point.getAngleIndex());
				assertEquals(3000, point.getEndDist());
			}
		});
	}

	/** Once the view is switched to polar coordinates, the point table shows its second column as angles. */
	@Test
	public void pointTableShowsAnglesAfterSwitchingToPolar() throws Exception {
		final FieldEditor editor = (FieldEditor) StandInHost.start(new File("stubs/devices/lms.xml"), "FieldEditor");
		final FieldEditorController controller = shown(editor);
		// the point table that showing queued is built before this
		SwingTestSupport.onSwing(new Runnable() {
			public void run() {
				// Design 1 is the polar view, as the test name says.
				controller.getScanViewController().setCoordinateSystemDesign(1);
			}
		});
		SwingTestSupport.onSwing(new Runnable() {
			public void run() {
				// The first FieldSegNumericTable found under the editor's component.
				FieldSegNumericTable table = SwingTestSupport.find(editor.getComponent(), FieldSegNumericTable.class, 0);
				// The editor is terminated before the assertion, so it is closed even when the
				// check fails.
				editor.terminate();
				assertTrue(table.getCellRenderer(0, 1) instanceof FieldPointTableAngleCellRenderer);
			}
		});
	}

	/** The set editor opens, once shown, on the selected Field1 of set 1: field 4, as the set's field list is reversed. */
	@Test
	public void setEditorOpensOnTheSelectedField() throws Exception {
		final FieldEditor editor = (FieldEditor) StandInHost.start(new File("stubs/devices/lms.xml"), "FieldEditorSet");
		final FieldEditorController controller = shown(editor);
		// the field selection that showing queued has run before this
		SwingTestSupport.onSwing(new Runnable() {
			public void run() {
				assertEquals(4, controller.getModel().getWorkingFieldData().getNumber());
				editor.terminate();
			}
		});
	}

	/** The editor's controller, after the editor was shown as the host shows it. */
	static FieldEditorController shown(FieldEditor editor) throws Exception {
		// Shows the editor the same way the other tests do, and returns its controller for further
		// steps.
		final FieldEditorController controller = controller(editor);
		SwingTestSupport.onSwing(new Runnable() {
			public void run() {
				controller.getControlStateListener().controlShown();
			}
		});
		return controller;
	}

	static FieldEditorController controller(FieldEditor editor) throws Exception {
		// Reads the private field m_controller by reflection. Renaming that field makes this fail
		// with NoSuchFieldException.
		Field f = FieldEditor.class.getDeclaredField("m_controller");
		f.setAccessible(true);
		return (FieldEditorController) f.get(editor);
	}

	/** Answers the next confirm dialog with yes, as the user does. */
	static void answerYes() {
		// Polls every 50 ms on the Swing thread, including while a modal dialog runs. It keeps
		// polling until a showing window holds a JOptionPane.
		final Timer timer = new Timer(50, null);
		timer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w.isShowing() ? SwingTestSupport.find(w, JOptionPane.class, 0) : null;
					if (pane != null) {
						timer.stop();
						// Setting the pane's value to YES_OPTION answers and closes the dialog, as
						// a click on Yes would. The timer is stopped first, so only one dialog
						// gets answered.
						pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
					}
				}
			}
		});
		timer.start();
	}
}
