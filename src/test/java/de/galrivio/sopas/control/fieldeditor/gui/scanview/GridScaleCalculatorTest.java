/*
 * Checks how GridScaleCalculator picks grid and angle steps for a range shown across a number of
 * pixels.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GridScaleCalculatorTest {

	/** The grid takes the coarsest step whose gap is 45 to 120 pixels; the polar grid's angle step goes with it. */
	@Test
	public void picksTheStepWithAGapOf45To120Pixels() {
		assertEquals(2000.0, GridScaleCalculator.gridResolutionAsMillimeters(20000, 700), 0);
		// A 2000 mm step over 20000 mm in 700 pixels gives 2000 * 700 / 20000 = 70 pixels, inside
		// 45 to 120.
		assertEquals(70.0, GridScaleCalculator.gridResolutionAsPixels(20000, 700), 1e-9);
		assertEquals(9.0, GridScaleCalculator.angleResolutionAsDegrees(20000, 700), 0);
		assertEquals(5.0, GridScaleCalculator.angleResolutionAsDegrees(500, 700), 0);
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsAnEmptyRange() {
		// A zero range is rejected with IllegalArgumentException.
		GridScaleCalculator.gridResolutionAsMillimeters(0, 700);
	}
}
