/*
 * Exercises the eval-condition grammar without a running control. EvalConditionParser turns text
 * into an Element tree that prints back either as device text or as readable text. EvalCondition
 * and IDAEvalConditionFromSopasVar map combination conditions between condition names and the
 * device's index notation. PROPS and TAGS supply the texts and tags the parser is given. The
 * device-backed tests load the editors stub and change its nodes in memory before building
 * conditions from them.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.StandInDevice;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.Element;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.tree.EvalConditionParser;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IPropertiesProvider;

import java.awt.Image;
import java.io.File;

import org.junit.Test;

/** Eval-condition parsing and printing, the rules the EvalConditionEditor job rests on. */
public class EvalConditionRulesTest {

	private static final IPropertiesProvider PROPS = new IPropertiesProvider() {
		// Only TX_DBTAG_CL gets a caption, and any other key without the TX_SF_EVCND_ prefix gives
		// null; that prefix is 12 characters long, which is what substring(12) cuts off.
		public String getText(String key) {
			// the operator words are the key's last part: TX_SF_EVCND_AND gives AND
			return key.equals("TX_DBTAG_CL") ? "Code length" : key.startsWith("TX_SF_EVCND_") ? key.substring(12) : null;
		}

		// Returns the default as given, so any text asked for with a fallback shows that fallback.
		public String getText(String key, String def) {
			return def;
		}

		public Image getImage(String key) {
			return null;
		}
	};

	private static final DBTagProvider TAGS = DBTagProvider.createFromString("sc15xBC,nc14xCL,nc13xVAL,no24xOBJ", PROPS);
	private static final IDBTagProviderProvider TAG_PROVIDER = () -> TAGS;

	/**
	 * With combination set, the operands are names of other conditions, such as Long and Short
	 * below, rather than tag comparisons.
	 */
	private static Element parse(String s, boolean combination) {
		return EvalConditionParser.Parse(s, combination, PROPS, TAG_PROVIDER);
	}

	@Test
	public void expressionsParseWithPrecedenceAndPrintBack() {
		// & binds tighter than |, so the root is the OR of (CL>=8&CL<=20) and the negation; the
		// printed form drops the parentheses around the single comparison OBJ=3.
		Element e = parse("CL>=8&CL<=20|!(OBJ=3)", false);
		assertTrue(e.isOr());
		assertEquals("CL>=8&CL<=20|!OBJ=3", e.toEvalCondString());
		assertEquals("(Code length \u2265 8) AND (Code length \u2264 20) OR NOT (OBJ = 3)", e.toPrettyPrintEvalCondString());
		assertTrue(parse("CL>=8", false).isCodeRelated());
		// A trailing operator or an unclosed parenthesis gives null rather than a partial tree.
		assertNull(parse("CL>=8&", false));
		assertNull(parse("(CL>=8", false));
	}

	@Test
	public void negatedXorOperandsCancelAndTrailingInputIsRefused() {
		// Since !a ^ !b equals a ^ b, the two negations cancel and the printed form has none.
		assertEquals("CL>=8^OBJ=3", parse("!CL>=8^!OBJ=3", false).toEvalCondString());
		// Input left over after a complete expression, here a stray closing parenthesis, is
		// refused with null; combination mode refuses a trailing operator the same way.
		assertNull(parse("CL>=8)", false));
		assertNull(parse("Long&", true));
	}

	@Test
	public void combinationsNameOtherConditions() {
		Element e = parse("Long^Short", true);
		assertTrue(e.isXor());
		assertEquals("Long^Short", e.toEvalCondString());
		// Both combines Long and Short; renaming Short to Tiny rewrites only that operand of the
		// stored condition.
		EvalCondition both = new EvalCondition("Both", "Long&Short", EvalCondition.Type.COMBINATION, EvalCondition.Mode.NORMAL, PROPS, TAG_PROVIDER);
		assertTrue(both.isDependantOnOtherCondition("Short"));
		both.replaceConditionPart("Short", "Tiny");
		assertEquals("Long&Tiny", both.getCondition());
	}

	/** A combination's hex indices count the device's table positions, unused slots included. */
	@Test
	public void combinationIndicesCountUnusedDeviceSlots() throws Exception {
		StandInDevice device = StandInDevice.load(new File("stubs/devices/editors.xml"));
		IDANode names = device.getVariable("EvalCondNames").read();
		IDANode conds = device.getVariable("EvalConds").read();
		// Clearing the name of slot 0 leaves that slot unused, so device slot 3 lands at all[2],
		// one place earlier than in the next test, while its indices 01 and 02 still name device
		// slots 1 and 2.
		names.getChild("0").setString("");
		conds.getChild("3/Condition").setString("01&02");
		EvalCondition[] all = new IDAEvalConditionFromSopasVar(conds, names, PROPS, TAG_PROVIDER).getAllConditions();
		assertEquals("Code39&BigObj", all[2].getCondition());
	}

	/** A combination part that names no loaded condition is kept, on reading and on writing. */
	@Test
	public void combinationPartsWithoutAConditionAreKept() throws Exception {
		StandInDevice device = StandInDevice.load(new File("stubs/devices/editors.xml"));
		IDANode names = device.getVariable("EvalCondNames").read();
		IDANode conds = device.getVariable("EvalConds").read();
		// 00 is slot 0, named Long in the stub, and no loaded condition sits at 05, so that part
		// stays as the text 05.
		conds.getChild("3/Condition").setString("00&05");
		EvalCondition[] all = new IDAEvalConditionFromSopasVar(conds, names, PROPS, TAG_PROVIDER).getAllConditions();
		assertEquals("Long&05", all[3].getCondition());
		// On writing, the name Code39 turns back into its slot index 01, and Gone, which names no
		// condition, is written as it stands.
		all[3].setCondition("Code39|Gone");
		IDAEvalConditionFromSopasVar.toSopasNodes(all, names, conds, new StringBuffer());
		assertEquals("01|Gone", conds.getChild("3/Condition").getString());
	}
}
