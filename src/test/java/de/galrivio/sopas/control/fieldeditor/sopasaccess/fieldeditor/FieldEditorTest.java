package de.galrivio.sopas.control.fieldeditor.sopasaccess.fieldeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldEditorController;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldPointTableAngleCellRenderer;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldRectNumericPanel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldRectNumericSetPanel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldSegNumericTable;
import de.galrivio.sopas.control.fieldeditor.gui.fieldeditor.FieldSegTableModel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.DistanceTextField;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.host.StandInHost;
import de.galrivio.sopas.host.SwingTestSupport;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

public class FieldEditorTest {

	/** A segment point moved in the numeric point table is written to the device when the editor closes. */
	@Test
	public void movedSegmentPointIsWrittenOnTerminate() throws Exception {
		final FieldEditor editor = (FieldEditor) StandInHost.start(new File("stubs/devices/lms.xml"), "FieldEditor");
		final FieldEditorController controller = controller(editor);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				controller.getControlStateListener().controlShown();
				assertEquals(1, controller.getModel().getWorkingFieldData().getNumber());
				FieldSegTableModel table = new FieldSegTableModel(controller.getModel(), controller);
				assertEquals(9, table.getRowCount());
				table.activateRow(4);
				table.setValueAt(Double.valueOf(4.0), 4, 1);
				answerYes();
				table.commitChanges();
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
				controller.getScanViewController().rotationAngleChanged(10.0);
				FieldSegTableModel table = new FieldSegTableModel(controller.getModel(), controller);
				assertEquals(9, table.getRowCount());
				table.activateRow(4);
				table.setValueAt(table.getValueAt(4, 1), 4, 1);
				answerYes();
				table.commitChanges();
				FieldPointRad point = controller.getModel().getWorkingFieldData().getFieldSeg().getFieldPoints()[4];
				editor.terminate();
				assertEquals(270, point.getAngleIndex());
				assertEquals(3000, point.getEndDist());
			}
		});
	}

	/** Shows the editor with scan data mirroring on, the view turned by 10 degrees and field 5 in work. */
	private static FieldEditorController mirroredAndTurned(FieldEditor editor) throws Exception {
		final FieldEditorController controller = shown(editor);
		SwingTestSupport.onSwing(new Runnable() {
			public void run() {
				controller.getScanViewController().setMirroringScanDataActive(true);
				controller.getScanViewController().rotationAngleChanged(10.0);
				controller.initModel(5);
			}
		});
		return controller;
	}

	/** In a mirrored and rotated view, the rectangle panel shows the base point where the view draws it, and a committed X puts it there. */
	@Test
	public void rectangleCommittedInAMirroredRotatedViewLandsWhereEntered() throws Exception {
		final FieldEditor editor = (FieldEditor) StandInHost.start(new File("stubs/devices/lms.xml"), "FieldEditor");
		final FieldEditorController controller = mirroredAndTurned(editor);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				FieldRectNumericPanel panel = SwingTestSupport.find(editor.getComponent(), FieldRectNumericPanel.class, 0);
				return panel != null && panel.isVisible() && SwingTestSupport.find(panel, DistanceTextField.class, 0).getValueAsDouble() != 0.0;
			}
		}));
		SwingTestSupport.onSwing(new Runnable() {
			public void run() {
				FieldRectNumericPanel panel = SwingTestSupport.find(editor.getComponent(), FieldRectNumericPanel.class, 0);
				DistanceTextField x = SwingTestSupport.find(panel, DistanceTextField.class, 0);
				double y = SwingTestSupport.find(panel, DistanceTextField.class, 2).getValueAsDouble();
				// the base point (0, 1000) is drawn mirrored, then turned by 10 degrees: at 100 degrees
				assertEquals(-0.174, x.getValueAsDouble(), 0.001);
				SwingTestSupport.button(panel, JButton.class, "Edit").doClick();
				x.setValue(Double.valueOf(0.5));
				answerYes();
				SwingTestSupport.button(panel, JButton.class, "Preview").doClick();
				RealWorldPoint point = controller.getModel().getWorkingFieldData().getFieldRect().getModelPoint();
				RealWorldPoint drawn = RealWorldPoint.createFromScannerCoordinates(point.getDistance(),
						controller.getScanViewController().getRotatedAngle(point.getAngle()));
				editor.terminate();
				assertEquals(500.0, drawn.getX(), 1.0);
				assertEquals(y * 1000.0, drawn.getY(), 1.0);
			}
		});
	}

	/** The nested editor's rectangle set shows the base point of a mirrored and rotated view where the view draws it. */
	@Test
	public void nestedRectangleSetShowsTheBasePointAsDrawn() throws Exception {
		final FieldEditor editor = (FieldEditor) StandInHost.start(new File("stubs/devices/lms.xml"), "FieldEditorNested");
		final FieldEditorController controller = mirroredAndTurned(editor);
		final Callable<String> left = new Callable<String>() {
			public String call() {
				FieldRectNumericSetPanel set = SwingTestSupport.find(editor.getComponent(), FieldRectNumericSetPanel.class, 0);
				return set == null ? "" : SwingTestSupport.find(set, JTextField.class, 0).getText();
			}
		};
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return left.call().length() > 0;
			}
		}));
		String shown = SwingTestSupport.onSwing(left);
		editor.terminate();
		// the base point (0, 1000) is drawn mirrored, then turned by 10 degrees: at 100 degrees
		assertEquals(-0.174, new DecimalFormat("##,##0.000").parse(shown).doubleValue(), 0.001);
	}

	/** Once the view is switched to polar coordinates, the point table shows its second column as angles. */
	@Test
	public void pointTableShowsAnglesAfterSwitchingToPolar() throws Exception {
		final FieldEditor editor = (FieldEditor) StandInHost.start(new File("stubs/devices/lms.xml"), "FieldEditor");
		final FieldEditorController controller = shown(editor);
		// the point table that showing queued is built before this
		SwingTestSupport.onSwing(new Runnable() {
			public void run() {
				controller.getScanViewController().setCoordinateSystemDesign(1);
			}
		});
		SwingTestSupport.onSwing(new Runnable() {
			public void run() {
				FieldSegNumericTable table = SwingTestSupport.find(editor.getComponent(), FieldSegNumericTable.class, 0);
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
		final FieldEditorController controller = controller(editor);
		SwingTestSupport.onSwing(new Runnable() {
			public void run() {
				controller.getControlStateListener().controlShown();
			}
		});
		return controller;
	}

	static FieldEditorController controller(FieldEditor editor) throws Exception {
		Field f = FieldEditor.class.getDeclaredField("m_controller");
		f.setAccessible(true);
		return (FieldEditorController) f.get(editor);
	}

	/** Answers the next confirm dialog with yes, as the user does. */
	static void answerYes() {
		final Timer timer = new Timer(50, null);
		timer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w.isShowing() ? SwingTestSupport.find(w, JOptionPane.class, 0) : null;
					if (pane != null) {
						timer.stop();
						pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
					}
				}
			}
		});
		timer.start();
	}
}
