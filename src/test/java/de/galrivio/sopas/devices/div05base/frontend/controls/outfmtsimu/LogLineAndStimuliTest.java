/*
 * Runs the output-format simulation in both directions. Model lines are formatted into stimulus
 * strings, and those strings are parsed back into a model. XMLTextModel holds header, XML lines
 * and footer; StimuliFormatter reads the lines in order, and LogLineParser appends parsed lines. A
 * model to be compared must get its header before parsing and its footer after, because content()
 * cuts exactly three header lines and one footer line.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Log-line parsing and stimuli formatting: the stimuli of a model parse back into the same model. */
public class LogLineAndStimuliTest {

	/**
	 * Speed and trigger-on sit at increment 65530, while the code and trigger-off sit at 12 and
	 * 40, after the counter has wrapped.
	 */
	private static final String SPEED = "  <ConveyorSpeed atIncrement=\"65530\" speed=\"2000\"/>";
	private static final String TRIG_ON = "  <TriggerOn     atIncrement=\"65530\" objID=\"7\"/>";
	private static final String CODE_1D = "  <Code1D        atIncrement=\"12\" objID=\"7\" content=\"ABC123\" type=\"Code_39\""
		+ " x=\"1\" y=\"2\" z=\"3\" deviceID=\"4\" multiRead=\"2\"   xCenterClosest=\"5\" yCenterClosest=\"6\" zCenterClosest=\"7\""
		+ " distanceTolerance=\"8\" focus=\"9\" objectDistance=\"10\" x1=\"11\" y1=\"12\" x2=\"13\" y2=\"14\" x3=\"15\" y3=\"16\""
		+ " x4=\"17\" y4=\"18\" direction=\"backward\" appendDirection=\"forward\" status=\"1\"/>";
	private static final String TRIG_OFF = "  <TriggerOff    atIncrement=\"40\" objID=\"7\"/>";

	/**
	 * sortInNewLine puts each line in increment order, so the order of the arguments does not
	 * matter.
	 */
	private static XMLTextModel model(String... lines) {
		XMLTextModel m = new XMLTextModel();
		m.initialize(null);
		for (String l : lines)
			m.sortInNewLine(l);
		return m;
	}

	/**
	 * The last element of the split is the footer line.
	 */
	private static List<String> content(IModel m) {
		String[] all = m.toString().split("\n");
		// three header lines and the footer
		return Arrays.asList(all).subList(3, all.length - 1);
	}

	@Test
	public void stimuliParseBackIntoTheModelAcrossTheIncrementWrap() {
		// The lines are given out of order on purpose; four model lines yield three stimulus
		// strings.
		XMLTextModel m = model(TRIG_OFF, CODE_1D, SPEED, TRIG_ON);
		StimuliFormatter f = new StimuliFormatter();
		List stimuli = f.createStimuliStringsFromModel(m);
		assertEquals(3, stimuli.size());

		XMLTextModel back = new XMLTextModel();
		back.initialize(null);
		back.clear();
		back.putHeader();
		new LogLineParser().parseLogLinesToModel(stimuli, back);
		back.putFooter();
		// The lines at 65530 come before those at 12 and 40, so sorting follows the wrap and not
		// the raw numbers.
		assertEquals(Arrays.asList(SPEED, TRIG_ON, CODE_1D, TRIG_OFF), content(back));

		// post stimuli commands go on from the last increment and wrap at 65535
		assertTrue(f.createPostStimuliIncrementCommand().startsWith(String.format("%12d,Incr:%6d,", 150, 140)));
	}

	@Test
	public void codeContentWithMarkupCharactersKeepsTheModelValid() {
		StimuliFormatter f = new StimuliFormatter();
		String line = (String) f.createStimuliStringsFromModel(model(CODE_1D)).get(0);
		XMLTextModel back = new XMLTextModel();
		back.initialize(null);
		back.clear();
		back.putHeader();
		// The code content is swapped for text holding &, < and quotes. The assertion then checks
		// that the same text comes out of the model again, so these characters are carried through
		// the XML model intact.
		new LogLineParser().parseLogLinesToModel(Arrays.asList(line.replace("BC: ABC123", "BC: R&D <\"5\">")), back);
		back.putFooter();
		List stimuli = f.createStimuliStringsFromModel(back);
		assertEquals(1, stimuli.size());
		assertTrue(((String) stimuli.get(0)).contains(", BC: R&D <\"5\">,"));
	}

	@Test
	public void aBlankLineDoesNotStopTheSortByIncrement() {
		XMLTextModel m = new XMLTextModel();
		m.initialize(null);
		m.clear();
		m.putHeader();
		m.putXMLLine(TRIG_OFF);
		m.putXMLLine("");
		m.putXMLLine(CODE_1D);
		m.putFooter();
		// The blank line does not stop the sort: CODE_1D at 12 still moves ahead of TRIG_OFF at
		// 40, and the blank line ends up last.
		m.sortLinesByIncrement();
		assertEquals(Arrays.asList(CODE_1D, TRIG_OFF, ""), content(m));
	}

	@Test
	public void brokenLinesAreDroppedAndUnknownCodeTypesGiveNoStimulus() {
		XMLTextModel back = new XMLTextModel();
		back.initialize(null);
		back.clear();
		// No header is put here, so the line count covers only parsed lines. Both the non-log line
		// and the log line with an unreadable tail are dropped.
		new LogLineParser().parseLogLinesToModel(Arrays.asList("no log line", "           0,Incr:    1, garbage"), back);
		assertEquals(0, back.getNumOfLines());

		XMLTextModel m = model(CODE_1D.replace("Code_39", "NoSuchCode"), TRIG_ON);
		// The line with an unknown code type gives no stimulus, so only TRIG_ON counts.
		assertEquals(1, new StimuliFormatter().createStimuliStringsFromModel(m).size());
	}
}
