/*
 * Starts the EvalCaseMonitor control from stubs/devices/lms.xml through StandInHost, then checks
 * what its FieldEvalController shows and stores. Before each test, startMonitor reads the
 * monitor's private controller by reflection and takes the device from the monitor's context, so
 * every test begins with a fresh monitor. The tests change device variables and then look at the
 * controller's model, its scanner adapter or its combo boxes. A device write whose listener
 * reaction matters runs on the Swing thread. Empty invokeAndWait calls after it wait until the
 * events that write queued have run, and only then are the assertions made.
 */
package de.galrivio.sopas.control.fieldeditor.sopasaccess.fieldmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.fieldeditor.adapter.fieldmonitor.IFieldMonitorAdapter;
import de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor.EvalCasePanel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor.EvalCaseTablePanel;
import de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor.FieldEvalController;
import de.galrivio.sopas.control.fieldeditor.gui.fieldmonitor.FieldEvalPanel;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.host.StandInHost;

import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class LMSFieldMonitorAdapterTest {

	private IDADevice m_device;
	private FieldEvalController m_controller;

	@Before
	public void startMonitor() throws Exception {
		// The cast holds only while StandInHost.start returns the object the description declares
		// under the name EvalCaseMonitor.
		EvalCaseMonitor monitor = (EvalCaseMonitor) StandInHost.start(new File("stubs/devices/lms.xml"), "EvalCaseMonitor");
		// The controller is a private field of EvalCaseMonitor, so it is read by reflection.
		// setAccessible must come before get, or get throws IllegalAccessException.
		Field f = EvalCaseMonitor.class.getDeclaredField("m_controller");
		f.setAccessible(true);
		m_controller = (FieldEvalController) f.get(monitor);
		m_device = monitor.getContext().getDevice();
	}

	/** The monitor shows the device's eval cases and follows the external I/O switch of the device. */
	@Test
	public void showsEvalCasesAndFollowsExternalIO() throws Exception {
		// The description must declare four eval cases, and external I/O must start enabled, for
		// the switch below to be seen.
		assertEquals(4, m_controller.getScannerAdapter().retrieveEvalCases().length);
		assertTrue(m_controller.getModel().isExternalIOActive());
		// read returns a copy, so setting off to false changes nothing on the device until write
		// is called with it.
		final IDAVariable extIO = m_device.getVariable("LFEextIOenabled");
		final IDANode off = extIO.read();
		off.setBoolean(false);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				extIO.write(off);
			}
		});
		// The Swing event queue runs its events in the order they were posted. This empty task
		// therefore returns only after the events posted by the write above have run; asserting
		// without it could still see external I/O as active.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// the device tells its listeners after the write's event
			}
		});
		assertFalse(m_controller.getModel().isExternalIOActive());
	}

	/** A radial field is stored into aFieldRad of the selected field, not as a rectangle. */
	@Test
	public void storesRadialFieldAsRadial() throws Exception {
		IFieldMonitorAdapter adapter = m_controller.getScannerAdapter();
		// Entry 5 of the field list must be a radial field. Its end distance is changed before
		// storing so that the stored value can be told apart.
		FieldData radial = adapter.retrieveFieldData()[5];
		assertEquals(FieldData.TYPE_RADIAL, radial.getType());
		radial.getFieldRad().setEndDist(3000);
		// The selected field index is set to 5 on the device so that the store goes to field005,
		// which the assertions read back. The write is made off the Swing thread because no
		// listener reaction is awaited here.
		IDAVariable selected = m_device.getVariable("uiSelectedFieldIdx");
		IDANode index = selected.read();
		index.setNumber(Integer.valueOf(5));
		selected.write(index);
		adapter.storeFieldData(radial);
		IDANode field = m_device.getVariable("field005").read();
		// setEndDist(3000) must arrive in the first radial entry's uiMaxDist. uiFirstAngle must
		// read 135, a value this test never sets, so the store has to keep the values it was not
		// asked to change.
		assertEquals(3000, field.getChild("aFieldRad/0/uiMaxDist").getNumber().intValue());
		assertEquals(135, field.getChild("aFieldRad/0/uiFirstAngle").getNumber().intValue());
	}

	/** New eval case data keep the case and the output the user picked. */
	@Test
	public void keepsSelectedCaseAndOutputWhenEvalCasesChange() throws Exception {
		// The combo boxes sit in private fields of private panels, so each step of the chain names
		// the class that declares the field.
		Object panel = field(FieldEvalController.class, m_controller, "m_fieldEvalPanel");
		final JComboBox cases = (JComboBox) field(EvalCasePanel.class, field(FieldEvalPanel.class, panel, "m_evalCasePanel"), "m_evalCaseBox");
		final JComboBox outputs = (JComboBox) field(EvalCaseTablePanel.class, field(FieldEvalPanel.class, panel, "m_evalCaseTablePanel"), "m_outputBox");
		// Changing the comment of eval case 0 is enough to make the device send new eval case data
		// to the panel.
		final IDAVariable param = m_device.getVariable("aEvalCaseParam");
		final IDANode changed = param.read();
		changed.getChild("0/sComment").setString("changed");
		// Picking the case and the output and writing the new data in one Swing task makes sure
		// the user's choice is already in place when the new data arrive.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				cases.setSelectedIndex(2);
				outputs.setSelectedIndex(1);
				param.write(changed);
			}
		});
		// There are two empty rounds, because each round only waits for the events posted before
		// it. The device's notice is queued by the write, and the refill of the boxes is queued by
		// that notice.
		for (int i = 0; i < 2; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// the device tells its listeners, then the panel refills its boxes
				}
			});
		}
		// After the refill, case 2 and output 1 must still be selected; a box that was refilled
		// and reset would read 0 here.
		assertEquals(2, cases.getSelectedIndex());
		assertEquals(1, outputs.getSelectedIndex());
	}

	/**
	 * getDeclaredField looks only in the class passed as c and not in its superclasses, so c must
	 * be the class that declares the field, not the runtime class of o.
	 */
	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
