/*
 * Starts each control of stubs/devices/editors.xml through StandInHost and drives it as a user
 * would. It changes the control's Swing components on the Swing thread, writes device variables,
 * and then reads the variables back or inspects the components. setUp starts a timer that disposes
 * every visible JDialog every 100 ms, so that modal error dialogs cannot block a test, and it
 * sends System.out into m_Device to capture what the device prints. tearDown terminates every
 * control that start recorded, on the Swing thread, then stops the timer and restores System.out.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import static de.galrivio.sopas.host.SwingTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalConditionDisplayLine;
import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalConditionParamPanel;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.BuildingBlockFilter;
import de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools.BuildingBlockSorter;
import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.StringTemplatePane;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IParameterGetter;
import de.galrivio.sopas.devices.div05base.frontend.controls.tabletools.IntValue;
import de.galrivio.sopas.host.StandInHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** One test a job: each control of stubs/devices/editors.xml, run as StandInHost runs it. */
public class ControlJobsTest {

	/**
	 * Every control opened through start, so that tearDown can terminate it even when the test
	 * fails.
	 */
	private final List<DAControl> m_Controls = new ArrayList<DAControl>();
	/**
	 * A Swing Timer fires on the Swing thread, so dialogs are disposed there.
	 */
	private Timer m_DialogCloser;
	private PrintStream m_Out;
	/**
	 * A new buffer for each test, because JUnit creates a new instance for every test method.
	 */
	private ByteArrayOutputStream m_Device = new ByteArrayOutputStream();

	@Before
	public void setUp() {
		// error dialogs are modal: close each one that comes up
		m_DialogCloser = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible())
					w.dispose();
		});
		m_DialogCloser.start();
		m_Out = System.out;
		// autoflush is set, so each line printed reaches m_Device at once.
		System.setOut(new PrintStream(m_Device, true));
	}

	@After
	public void tearDown() throws Exception {
		onEdt(() -> {
			for (DAControl c : m_Controls)
				c.terminate();
		});
		m_DialogCloser.stop();
		// Without this, the output of later tests would still go into this test's buffer.
		System.setOut(m_Out);
	}

	private DAControl start(String name) throws Exception {
		DAControl c = (DAControl) StandInHost.start(new File("stubs/devices/editors.xml"), name);
		m_Controls.add(c);
		// An empty round after the start lets the events posted while the control was starting
		// run, so the control is filled before the test looks at it.
		onEdt(() -> { });
		return c;
	}

	/** Runs r on the Swing thread and lets the listeners it triggers run. */
	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// The empty task returns only after the events that r posted have run. Events posted by
		// those events are not awaited.
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static IDANode read(DAControl c, String var) throws Exception {
		// read gives a copy: change the returned node and pass it to write.
		return c.getContext().getDevice().getVariable(var).read();
	}

	private static void write(DAControl c, String var, IDANode n) throws Exception {
		IDAVariable v = c.getContext().getDevice().getVariable(var);
		// The write runs through onEdt, so the control's reaction to it has run before write
		// returns.
		onEdt(() -> v.write(n));
	}

	/**
	 * Fails the test with an AssertionError when no button has this tool tip.
	 */
	private static AbstractButton button(Component root, String toolTip) {
		for (AbstractButton b : find(root, AbstractButton.class))
			if (toolTip.equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no button " + toolTip);
	}

	@Test
	public void performanceBarShowsTheVariable() throws Exception {
		DAControl c = start("PerformanceBar");
		IDANode n = read(c, "ReadingRate");
		// After 77 is written, one label of the control must read "77 %".
		n.setNumber(77);
		write(c, "ReadingRate", n);
		boolean shown = false;
		for (JLabel l : find(c.getComponent(), JLabel.class))
			shown |= "77 %".equals(l.getText());
		assertTrue(shown);
	}

	@Test
	public void enumStringDropDownBoxWritesTheChosenItemAndMarksAMissingOne() throws Exception {
		DAControl c = start("EnumStringDropDownBox");
		JComboBox box = find(c.getComponent(), JComboBox.class).get(0);
		// the enum value 1 is the first choice
		assertEquals("Standard", box.getSelectedItem().toString());
		// The variable gets the chosen item's enum value and not its index: item 2 must write 4.
		onEdt(() -> box.setSelectedIndex(2));
		assertEquals(4, read(c, "OutputMode").getChoice().getValue());
		// Item 3 is an extension string. Choosing it sets UseExtraValue and puts the string,
		// "Custom A", into ExtraValue.
		onEdt(() -> box.setSelectedIndex(3));
		assertTrue(read(c, "OutputModeExt").getChild("UseExtraValue").getBoolean());
		assertEquals("Custom A", read(c, "OutputModeExt").getChild("ExtraValue").getString());
		StringBuffer print = new StringBuffer();
		((EnumStringDropDownBox) c).buildPrintOutput(print, null);
		assertTrue(print.toString().contains("<fo:block>User: Custom A</fo:block>"));
		// Item 6 writes "DATE" into OutputModeDBTag. Item 3 is then chosen again, so that "Custom
		// A" is in use for the next step.
		onEdt(() -> box.setSelectedIndex(6));
		assertEquals("DATE", read(c, "OutputModeDBTag").getChild("ExtraValue").getString());
		onEdt(() -> box.setSelectedIndex(3));

		// the device drops the extension string that is in use
		IDANode ext = read(c, "ExtensionStrings");
		// Renaming entry 0 and cutting the array to one entry leaves "Custom A" out of the
		// extension strings.
		ext.getChild("0").setString("Custom B");
		ext.setArrayLength(1);
		write(c, "ExtensionStrings", ext);
		// the box turns red once the error dialog is closed
		for (int i = 0; i < 30 && !box.getBackground().equals(new Color(0xFFA0A0)); i++) {
			Thread.sleep(100);
			onEdt(() -> { });
		}
		assertEquals(new Color(0xFFA0A0), box.getBackground());
		// The variable keeps "Custom A": the control does not write a replacement for the dropped
		// string.
		assertEquals("Custom A", read(c, "OutputModeExt").getChild("ExtraValue").getString());
	}

	@Test
	public void evalConditionEditorDeletesAndRefusesTooLongConditions() throws Exception {
		DAControl c = start("EvalConditionEditor");
		EvalConditionParamPanel panel = find(c.getComponent(), EvalConditionParamPanel.class).get(0);
		// The editor starts with four conditions. The second button of the third line deletes it,
		// so names drop to 3 and the entry that was fourth, "Both", moves to index 2 together with
		// its condition.
		assertEquals(4, panel.getConditions().size());
		EvalConditionDisplayLine bigObj = find(panel, EvalConditionDisplayLine.class).get(2);
		onEdt(() -> find(bigObj, AbstractButton.class).get(1).doClick());
		IDANode names = read(c, "EvalCondNames");
		assertEquals(3, names.getArrayLength());
		assertEquals("Both", names.getChild("2").getString());
		assertEquals("00&01", read(c, "EvalConds").getChild("2/Condition").getString());

		EvalConditionEditor ed = (EvalConditionEditor) c;
		// Builds "OBJ>=1&OBJ>=2&...&OBJ>=14", fourteen terms: 6 characters for the first, 7 each
		// for 2 to 9 and 8 each for 10 to 14, 102 characters in all.
		StringBuilder tooLong = new StringBuilder("OBJ>=1");
		for (int i = 2; i < 15; i++)
			tooLong.append("&OBJ>=").append(i);
		onEdt(() -> {
			List conds = panel.getConditions();
			conds.add(new EvalCondition("Big", tooLong.toString(), EvalCondition.Relation.OBJECT_RELATED,
				EvalCondition.Type.FREE, 0, EvalCondition.Mode.NORMAL, ed, ed));
			panel.setConditions(conds);
			ed.contentChanged();
		});
		// The long condition is refused, so the names stay at 3.
		assertEquals(3, read(c, "EvalCondNames").getArrayLength());

		DAControl single = start("EvalConditionSingle");
		// EvalConditionSingle reads the same device, so its text begins with the condition "Both"
		// that moved to index 2.
		assertTrue(find(single.getComponent(), JTextArea.class).get(0).getText().startsWith("Both: Long AND Code39"));
	}

	@Test
	public void filterSorterEditorShowsTheStructureAndWritesChangedBlocks() throws Exception {
		DAControl c = start("FilterSorterEditor");
		List<BuildingBlockFilter> filters = find(c.getComponent(), BuildingBlockFilter.class);
		List<BuildingBlockSorter> sorters = find(c.getComponent(), BuildingBlockSorter.class);
		// the palette holds one of each
		assertEquals(2, filters.size());
		assertEquals(2, sorters.size());
		// filters.get(1) is the block this test edits; index 0 is not touched.
		BuildingBlockFilter f = filters.get(1);
		// each mouse event reaches the block once
		assertEquals(1, Arrays.asList(f.getDrawPanel().getMouseListeners()).stream().filter(l -> l == f).count());
		// setValues alone writes nothing. structureChanged makes the editor write the blocks to
		// the device.
		onEdt(() -> {
			f.setValues("CL>=5");
			((FilterSorterEditor) c).structureChanged();
		});
		assertEquals("CL>=5", read(c, "FSParams").getChild("0/Condition").getString());
		// Entry 1 of FSStructure must read 21, a value this test does not set.
		assertEquals(21, read(c, "FSStructure").getChild("1").getNumber().intValue());
	}

	@Test
	public void outFmtSimuEditorRecordsFromTheInputEventAndPlaysThroughTheMethod() throws Exception {
		DAControl c = start("OutFmtSimuEditor");
		// The simulation variable must be active at the start.
		assertTrue(read(c, "OutFmtSimuActive").getBoolean());
		onEdt(() -> button(c.getComponent(), "Record").doClick());
		// Pairs of Type and Data, written one pair per write: even indexes hold the type and odd
		// indexes the data.
		String[] payload = {
			"LOGDT", "I           0,Incr:   100,                      TriggerCtrl, OBJECT,",
			"LOGDT", "F BEGIN, IncAtOrigin: 100, ConSpeed: 2000, ObjID: 1,",
			"LGFNSD", "F",
			"OUTFMT", "F\\x02ABC\\x03" };
		for (int i = 0; i < payload.length; i += 2) {
			IDANode n = read(c, "OutFmtSimuIn");
			n.getChild("Type").setString(payload[i]);
			n.getChild("Data").setString(payload[i + 1]);
			write(c, "OutFmtSimuIn", n);
		}
		// Stop ends the recording, after which the table holds the recorded lines.
		onEdt(() -> button(c.getComponent(), "Stop").doClick());
		// the table view shows the parsed log line
		JTable rows = find(c.getComponent(), JTable.class).get(0);
		// Column 1 of each row is rendered through the table's own renderer, whose component is a
		// JTextField, and the texts are joined with ";". The two LOGDT entries must give the two
		// rows.
		String shown = "";
		for (int r = 0; r < rows.getRowCount(); r++)
			shown += ((JTextField) rows.prepareRenderer(rows.getCellRenderer(r, 1), r, 1)).getText() + ";";
		assertEquals("ConveyorSpeed: speed=2000;TriggerOn: objID=1;", shown);

		// Play, a wait, Stop and another wait give the playback time to invoke the method. The
		// empty round lets the last events run before the captured output is read.
		onEdt(() -> button(c.getComponent(), "Play").doClick());
		Thread.sleep(300);
		onEdt(() -> button(c.getComponent(), "Stop").doClick());
		Thread.sleep(300);
		onEdt(() -> { });
		String out = m_Device.toString();
		// The output must show the invocations with these Types, and STIM must carry the data of
		// the first recorded log line.
		assertTrue(out.contains("{Type=STTREC, Data=F}"));
		assertTrue(out.contains("{Type=STTPLY, Data=F}"));
		assertTrue(out.contains("{Type=STIM, Data=I           0,Incr:   100,"));
		assertTrue(out.contains("{Type=STPPLY, Data=F}"));
	}

	@Test
	public void stringTemplateEditorSavesOnlyLegalTemplatesThatFit() throws Exception {
		DAControl c = start("StringTemplateEditor");
		StringTemplatePane pane = find(c.getComponent(), StringTemplatePane.class).get(0);
		// The template as it stands on the device when the editor opens.
		assertEquals("\\x02[f][$BC]\\x3b[e]\\x03", pane.getStringtemplate());
		StringTemplateEditor ed = (StringTemplateEditor) c;
		onEdt(() -> {
			// focusLost(null) saves, just as when the field loses focus.
			pane.setStringtemplate("\\x02[$CL]ok\\x03");
			ed.focusLost(null);
		});
		assertEquals("\\x02[$CL]ok\\x03", read(c, "OutputTemplate").getString());
		// '<' is outside the allowed pattern, and 201 characters exceed the variable
		String[] refused = { "\\x02a<b\\x03", new String(new char[201]).replace('\0', 'x') };
		// Each refused template must leave the saved value from the step before unchanged.
		for (String s : refused) {
			onEdt(() -> {
				pane.setStringtemplate(s);
				ed.focusLost(null);
			});
			assertEquals("\\x02[$CL]ok\\x03", read(c, "OutputTemplate").getString());
		}
	}

	@Test
	public void stringTemplateWizardSelectorWritesThePickedTemplate() throws Exception {
		DAControl c = start("StringTemplateWizardSelector");
		JComboBox box = find(c.getComponent(), JComboBox.class).get(0);
		// The box starts on item 1. Choosing item 0 must write that template to WizardTemplate.
		assertEquals(1, box.getSelectedIndex());
		onEdt(() -> box.setSelectedIndex(0));
		assertEquals("\\x02[f][$BC][e]\\x03", read(c, "WizardTemplate").getString());
	}

	@Test
	public void stringTemplateWizardAddInfoFillsTheTemplateFromItsPlugins() throws Exception {
		DAControl c = start("StringTemplateWizardAddInfo");
		// The template starts with the placeholder <NAME>, and typing in the name field must
		// replace it with the text typed.
		assertEquals("ST01\\x02<NAME>[$BC]\\x03", read(c, "WizardTemplate").getString());
		JTextField name = find(c.getComponent(), JTextField.class).get(0);
		onEdt(() -> name.setText("DOCK7"));
		assertEquals("ST01\\x02DOCK7[$BC]\\x03", read(c, "WizardTemplate").getString());
	}

	@Test
	public void tableEditorWritesOnAcceptAndLocksCellsByTheCondition() throws Exception {
		DAControl c = start("TableEditor");
		JTable table = find(c.getComponent(), JTable.class).get(0);
		// Column 4 of row 0 holds the delay, 10, and column 0 the output's name.
		IntValue delay = (IntValue) table.getValueAt(0, 4);
		assertEquals(10.0, delay.getValue(), 0);
		assertEquals("Output 1", table.getValueAt(0, 0));
		onEdt(() -> {
			try {
				delay.setValue(55);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// setValue alone does not write: SwitchDelay still reads 10.
		assertEquals(10, read(c, "SwitchDelay").getChild("0").getNumber().intValue());
		onEdt(() -> {
			for (AbstractButton b : find(c.getComponent(), AbstractButton.class))
				if ("Accept".equals(b.getText()))
					b.doClick();
		});
		// Only Accept writes the new delay of 55.
		assertEquals(55, read(c, "SwitchDelay").getChild("0").getNumber().intValue());

		assertTrue(delay.isEditable());
		// Once LFTLock is true, the delay cell is locked while column 2 stays editable, so the
		// lock depends on the column.
		IDANode lock = read(c, "LFTLock");
		lock.setBoolean(true);
		write(c, "LFTLock", lock);
		assertFalse(delay.isEditable());
		assertTrue(((IParameterGetter) table.getValueAt(0, 2)).isEditable());
	}
}
