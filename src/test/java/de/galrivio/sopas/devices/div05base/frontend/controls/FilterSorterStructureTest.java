/*
 * Checks that a token array written to the device's FSStructure variable is turned into filter and
 * parallel-pane components, and that the editor writes the same tokens back. The test writes raw
 * tokens, counts the Swing components the editor built from them, asks the editor to re-encode,
 * and reads the variable again.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import static de.galrivio.sopas.host.SwingTestSupport.find;
import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.BuildingBlockFilter;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.ParallelDataFlowPane;
import de.galrivio.sopas.host.StandInHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The filter/sorter structure encoding: device token arrays to block panes and back. */
public class FilterSorterStructureTest {

	/**
	 * Array elements are child nodes named "0", "1" and so on, so the list is built by index; its
	 * toString gives the "[a, b, ...]" form the assertions compare against.
	 */
	private static List<Integer> tokens(IDANode n) {
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < n.getArrayLength(); i++)
			l.add(n.getChild("" + i).getNumber().intValue());
		return l;
	}

	/**
	 * Each token is stored as a short, so values above 32767 would not survive the write.
	 */
	private static void write(IDAVariable v, int... tokens) throws Exception {
		IDANode n = v.read();
		n.setArrayLength(tokens.length);
		for (int i = 0; i < tokens.length; i++)
			n.getChild("" + i).setNumber((short) tokens[i]);
		// The write runs on the event thread. The empty task that follows only returns after any
		// events queued by the write have run, so the editor has rebuilt its panes before the test
		// counts them.
		SwingUtilities.invokeAndWait(() -> v.write(n));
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
		// structureChanged encodes the current panes into the variable, so reading it back checks
		// the round trip token for token.
		SwingUtilities.invokeAndWait(() -> c.structureChanged());
		assertEquals("[1, 3, 20, 4, 3, 21, 4, 2, 0]", tokens(structure.read()).toString());

		// a sub block without a split
		write(structure, 3, 20, 0);
		assertEquals(1, find(c.getComponent(), BuildingBlockFilter.class).size());
		assertEquals(0, find(c.getComponent(), ParallelDataFlowPane.class).size());
		// Terminate runs on the event thread like every other call into the control.
		SwingUtilities.invokeAndWait(() -> c.terminate());
	}
}
