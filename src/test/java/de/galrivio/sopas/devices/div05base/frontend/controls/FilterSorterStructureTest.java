/*
 * Drives the FilterSorterEditor control of the editors stub device through its FSStructure token
 * array. A token list is written to the device and the editor's block panes are counted.
 * structureChanged then makes the editor encode its panes back into the array, so the tokens can
 * be compared with the input. The tokens and write helpers are the only bridge between int lists
 * and the device node.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import static de.galrivio.sopas.host.SwingTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.BuildingBlockFilter;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.BuildingBlockSorter;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.ParallelDataFlowPane;
import de.galrivio.sopas.host.StandInHost;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The filter/sorter structure encoding: device token arrays to block panes and back. */
public class FilterSorterStructureTest {

	/**
	 * Reads each array element in order, using its index as the child name, so toString gives the
	 * bracketed form the assertions compare, e.g. [20, 21, 0].
	 */
	private static List<Integer> tokens(IDANode n) {
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < n.getArrayLength(); i++)
			l.add(n.getChild("" + i).getNumber().intValue());
		return l;
	}

	private static void write(IDAVariable v, int... tokens) throws Exception {
		IDANode n = v.read();
		// Resizing first lets the node take a list longer or shorter than the one on the device;
		// each value is stored as a short, so only tokens within the short range keep their value.
		n.setArrayLength(tokens.length);
		for (int i = 0; i < tokens.length; i++)
			n.getChild("" + i).setNumber((short) tokens[i]);
		SwingUtilities.invokeAndWait(() -> v.write(n));
		// An empty task returns only after every event queued before it, so the panes the editor
		// rebuilds in response to the write exist when the assertions look.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	public void parallelBranchesDecodeAndEncodeAgainAndBrokenStructuresGiveAnEmptyPane() throws Exception {
		FilterSorterEditor c = (FilterSorterEditor) StandInHost.start(new File("stubs/devices/editors.xml"), "FilterSorterEditor");
		IDAVariable structure = c.getContext().getDevice().getVariable("FSStructure");
		write(structure, 1, 3, 20, 4, 3, 21, 4, 2, 0);
		// the palette's filter and block 20, in one parallel pane
		assertEquals(2, find(c.getComponent(), BuildingBlockFilter.class).size());
		assertEquals(1, find(c.getComponent(), ParallelDataFlowPane.class).size());
		// structureChanged encodes the current panes back into FSStructure; reading it afterwards
		// must give the nine tokens written above, unchanged.
		SwingUtilities.invokeAndWait(() -> c.structureChanged());
		assertEquals("[1, 3, 20, 4, 3, 21, 4, 2, 0]", tokens(structure.read()).toString());

		// a sub block without a split
		write(structure, 3, 20, 0);
		// Only the palette's filter is left and no parallel pane is built, which is the empty pane
		// the test name expects for a broken structure.
		assertEquals(1, find(c.getComponent(), BuildingBlockFilter.class).size());
		assertEquals(0, find(c.getComponent(), ParallelDataFlowPane.class).size());
		SwingUtilities.invokeAndWait(() -> c.terminate());
	}

	@Test
	public void aFailedParameterWriteLeavesTheStructureAndIsPassedOn() throws Exception {
		FilterSorterEditor c = (FilterSorterEditor) StandInHost.start(new File("stubs/devices/editors.xml"), "FilterSorterEditor");
		IDAVariable structure = c.getContext().getDevice().getVariable("FSStructure");
		BuildingBlockFilter f = find(c.getComponent(), BuildingBlockFilter.class).get(1);
		BuildingBlockSorter s = find(c.getComponent(), BuildingBlockSorter.class).get(1);
		try {
			// a comparison longer than the device's condition string, then the sorter deleted
			SwingUtilities.invokeAndWait(() -> {
				f.setValues("CL>=12345678901234567890123456789012345678");
				s.keyPressed(new KeyEvent(s, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
			});
			// fail throws an AssertionError, which the catch below does not take, so reaching this
			// line fails the test; invokeAndWait wraps an exception thrown in its task in
			// InvocationTargetException, and that is how the failure is passed on.
			fail("the failed save was not passed on");
		} catch (java.lang.reflect.InvocationTargetException expected) {
		}
		// The token array still reads 20, 21, 0 after the failed write.
		assertEquals("[20, 21, 0]", tokens(structure.read()).toString());
		SwingUtilities.invokeAndWait(() -> c.terminate());
	}
}
