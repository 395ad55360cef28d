/*
 * Checks the CRC16 class against a fixed value, then the table's per-row check. Each added record
 * line gets a row with its line number, its trailing checksum, a yes/no validity and the line
 * itself.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.alibistorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Each alibi record ends in the CRC16 (start value 0x5441) of the text before it, in hex. */
public class AlibiRecordTableTest {

	@Test
	public void checksEachRecordsCrc() throws Exception {
		// 0x29B1 for "123456789" is the common CCITT check value for this input.
		CRC16 ccitt = new CRC16();
		ccitt.update("123456789".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(0x29B1, ccitt.getValue());

		AlibiRecordTable table = new AlibiRecordTable(new Object[0][], new String[] { "Line", "CRC", "Valid", "Record" });
		String good = "R;14.12.16 08:00:01;1;MSC800;1.05;1250;g;0;0;420;310;150;mm;1;0;0;0;OK;PKG0001;0;AE34";
		table.addRow(good);
		// Changing one digit keeps the old checksum, so the second row must be marked invalid.
		table.addRow(good.replace("1250", "1251"));
		table.addRow("R;short;1f98"); // lower-case hex compares as a number
		assertEquals(3, table.getRowCount());
		// Line numbers count from 1.
		assertEquals("1", table.getValueAt(0, 0));
		assertEquals("AE34", table.getValueAt(0, 1));
		assertEquals("yes", table.getValueAt(0, 2));
		assertEquals("no", table.getValueAt(1, 2));
		assertEquals("yes", table.getValueAt(2, 2));
		assertTrue(table.getXML().contains("<column value=\"" + good + "\" />"));
	}
}
