/*
 * Runs the dynamic parameter page on a simulated device whose AppIdXml variable holds the appid
 * document as a byte array. The page lists the parameters in a JTable and writes an edited value
 * back into the variable. When it finds the variable empty, it puts the default document there
 * instead.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.DevicePageHost;
import de.galrivio.sopas.host.SwingTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class ETDynamicParameterTest {

	/** The appid XML of the device variable is listed; an edited value is written back to the variable. */
	@Test
	public void editsAppidOfDeviceVariable() throws Exception {
		final DAControl page = DevicePageHost.start("DynamicParameter");
		// the page is drawn anew after each change of the variable: look the table up on the Swing thread
		SwingTestSupport.onSwing(new Callable<Object>() {
			public Object call() {
				JTable table = SwingTestSupport.find(page.getComponent(), JTable.class, 0);
				assertEquals(3, table.getRowCount());
				assertEquals("ConveyorSpeed", ((JLabel) table.getValueAt(0, 0)).getText());
				assertEquals("Multi", ((ParameterType) table.getValueAt(1, 1)).getActual());
				// editCellAt opens the text editor of the value column, and stopCellEditing
				// commits 3.5, which the page writes to AppIdXml.
				table.editCellAt(0, 1);
				((JTextField) table.getEditorComponent()).setText("3.5");
				table.getCellEditor().stopCellEditing();
				return null;
			}
		});
		// The variable is an array node with one child per byte, named by index. Each child's
		// number is cut to a byte, and the bytes are decoded as UTF-8.
		IDANode bytes = page.getContext().getDevice().getVariable("AppIdXml").read();
		byte[] data = new byte[bytes.getArrayLength()];
		for (int i = 0; i < data.length; i++) {
			data[i] = bytes.getChild(String.valueOf(i)).getNumber().byteValue();
		}
		String xml = new String(data, StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<Type Tp=\"Scalar\" DefVal=\"1.5\" Val=\"3.5\">"));
		// The parameters that were not edited keep their values, here Dock 4.
		assertTrue(xml, xml.contains("Val=\"Dock 4\""));

		// an empty variable gets the default appid document
		final IDAVariable variable = page.getContext().getDevice().getVariable("AppIdXml");
		SwingTestSupport.onSwing(new Callable<Object>() {
			public Object call() {
				IDANode empty = variable.read();
				// Setting the array length to 0 empties the variable; the write happens on the
				// Swing thread like the page's own updates.
				empty.setArrayLength(0);
				variable.write(empty);
				return null;
			}
		});
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				JTable shown = SwingTestSupport.find(page.getComponent(), JTable.class, 0);
				return shown.getRowCount() == 1 && "Parameter1".equals(((JLabel) shown.getValueAt(0, 0)).getText());
			}
		}));
		// The page also writes the default document back, so the variable is no longer empty.
		assertTrue(variable.read().getArrayLength() > 0);
		SwingTestSupport.onSwing(new Callable<Object>() {
			public Object call() {
				page.terminate();
				return null;
			}
		});
	}
}
