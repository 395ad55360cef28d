/*
 * Tests one wizard page of stubs/devices/mdw.xml at a time through MDWHost. Each test starts a
 * page, then drives its Swing controls on the event thread or sets device variables directly. It
 * calls settle to let the page react, then checks the values written to the MSC or to a sub-device
 * fetched with device(). start keeps the control and its main device in fields that every helper
 * reads, and the @After method stops that control. Tests that open a second page stop the first
 * one themselves, because start overwrites the field.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import static de.galrivio.sopas.devices.msc800.frontend.controls.mdw.MDWHost.device;
import static de.galrivio.sopas.devices.msc800.frontend.controls.mdw.MDWHost.num;
import static de.galrivio.sopas.devices.msc800.frontend.controls.mdw.MDWHost.set;
import static de.galrivio.sopas.devices.msc800.frontend.controls.mdw.MDWHost.settle;
import static de.galrivio.sopas.devices.msc800.frontend.controls.mdw.MDWHost.text;
import static de.galrivio.sopas.host.SwingTestSupport.button;
import static de.galrivio.sopas.host.SwingTestSupport.find;
import static de.galrivio.sopas.host.SwingTestSupport.onSwing;
import static de.galrivio.sopas.host.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.multidevicewizard.api.IMDWControlContext;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/** One run per wizard page of stubs/devices/mdw.xml (MSC800 in the dock door application). */
public class MDWPagesTest {

	/**
	 * Only the most recently started page is held here; an earlier page is reachable only if the
	 * test stopped it before starting the next.
	 */
	private DAControl m_control;
	private IDADevice m_msc;

	/**
	 * The device is taken from the control's context, so num(m_msc, ...) reads the variables of
	 * the page just started.
	 */
	private DAControl start(String name) throws Exception {
		m_control = MDWHost.start("mdw.xml", name);
		m_msc = m_control.getContext().getDevice();
		return m_control;
	}

	@After
	public void stop() throws Exception {
		// Null when a test never starts a page, as in releaseOffsetBands.
		if (m_control != null) {
			MDWHost.stop(m_control);
		}
	}

	/**
	 * Sets the whole text in one event-thread call and then settles, so the page's reaction to the
	 * new text is finished before the caller asserts.
	 */
	private void type(final JTextField field, final String text) throws Exception {
		onSwing(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
		settle(m_control);
	}

	@Test
	public void applicationPageWritesTheTunnelParameters() throws Exception {
		start("MDWApplicationConfig");
		// The boxes are picked by their index among all combo boxes in the page; index 3 is the
		// sorter, which starts hidden.
		final JComboBox application = find(m_control.getComponent(), JComboBox.class, 0);
		final JComboBox sorter = find(m_control.getComponent(), JComboBox.class, 3);
		assertFalse(sorter.isVisible());
		assertFalse(find(m_control.getComponent(), JComboBox.class, 2).isVisible()); // OPS V2D type
		onSwing(new Runnable() {
			public void run() {
				application.setSelectedIndex(0); // Alis
			}
		});
		settle(m_control);
		// Choosing the first application shows the sorter and the legal-for-trade box.
		assertTrue(sorter.isVisible());
		assertTrue(button(m_control.getComponent(), JCheckBox.class, "Legal for trade").isVisible());
		onSwing(new Runnable() {
			public void run() {
				application.setSelectedIndex(2); // RFID tunnel
			}
		});
		settle(m_control);
		// Selecting the RFID tunnel writes a whole set of values at once, to the MSC as well as to
		// the RFU.
		assertEquals(4, num(m_msc, "AppApplication"));
		assertEquals(600, num(m_msc, "AppObjectGap"));
		assertEquals(600, num(m_msc, "LabelAssMax"));
		assertEquals(200, num(m_msc, "MinTolerance3D"));
		assertEquals(400, num(m_msc, "MaxTolerance3D"));
		assertEquals(120, num(m_msc, "FiltRepBufSize")); // 2 * 60 tags
		assertEquals(2, num(m_msc, "FiltRepTimeOut")); // 5 / 2.5 m/s
		assertEquals(4, num(device(m_control, "RFU"), "LPprofile"));
		assertTrue(text(device(m_control, "RFU"), "ADconfig1").contains("gain=20"));
		// Leaving the first application hides the sorter again.
		assertFalse(sorter.isVisible());
	}

	@Test
	public void prepareProjectListsTheCanNodes() throws Exception {
		start("MDWPrepareProject");
		final JTable table = find(m_control.getComponent(), JTable.class, 0);
		// Waits for the CAN node table to fill, since the page lists the nodes after it opens.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() >= 2;
			}
		}));
		assertEquals(0, num(m_msc, "CreateProjectAndCANConfigActive"));
		assertTrue(text(m_msc, "NetSlaveList").startsWith("2,3"));
	}

	@Test
	public void loginScanLoadsTheSubDeviceAndFreesTheButton() throws Exception {
		start("MDWLoginDialog");
		final JButton scan = button(m_control.getComponent(), JButton.class, "Scan, add and log in");
		final JTable table = find(m_control.getComponent(), JTable.class, 0);
		onSwing(new Runnable() {
			public void run() {
				scan.doClick();
			}
		});
		// Settles on each poll so pending work runs, and passes only when both the seven rows are
		// there and the scan button is enabled again.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				settle(m_control);
				return table.getRowCount() == 7 && scan.isEnabled();
			}
		}));
		assertEquals(7, ((IMDWControlContext) m_control.getContext()).getDevices().size());
	}

	@Test
	public void lectorPositionsFollowTheDeviceIds() throws Exception {
		start("MDWLectorPosition");
		// The positions are written just by opening the page; the comments give the device ids the
		// values follow.
		assertEquals(100, num(device(m_control, "V2D632F"), "ScannerPosYCoord")); // id 4
		assertEquals(250, num(device(m_control, "V2D632R"), "ScannerPosYCoord")); // id 7
		assertEquals(1200, num(m_msc, "ScannerPosXCoord"));
	}

	@Test
	public void encoderResolutionSetsMultiplierOrDivider() throws Exception {
		start("MDWIncrementConfigEncoder");
		assertEquals(0, num(m_msc, "IncrSource")); // dock door: fixed velocity
		set(m_msc, "AppApplication", 0);
		set(m_msc, "EncResolution", 80f); // 80 / (10 * 2^1)
		assertEquals(4, num(m_msc, "IncrMultiplier"));
		assertEquals(2, num(m_msc, "IncrPreProcess"));
		set(m_msc, "EncResolution", 2.5f); // 10 * 2 / 2.5
		assertEquals(8, num(m_msc, "IncrDivider"));
		assertEquals(1, num(m_msc, "IncrPreProcess"));
		set(m_msc, "EncResolution", 10f);
		assertEquals(2, num(m_msc, "IncrSource"));
		assertEquals(1, num(m_msc, "IncrDistribute"));
		// The ICR's distance only updates after settle, unlike the MSC values above.
		settle(m_control);
		assertEquals("0.5", text(device(m_control, "ICR"), "IncrDistance"));
	}

	@Test
	public void releasePointAndAntennasFollowTheTunnel() throws Exception {
		start("ObjectReleasPointUpdatingAtPositionField");
		// 2900 is the value before any application is chosen.
		assertEquals(2900, num(m_msc, "ObjectReleasePoint"));
		set(m_msc, "AppApplication", 4);
		settle(m_control);
		assertEquals(3000 - 750, num(m_msc, "ObjectReleasePoint"));
		set(m_msc, "OutputSendingPointReference", 1); // plus MaxObjectLength 800
		settle(m_control);
		assertEquals(3000 - 1550, num(m_msc, "ObjectReleasePoint"));
		set(m_msc, "OutputSendingPointDistance", 2000L);
		settle(m_control);
		// Without the lower limit the result would drop below 1000.
		assertEquals(1000, num(m_msc, "ObjectReleasePoint")); // never below 1000
		// Stopped here because start replaces m_control, and the @After method would then stop
		// only the second page.
		MDWHost.stop(m_control);

		start("AntennaPosUpdating");
		set(m_msc, "AppApplication", 4);
		settle(m_control);
		assertEquals(600, num(m_msc, "RFIDAntennaPosition1"));
		assertEquals(2300 + 750, num(m_msc, "OutputSendingPointDistance"));
		type(find(m_control.getComponent(), JTextField.class, 0), "150");
		assertEquals(750, num(m_msc, "RFIDAntennaPosition4"));
		// Typing 150 raises OutputSendingPointDistance by exactly 150, from 2300 + 750 to 2300 +
		// 150 + 750.
		assertEquals(2300 + 150 + 750, num(m_msc, "OutputSendingPointDistance"));
	}

	@Test
	public void typedAtPositionIsWrittenWhole() throws Exception {
		start("ObjectReleasPointUpdatingAtPositionField");
		final JTextField field = find(m_control.getComponent(), JTextField.class, 0);
		final List<String> written = new CopyOnWriteArrayList<String>();
		// Records every value written to the variable, so the test can see any partial value sent
		// while typing.
		m_msc.getVariable("OutputSendingPointDistance").addVariableListener(new DAVariableListener() {
			public void valueChanged(IDAVariable variable, IDANode node) {
				written.add(String.valueOf(node));
			}
		});
		onSwing(new Runnable() {
			public void run() {
				// Selecting everything makes the first key replace the old value; each later key
				// then goes in at the caret, building "4500".
				field.selectAll();
			}
		});
		for (final String key : new String[] { "4", "5", "0", "0" }) {
			onSwing(new Runnable() {
				public void run() {
					field.replaceSelection(key); // as typed, one key at a time
				}
			});
			settle(m_control);
		}
		onSwing(new Runnable() {
			public void run() {
				// Calls the listeners directly because a test run has no real keyboard focus to
				// take away.
				for (FocusListener l : field.getFocusListeners()) {
					l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST)); // the user leaves the field
				}
			}
		});
		settle(m_control);
		// Exactly one write, of the whole "4500", proves that the partial texts 4, 45 and 450
		// never reach the device.
		assertEquals(Arrays.asList("4500"), written);
		assertEquals(4400, num(m_msc, "ObjectReleasePoint"));
	}

	@Test
	public void releaseOffsetBands() {
		// A static calculation that needs no device; 200 and 201 land in different bands, and the
		// last two cases show the result pulled into a range.
		assertEquals(100, ObjectReleasPointUpdatingAtPositionField.DIFF_RELEASE_OUT(20, 1000));
		assertEquals(750, ObjectReleasPointUpdatingAtPositionField.DIFF_RELEASE_OUT(60, 2500));
		assertEquals(400, ObjectReleasPointUpdatingAtPositionField.DIFF_RELEASE_OUT(120, 1000));
		assertEquals(600, ObjectReleasPointUpdatingAtPositionField.DIFF_RELEASE_OUT(200, 1000));
		assertEquals(800, ObjectReleasPointUpdatingAtPositionField.DIFF_RELEASE_OUT(201, 1000));
		assertEquals(150, ObjectReleasPointUpdatingAtPositionField.DIFF_RELEASE_OUT(30, 1100)); // 165 down to 150
		assertEquals(50, ObjectReleasPointUpdatingAtPositionField.DIFF_RELEASE_OUT(100, 100)); // 30 raised to 50
	}

	@Test
	public void conveyorWidthAndObjectHeightGoToTheReaders() throws Exception {
		start("EdgeUpdatingConveyorWidthField");
		type(find(m_control.getComponent(), JTextField.class, 0), "1000");
		IDADevice v2d = device(m_control, "V2D632R");
		// A conveyor width of 1000 gives reading limits from -50 to 1050, a 50 margin on each
		// side.
		assertEquals(1050, num(v2d, "RCReadingAreaLimY2"));
		assertEquals(-50, num(v2d, "RCReadingAreaLimY1"));
		MDWHost.stop(m_control);

		start("ScanningHeightUpdatingObjectHeightField");
		type(find(m_control.getComponent(), JTextField.class, 0), "1200");
		v2d = device(m_control, "V2D632F");
		// An object height of 1200 gives an upper Z limit of 1250, and the lower limit is 0.
		assertEquals(1250, num(v2d, "RCReadingAreaLimZ2"));
		assertEquals(0, num(v2d, "RCReadingAreaLimZ1"));
	}

	@Test
	public void focusControlConfiguresTheOpsReaders() throws Exception {
		start("MDWLectorFocusControl");
		set(m_msc, "AppApplication", 6);
		set(m_msc, "ScannerPosZCoord", 1200);
		settle(m_control);
		assertEquals(1, num(m_msc, "FocusControlMLGDistribute")); // TX_CAN_1
		assertEquals(1, num(m_msc, "FocusControlSrc")); // TX_FOCUS_SRC_DI
		IDADevice v2d = device(m_control, "V2D632R");
		// With the scanner at a Z of 1200, the focus position is 1170, 30 below it.
		assertEquals(1170, num(v2d, "FocusPosition"));
		assertEquals(1, num(v2d, "FocusControlMode")); // TX_DYNAMIC_FOCUS
	}

	@Test
	public void ftpPageSetsTheCameraUp() throws Exception {
		start("MDWFTPGBitConfig");
		IDADevice icr = device(m_control, "ICR");
		assertEquals("Camera", text(icr, "PCFTPUsername"));
		assertEquals(3, num(icr, "IACondition"));
		assertEquals(50, num(icr, "IAJpegQuality"));
		assertEquals(0, num(m_msc, "IACondition")); // no camera selected: IsFtpGBitConfigActive is false
	}

	@Test
	public void rssiPageAveragesTheTagsOnTheObject() throws Exception {
		start("MDWDockDoorRSSI");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return num(m_msc, "RFIDObjectRSSI") == 62; // (60 + 65) / 2
			}
		}));
		// The fourth text field holds the transmit power, which goes into the RFU's ADconfig4
		// text.
		type(find(m_control.getComponent(), JTextField.class, 3), "30");
		assertTrue(text(device(m_control, "RFU"), "ADconfig4").contains("txpower=30"));
	}

	@Test
	public void dockDoorWritesAndTeachesTheLmsFields() throws Exception {
		start("MDWDockDoorTriggerLMS");
		IDADevice lms = device(m_control, "LMS");
		assertTrue(text(lms, "field000").contains("ReadingGate"));
		assertTrue(text(lms, "aEvalCaseParam").contains("ObjectTrigRight"));
		assertEquals(4650, num(m_msc, "DDPortalSize"));
		// The field is kept before teaching, so the check below proves that the teach step
		// replaced the rectangle.
		String rectangle = text(lms, "field000");
		final JButton teach = button(m_control.getComponent(), JButton.class, "Teach contour");
		onSwing(new Runnable() {
			public void run() {
				teach.doClick();
			}
		});
		settle(m_control);
		assertFalse(rectangle.equals(text(lms, "field000")));
	}

	@Test
	public void trackingOutputWritesToleranceAndReference() throws Exception {
		start("MDWTrackingOutputConfig");
		type(find(m_control.getComponent(), JTextField.class, 0), "250");
		assertEquals(250, num(m_msc, "LabelAssMax"));
		final JComboBox referedTo = find(m_control.getComponent(), JComboBox.class, 1);
		onSwing(new Runnable() {
			public void run() {
				referedTo.setSelectedIndex(1);
			}
		});
		settle(m_control);
		assertEquals(1, num(m_msc, "OutputSendingPointReference"));
	}

	@Test
	public void toleranceOutOfRangeIsShownRed() throws Exception {
		start("MDWTrackingOutputConfig");
		JTextField tolerance = find(m_control.getComponent(), JTextField.class, 0);
		type(tolerance, "6000"); // the device allows 0..5000
		// A value outside the device range is not written; the variable stays at 190 and the field
		// turns red.
		assertEquals(190, num(m_msc, "LabelAssMax"));
		assertEquals(Color.RED, tolerance.getForeground());
		type(tolerance, "5000");
		assertEquals(5000, num(m_msc, "LabelAssMax"));
		// A valid value is written, and the field goes back to the look-and-feel's default colour.
		assertEquals(UIManager.getColor("TextField.foreground"), tolerance.getForeground());
	}

	@Test
	public void incrementPagesChooseSensorAndSource() throws Exception {
		start("MDWIncrementConfig");
		final JLabel speed = find(m_control.getComponent(), JLabel.class, 0);
		onSwing(new Runnable() {
			public void run() {
				// A synthetic single click is dispatched straight to the label, which is how the
				// page picks the speed sensor.
				speed.dispatchEvent(new MouseEvent(speed, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
		});
		settle(m_control);
		assertEquals(1, num(m_msc, "SensorType"));
		assertEquals(1, num(m_msc, "IncrSourceSpeed"));
		MDWHost.stop(m_control);

		start("RestrictedIncrementSelectionChoiceBox");
		final JComboBox box = find(m_control.getComponent(), JComboBox.class, 0);
		assertEquals(4, box.getItemCount()); // first and last choice left out
		assertEquals(2, box.getSelectedIndex()); // the device's CAN_1, not overwritten
		set(m_msc, "IncrDistribute", 1); // CAN_1 is given on to CAN_1
		assertFalse(m_msc.getCondition("bGlobalCondition_CAN_Decrease").getState());
		onSwing(new Runnable() {
			public void run() {
				box.setSelectedIndex(3);
			}
		});
		// No settle is needed; the selection writes to the device at once.
		assertEquals(4, num(m_msc, "IncrSource")); // CAN_2
	}

	@Test
	public void restrictedBoxStillWritesAfterTheDeviceTookTheLastChoice() throws Exception {
		start("RestrictedIncrementSelectionChoiceBox");
		final JComboBox box = find(m_control.getComponent(), JComboBox.class, 0);
		set(m_msc, "IncrSource", 5); // SOPAS_CMD, not offered by the box
		settle(m_control);
		onSwing(new Runnable() {
			public void run() {
				box.setSelectedIndex(3);
			}
		});
		assertEquals(4, num(m_msc, "IncrSource")); // CAN_2
	}
}
