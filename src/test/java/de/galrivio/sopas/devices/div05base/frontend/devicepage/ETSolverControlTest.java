/*
 * Drives the solver page through DevicePageHost against a simulated device and checks both what it
 * shows and what it writes back. The display tests start a page and wait on the Swing thread until
 * the device has delivered values. They then change device variables through set and wait for the
 * page to follow. Every test ends by terminating its page on the Swing thread.
 * solverAndPreParserRules also reaches the inner Solver and PreParser directly: the first needs
 * only an outer instance, the second a started page whose references already resolve.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.host.SwingTestSupport;

import java.util.concurrent.Callable;

import javax.swing.JTextField;

import org.junit.Test;

public class ETSolverControlTest {

	/** The result is shown and written back while the condition holds; the panel hides when it does not. */
	@Test
	public void evaluatesFormulaAndWritesResultWhileConditionHolds() throws Exception {
		final DAControl solver = DevicePageHost.start("Solver");
		final IDADevice device = solver.getContext().getDevice();
		final JTextField field = SwingTestSupport.find(solver.getComponent(), JTextField.class, 0);
		// Waiting for a positive SolverResult proves that at least one evaluation has been written
		// back before the field's text is read.
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return device.getVariable("SolverResult").read().getNumber().floatValue() > 0;
			}
		}));
		// ([ObjLength]+[ObjGap])/1000 with two decimals, ObjLength cycling through 600, 1200, 350
		assertTrue(field.getText(), field.getText().matches("0\\.75|1\\.35|0\\.50"));

		set(device, "GeneralCfgTrigCtrlBase", "TrigCtrlBase/TrigControl", 1);
		set(device, "ObjGap", "", 100);
		// After these two writes the condition no longer holds, so the component must turn
		// invisible. waitOnSwing polls rather than asserting at once because the device events
		// arrive asynchronously.
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return !solver.getComponent().isVisible();
			}
		}));
		// Termination runs on the Swing thread like every other touch of the page.
		SwingTestSupport.onSwing(() -> solver.terminate());
	}

	/** Bases 2 and 16 show the rounded result in that base. */
	@Test
	public void showsResultInConfiguredBase() throws Exception {
		// SolverBin shows its value in base 2: 150 is 128+16+4+2, hence 10010110.
		DAControl bin = DevicePageHost.start("SolverBin");
		final JTextField binField = SwingTestSupport.find(bin.getComponent(), JTextField.class, 0);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return "10010110".equals(binField.getText()); // 150 read at the start
			}
		}));
		set(bin.getContext().getDevice(), "ObjGap", "", 5);
		// Writing ObjGap 5 must redraw the field as 101 (4+1), so the binary display follows the
		// variable and not only the first read.
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return "101".equals(binField.getText());
			}
		}));
		SwingTestSupport.onSwing(() -> bin.terminate());
		// In base 16 the three possible sums are 750 = 0x2EE, 1350 = 0x546 and 500 = 0x1F4, shown
		// in upper case and without a prefix.
		DAControl hex = DevicePageHost.start("SolverHex");
		final JTextField hexField = SwingTestSupport.find(hex.getComponent(), JTextField.class, 0);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return hexField.getText().matches("2EE|546|1F4"); // 600, 1200 or 350 plus 150
			}
		}));
		SwingTestSupport.onSwing(() -> hex.terminate());
	}

	/** Operator precedence, left-to-right powers, unary signs, division by zero, reference syntax. */
	@Test
	public void solverAndPreParserRules() throws Exception {
		// Solver is an inner class, so it needs an ETSolverControl instance, but evaluating plain
		// numbers needs no host.
		ETSolverControl.Solver s = new ETSolverControl().new Solver();
		// Precedence puts the product first, 2+12 = 14; the brackets in the next line turn it into
		// 5*4 = 20.
		assertEquals(14.0, s.solveExp("2+3*4"), 0);
		assertEquals(20.0, s.solveExp("(2+3)*4"), 0);
		// Powers group from the left: (2^3)^2 = 8^2 = 64, whereas grouping from the right would
		// give 2^9 = 512.
		assertEquals(64.0, s.solveExp("2^3^2"), 0);
		// The unary minus binds tighter than ^: (-2)^2 = 4, not -(2^2) = -4.
		assertEquals(4.0, s.solveExp("-2^2"), 0);
		// Division by zero throws IllegalArgumentException with exactly this message.
		try {
			s.solveExp("7/0");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Division by Zero!", e.getMessage());
		}

		// The cast works because DevicePageHost hands back the page control itself. Waiting for
		// 10010110 makes sure ObjGap is known as 150 before PreParser resolves it.
		final ETSolverControl bin = (ETSolverControl) DevicePageHost.start("SolverBin");
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return "10010110".equals(SwingTestSupport.find(bin.getComponent(), JTextField.class, 0).getText());
			}
		}));
		ETSolverControl.PreParser p = bin.new PreParser();
		// Substitution drops the spaces and replaces [ObjGap] by its current value: "( [ObjGap] +
		// 1 ) * 2" becomes "(150+1)*2".
		assertEquals("(150+1)*2", p.substitute("( [ObjGap] + 1 ) * 2"));
		// A reference followed directly by a digit, and a bracket opened or closed without its
		// partner, are rejected with a non-empty message.
		for (String bad : new String[] { "[ObjGap]2", "([ObjGap]", "[ObjGap])" }) {
			try {
				p.substitute(bad);
				fail(bad);
			} catch (IllegalArgumentException e) {
				assertFalse(e.getMessage().isEmpty());
			}
		}
		SwingTestSupport.onSwing(() -> bin.terminate());
	}

	/** A reference used twice is replaced at both places. */
	@Test
	public void substitutesAReferenceUsedTwice() throws Exception {
		final ETSolverControl bin = (ETSolverControl) DevicePageHost.start("SolverBin");
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return "10010110".equals(SwingTestSupport.find(bin.getComponent(), JTextField.class, 0).getText());
			}
		}));
		// Every occurrence is replaced, not only the first: [ObjGap]*[ObjGap] becomes 150*150.
		assertEquals("150*150", bin.new PreParser().substitute("[ObjGap]*[ObjGap]"));
		SwingTestSupport.onSwing(() -> bin.terminate());
	}

	/**
	 * Reads the variable's node and sets the number on the node itself when path is empty, or on
	 * the named child otherwise. It then writes the whole node back. For example, set(device,
	 * "GeneralCfgTrigCtrlBase", "TrigCtrlBase/TrigControl", 1) changes one member of a structured
	 * variable and writes the rest back as read.
	 */
	private static void set(IDADevice device, String variable, String path, int value) {
		IDAVariable v = device.getVariable(variable);
		IDANode node = v.read();
		(path.isEmpty() ? node : node.getChild(path)).setNumber(value);
		v.write(node);
	}
}
