/*
 * Starts the ETScriptList control and waits up to eight seconds (80 polls of 100 ms) for its first
 * table to fill from the script list the device pushes. It then checks columns 0, 2 and 3 of the
 * first row.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.scriptlist;

import de.galrivio.sopas.host.SwingTestSupport;

import static de.galrivio.sopas.host.SwingTestSupport.find;
import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.host.StandInHost;

import java.io.File;

import javax.swing.JTable;

import org.junit.Test;

public class ETScriptListTest
{
	/** The table shows the scripts the device pushes through the script-list event. */
	@Test
	public void tableShowsPushedScriptList() throws Exception
	{
		ETScriptList list = (ETScriptList) StandInHost.start(new File("stubs/devices/speed.xml"), "ETScriptList");
		JTable table = find(list.getComponent(), JTable.class, 0);
		for (int i = 0; i < 80 && table.getModel().getRowCount() == 0; i++)
			Thread.sleep(100);
		assertEquals("main", table.getModel().getValueAt(0, 0));
		assertEquals("active", table.getModel().getValueAt(0, 2));
		assertEquals("started", table.getModel().getValueAt(0, 3));
		// The control is terminated through onSwing once the row is checked.
		SwingTestSupport.onSwing(() -> list.terminate());
	}
}
