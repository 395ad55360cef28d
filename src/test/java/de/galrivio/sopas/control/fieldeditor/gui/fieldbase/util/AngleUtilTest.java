/*
 * Checks AngleUtil's conversions between angles, grid indexes and snapped values on field000 of
 * the stub device.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util;

import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.device.api.StandInDevice;

import java.io.File;

import org.junit.Test;

public class AngleUtilTest {

	/** The field's grid starts at -45 degrees with 0.5 degree and 1 mm steps; values snap to it. */
	@Test
	public void convertsAndSnapsOnTheFieldGrid() {
		FieldData field = new FieldData(StandInDevice.load(new File("stubs/devices/lms.xml"))
				.getVariable("field000").read());
		// (90 + 45) / 0.5 = 270.
		assertEquals(270, AngleUtil.calculateIndexFromAngle(field, 90.0));
		// -45 + 90 * 0.5 = 0.
		assertEquals(0.0, AngleUtil.calculateAngleFromIndex(field, 90), 1e-9);
		assertEquals(-45.0, AngleUtil.calculateAngleFromIndex(field, 0), 1e-9);
		// 90.3 is 0.2 from 90.5 and 0.3 from 90.0, so it snaps up.
		assertEquals(90.5, AngleUtil.calculateScaledAngleOnGrid(field, 90.3), 1e-9);
		// With 1 mm steps, 1234.4 rounds to 1234.
		assertEquals(1234.0, AngleUtil.calculateScaledDistanceOnGrid(field, 1234.4), 1e-9);
	}
}
