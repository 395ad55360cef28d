/*
 * Starts the TableEditorImmediate control from a copy of the editors stub device whose
 * ParamArgument layout is swapped for the one under test. It then checks the table built from that
 * layout: row and column counts, header texts, cell values, and what an edit writes back to the
 * device. Edits run on the Swing thread and are followed by an empty task, so the writes they
 * queue are done before the device is read. Layouts the control cannot map onto the device's
 * variables must make start throw IllegalArgumentException.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import static de.galrivio.sopas.host.SwingTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.BooleanValue;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IntValue;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.SopasVarTableModel;
import de.galrivio.sopas.host.StandInHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The ParamArgument layout of the TableEditor: sizes, names and units, and the refused layouts. */
public class TableEditorLayoutTest {

	/** Starts the TableEditorImmediate control of the editors device with the given layout. */
	private static TableEditor start(String layout) throws Exception {
		// Leaves SwitchDelay writable, as the stub file declares it.
		return start(layout, false);
	}

	/** As start(layout); the device refuses writes of SwitchDelay if delayReadOnly. */
	private static TableEditor start(String layout, boolean delayReadOnly) throws Exception {
		File dir = new File("stubs/devices");
		// String.replace changes nothing when the text is not found, so this must match the stub's
		// layout exactly; a mismatch would silently test the default layout instead.
		String xml = new String(Files.readAllBytes(new File(dir, "editors.xml").toPath()), StandardCharsets.UTF_8)
			.replace("rowCount=3;columnCount=2;[x][0]={SwitchDelay,$ms$};[x][1]={SwitchActive};columnNames={TX_COL_DELAY,TX_COL_ACTIVE}", layout);
		// The attribute text must also match the stub exactly, or the variable stays writable.
		if (delayReadOnly)
			xml = xml.replace("<variable name=\"SwitchDelay\" writable=\"true\">", "<variable name=\"SwitchDelay\">");
		// The copy sits beside editors.xml; the finally block deletes it once start returns or
		// throws, and deleteOnExit covers a delete that does not happen there.
		File f = File.createTempFile("editors-layout", ".xml", dir);
		f.deleteOnExit();
		try {
			Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
			return (TableEditor) StandInHost.start(f, "TableEditorImmediate");
		} finally {
			f.delete();
		}
	}

	@Test
	public void columnsOfArraysWithNamesUnitsAndCounts() throws Exception {
		// Three data columns plus the row-name column give four table columns; rowCount=2 holds
		// even though rowNames lists three names.
		TableEditor c = start("rowCount=2;columnCount=3;[x][0]={SwitchDelay,$ms$};[x][1]={SwitchGain};[x][2]={SwitchOctets,%plugins.TripleOctet%};columnNames={TX_COL_DELAY,TX_COL_GAIN};rowNames={TX_ROW_1,TX_ROW_2,TX_ROW_3}");
		JTable t = find(c.getComponent(), JTable.class, 0);
		assertEquals(2, t.getRowCount());
		assertEquals(4, t.getColumnCount());
		// Column 0 holds the row names, so row 1 shows the text for TX_ROW_2.
		assertEquals("Output 2", t.getValueAt(1, 0));
		assertEquals("Delay [ms]", t.getColumnName(1));
		assertEquals(20.0, ((IntValue) t.getValueAt(1, 1)).getValue(), 0);
		SwingUtilities.invokeAndWait(() -> {
			// Column 3 is the SwitchOctets column; the typed 11 22 33 fills the three octets of
			// row 1.
			t.editCellAt(1, 3);
			((JTextField) t.getEditorComponent()).setText("11 22 33");
			t.getCellEditor().stopCellEditing();
		});
		SwingUtilities.invokeAndWait(() -> { }); // lets the table take the written value before terminate
		// The expected 34 for OctetB equals the typed middle value 22 read as hexadecimal.
		assertEquals(34, c.getContext().getDevice().getVariable("SwitchOctets").read().getChild("1/OctetB").getNumber().intValue());
		SwingUtilities.invokeAndWait(() -> c.terminate());
	}

	@Test
	public void aNameTheCellRefusesIsNotWritten() throws Exception {
		TableEditor c = start("rowCount=2;columnCount=1;[x][0]={SwitchName};columnNames={TX_COL_NAME}");
		JTable t = find(c.getComponent(), JTable.class, 0);
		SwingUtilities.invokeAndWait(() -> {
			// Row 0 gets a name with a non-ASCII letter and row 1 a plain one; each edit ends with
			// stopCellEditing, so the value goes to the model.
			t.editCellAt(0, 0);
			((JTextField) t.getEditorComponent()).setText("T\u00fcr");
			t.getCellEditor().stopCellEditing();
			t.editCellAt(1, 0);
			((JTextField) t.getEditorComponent()).setText("Gate7");
			t.getCellEditor().stopCellEditing();
		});
		SwingUtilities.invokeAndWait(() -> { });
		IDANode names = c.getContext().getDevice().getVariable("SwitchName").read();
		// Row 0 keeps the stub's Out1, so the refused name never reached the device, while Gate7
		// in row 1 was written.
		assertEquals("Out1", names.getChild("0").getString());
		assertEquals("Gate7", names.getChild("1").getString());
		SwingUtilities.invokeAndWait(() -> c.terminate());
	}

	@Test
	public void aClickOnACheckBoxCellIsWrittenAndEndsTheEdit() throws Exception {
		TableEditor c = start("rowCount=3;columnCount=2;[x][0]={SwitchDelay,$ms$};[x][1]={SwitchActive};columnNames={TX_COL_DELAY,TX_COL_ACTIVE}");
		JTable t = find(c.getComponent(), JTable.class, 0);
		SwingUtilities.invokeAndWait(() -> {
			// Column 1 is SwitchActive, edited through a check box; a single click must both store
			// the value and end the edit, without any stopCellEditing call.
			t.editCellAt(1, 1);
			((JCheckBox) t.getEditorComponent()).doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(t.isEditing());
		assertEquals(true, c.getContext().getDevice().getVariable("SwitchActive").read().getChild("1").getBoolean());
		SwingUtilities.invokeAndWait(() -> c.terminate());
	}

	@Test
	public void aSaveTheDeviceRefusesFails() throws Exception {
		// SwitchDelay is read-only here and showAcceptButton is set; both edits below are sent by
		// the single saveAllValues call.
		TableEditor c = start("rowCount=3;columnCount=2;[x][0]={SwitchDelay};[x][1]={SwitchActive};columnNames={TX_COL_DELAY,TX_COL_ACTIVE};showAcceptButton={true}", true);
		JTable t = find(c.getComponent(), JTable.class, 0);
		SwingUtilities.invokeAndWait(() -> {
			try {
				((IntValue) t.getValueAt(0, 0)).setValue(55);
				((BooleanValue) t.getValueAt(0, 1)).setValue(false);
				((SopasVarTableModel) t.getModel()).saveAllValues();
				// fail throws an AssertionError, which catch Exception does not take, so a save
				// that succeeds fails the test.
				fail("saved");
			} catch (Exception e) {
				// the delay is refused
			}
			c.terminate();
		});
		assertEquals(false, c.getContext().getDevice().getVariable("SwitchActive").read().getChild("0").getBoolean());
	}

	@Test
	public void gridsWithHolesOrTooFewCellsAreRefused() throws Exception {
		// The layouts are a grid with only cell [1][1] set, a SwitchDelay column asked for four
		// rows, and a variable the device lacks.
		String[] refused = { "rowCount=2;columnCount=2;[1][1]={SwitchDelay}", "rowCount=4;columnCount=1;[x][0]={SwitchDelay}",
			"rowCount=1;columnCount=1;[x][0]={NoSuchVariable}" };
		for (String layout : refused) {
			try {
				start(layout);
				// start must throw IllegalArgumentException; if it returns, fail throws an
				// AssertionError, and any other exception escapes the catch, so either way the
				// test fails.
				fail(layout);
			} catch (IllegalArgumentException e) {
				// refused
			}
		}
	}
}
