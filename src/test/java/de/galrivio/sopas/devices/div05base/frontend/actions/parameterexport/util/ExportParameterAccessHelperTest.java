package de.galrivio.sopas.devices.div05base.frontend.actions.parameterexport.util;

import static de.galrivio.sopas.devices.div05base.frontend.actions.ActionTestSupport.action;
import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.device.api.DAUserLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The command list of the export for each option (the writes come in no fixed order: sorted here). */
public class ExportParameterAccessHelperTest {

	private static List<String> list(IDAActionContext context, boolean framing, boolean onlyChanged, boolean login,
			boolean save) {
		@SuppressWarnings("unchecked")
		List<String> l = ExportParameterAccessHelper.createExportableList(context, framing, true, onlyChanged, login, save, true);
		int first = onlyChanged ? 1 : 0, last = l.size() - (save ? 1 : 0);
		Collections.sort(l.subList(first + (login ? 1 : 0), last - (login ? 1 : 0)));
		return l;
	}

	@Test
	public void eachOptionAddsItsCommands() throws Exception {
		IDAActionContext context = action("actions.xml", "LFTLockListener").getContext();
		List<String> writes = Arrays.asList("sWN Mode 0", "sWN Offsets 2 1 2", "sWN ParamName 6 Gate 1", "sWN ScanFreq 32");
		assertEquals(writes, list(context, false, false, false, false));
		// only changed parameters: the factory defaults first, Mode (at its default) left out
		assertEquals(Arrays.asList("sMN mSCloadfacdef", "sWN Offsets 2 1 2", "sWN ParamName 6 Gate 1", "sWN ScanFreq 32"),
				list(context, false, true, false, false));

		List<String> expected = new ArrayList<String>(writes);
		expected.add("sMN mEEwriteall");
		assertEquals(expected, list(context, false, false, false, true));

		context.getDevice().login(DAUserLevel.SERVICE, "servicelevel");
		expected.add(0, "sMN SetAccessMode 4 <ACCESS_MODE_PASSWORD_4>");
		expected.add("sMN Run");
		assertEquals(expected, list(context, false, false, true, true));

		List<String> framed = list(context, true, false, true, true);
		for (int i = 0; i < expected.size(); i++) {
			assertEquals("\u0002" + expected.get(i) + "\u0003", framed.get(i));
		}
	}
}
