/*
 * Fills an AVLTree with 300 shuffled keys and checks the in-order output, head and tail, the
 * nearest-smaller lookup and a range walk through the tree's own enumeration. A second test runs
 * AVLTest's main with System.out captured.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/** AVLTest's program, and the sorted store of each plot: order, successor chain, nearest-smaller search and range walk. */
public class AVLTreeTest {

	@Test
	public void keepsKeysInOrderAndFindsRanges() {
		List<Integer> keys = new ArrayList<Integer>();
		for (int i = 1; i <= 300; i++)
			keys.add(10 * i);
		// The fixed seed 7 keeps the insert order, and so the rotations, the same on every run.
		Collections.shuffle(keys, new Random(7));
		AVLTree tree = new AVLTree();
		for (Integer k : keys)
			tree.insertNode(k);
		tree.insertNode(Integer.valueOf(500)); // a key that is there already is declined
		Collections.sort(keys);

		assertEquals(keys.toString(), tree.toString());
		assertEquals(keys.toString(), tree.getList());
		assertEquals(10, tree.getHead().getContent());
		assertEquals(3000, tree.getTail().getContent());
		// depthFirstSearch returns the largest key not above the argument: 125 gives 120 and 9999
		// gives 3000. 3 lies below every key and gives the head, 10.
		assertEquals(120, tree.depthFirstSearch(125).getContent());
		assertEquals(10, tree.depthFirstSearch(3).getContent());
		assertEquals(3000, tree.depthFirstSearch(9999).getContent());

		// The walk starts at the node depthFirstSearch finds for 15, which is 10, and ends at 40,
		// the last key not above 45.
		tree.findSublist(Integer.valueOf(15), Integer.valueOf(45));
		List<Object> range = new ArrayList<Object>();
		while (tree.hasMoreElements())
			range.add(((AVLNode) tree.nextElement()).getContent());
		assertEquals("[10, 20, 30, 40]", range.toString());
		assertFalse(tree.hasMoreElements());
	}

	@Test
	public void avlTestPrintsTheTime() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		long before = System.currentTimeMillis();
		// Output is redirected only around the call and restored in finally, so a failure inside
		// main still leaves System.out intact.
		System.setOut(new PrintStream(buf));
		try {
			AVLTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The output must be a single number, read as milliseconds lying between the two clock
		// readings.
		long printed = Long.parseLong(buf.toString().trim());
		assertTrue(printed >= before && printed <= System.currentTimeMillis());
	}
}
