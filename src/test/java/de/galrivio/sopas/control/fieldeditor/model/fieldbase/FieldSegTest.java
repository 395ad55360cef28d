/*
 * Checks FieldSeg's rules for moving an end point on field000 of the stub device, and that a valid
 * move changes the point in place.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.device.api.StandInDevice;

import java.io.File;

import org.junit.Test;

public class FieldSegTest {

	/** An end point may move up to its neighbours and within the measuring range, not across them. */
	@Test
	public void endPointMovesStayBetweenNeighboursAndInRange() {
		FieldData field = new FieldData(StandInDevice.load(new File("stubs/devices/lms.xml"))
				.getVariable("field000").read());
		FieldSeg seg = field.getFieldSeg();
		FieldEvalConfig config = new FieldEvalConfig();
		// Point 4 sits at index 270, which is 90 degrees on this field's grid.
		FieldPointRad top = seg.getFieldPoints()[4];
		assertEquals(270, top.getAngleIndex());
		assertTrue(seg.isFEPMoveValid(top, new FieldPointRad(300, Integer.MAX_VALUE, 4000, field), field, config));
		// A move to index 320 is refused because it would cross a neighbour.
		assertFalse(seg.isFEPMoveValid(top, new FieldPointRad(320, Integer.MAX_VALUE, 3000, field), field, config));
		// An end distance of 25000 at the same angle is refused as outside the measuring range.
		assertFalse(seg.isFEPMoveValid(top, new FieldPointRad(270, Integer.MAX_VALUE, 25000, field), field, config));
		seg.moveFieldEndPoint(top, new FieldPointRad(300, Integer.MAX_VALUE, 4000, field), field, config);
		// The move does not add or drop points: there are still 9, and point 4 now ends at 4000.
		assertEquals(9, seg.getPointCount());
		assertEquals(4000, seg.getFieldPoints()[4].getEndDist());
	}
}
