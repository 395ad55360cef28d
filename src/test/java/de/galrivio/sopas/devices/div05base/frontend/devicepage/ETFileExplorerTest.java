package de.galrivio.sopas.devices.div05base.frontend.devicepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem.FBTable;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem.Options;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem.RemoteTable;
import de.galrivio.sopas.host.SwingTestSupport;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * Drives the FileExplorer control through a full copy cycle between a temp local folder and the
 * stub device. A 2000-byte file is copied to the device, then copied back into a local subfolder
 * and compared byte for byte. A device folder is then created and the device file deleted. The
 * test steers the control only through Options selections and toolbar clicks. Because the
 * transfers run in the background, each step waits on the event thread for the status label, a
 * device-table row or the local file length. DevicePageHost answers the confirm and input dialogs,
 * and the print output must parse as one XML element.
 */
public class ETFileExplorerTest {

	private DAControl m_explorer;
	/**
	 * Kept in a field so remoteRow can search the device table.
	 */
	private RemoteTable m_remote;

	/**
	 * A local file is copied to the device in Base64 packets and back into a local folder, equal
	 * byte for byte; a device folder is created and the device file deleted; the print output is
	 * one XML element.
	 */
	@Test
	public void copiesBothWaysCreatesAndDeletes() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		File back = new File(home, "back");
		back.mkdir();
		// The byte pattern i * 7 wraps through every byte value, so a shifted or truncated copy
		// fails the array comparison.
		byte[] content = new byte[2000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 7);
		}
		Files.write(new File(home, "hello.bin").toPath(), content);
		String oldHome = System.getProperty("user.home");
		// The local panel opens at user.home, so the property points at the temp folder only while
		// the control starts and is restored in the finally block.
		System.setProperty("user.home", home.getPath());
		// The dialog answerer must run before any button is clicked: the create-folder dialog gets
		// "newdir", and the delete confirmation gets yes.
		List<String> messages = DevicePageHost.answerDialogs("newdir");
		try {
			m_explorer = DevicePageHost.start("FileExplorer");
		} finally {
			System.setProperty("user.home", oldHome);
		}
		final FBTable local = SwingTestSupport.find(m_explorer.getComponent(), FBTable.class, 0);
		final RemoteTable remote = SwingTestSupport.find(m_explorer.getComponent(), RemoteTable.class, 0);
		m_remote = remote;
		// The three rows are the parent entry, back and hello.bin.
		assertEquals(3, local.getRowCount()); // .., back, hello.bin
		assertTrue(remoteRow("readme.txt") > 0);
		SwingTestSupport.onSwing(new Callable<Object>() {
			public Object call() {
				SwingTestSupport.find(m_explorer.getComponent(), JCheckBox.class, 0).doClick(); // auto refresh
				return null;
			}
		});

		// local hello.bin -> device drive mf2
		click(0, 1, 2);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return "Local file copied".equals(statusText());
			}
		}));
		click(1, 2, 0);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return remoteRow("hello.bin") > 0;
			}
		}));
		// Column 1 of the device table shows the size, which must equal the 2000 bytes written.
		assertEquals("2000", remote.getValueAt(remoteRow("hello.bin"), 1));

		// device hello.bin -> local folder back
		click(0, 2, remoteRow("hello.bin"));
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return "Device file copied".equals(statusText());
			}
		}));
		// The paste goes into local row 1, the back folder.
		click(1, 1, 1);
		final File copy = new File(back, "hello.bin");
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				// The file appears before it is fully written, so the wait is on its length
				// reaching 2000.
				return copy.length() == 2000;
			}
		}));
		assertArrayEquals(content, Files.readAllBytes(copy.toPath()));

		// create a folder on the device, then delete the device file
		click(3, 2, 0);
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return remoteRow("newdir") > 0;
			}
		}));
		// Button 2 deletes, and the confirmation text is then found among the recorded messages.
		click(2, 2, remoteRow("hello.bin"));
		assertTrue(SwingTestSupport.waitOnSwing(new Callable<Boolean>() {
			public Boolean call() {
				return remoteRow("hello.bin") < 0;
			}
		}));
		assertTrue(messages.toString(), messages.contains("Delete hello.bin ?"));

		StringBuffer print = new StringBuffer();
		m_explorer.buildPrintOutput(print, new ArrayList<Image>());
		Element printed = new SAXBuilder().build(new StringReader(print.toString())).getRootElement();
		assertEquals("ExplorerFrame", printed.getName());
		SwingTestSupport.onSwing(() -> m_explorer.terminate());
	}

	/** The row of the device table whose entry has this name, or -1. */
	private int remoteRow(String name) {
		for (int row = 0; row < m_remote.getRowCount(); row++) {
			// Column 0 of the device table holds a JDOM Element whose name attribute is the entry
			// name.
			if (name.equals(((Element) m_remote.getValueAt(row, 0)).getAttributeValue("name"))) {
				return row;
			}
		}
		return -1;
	}

	private JButton button(int index) {
		// Buttons are indexed in the order find walks the component tree.
		return SwingTestSupport.find(m_explorer.getComponent(), JButton.class, index);
	}

	/** The status bar: the label placed directly on the explorer frame. */
	private static String statusText() {
		// Only direct children of the main frame are searched, and the first label found is taken;
		// with none, null is returned.
		for (Component c : Options.getMainFrame().getComponents()) {
			if (c instanceof JLabel) {
				return ((JLabel) c).getText();
			}
		}
		return null;
	}

	/** Selects a row of a panel (1 = local, 2 = device) and clicks a toolbar button (copy, paste, delete, create dir). */
	private void click(final int button, final int panel, final int row) throws Exception {
		SwingTestSupport.onSwing(new Callable<Object>() {
			public Object call() {
				// The active panel and its selection are set through Options before the click, so
				// the button acts on that panel.
				Options.setActivePanel(panel);
				if (panel == 1) {
					Options.setLeftPanelSelections(new int[] { row });
				} else {
					Options.setRightPanelSelections(new int[] { row });
				}
				JComponent b = button(button);
				// The button receives a MOUSE_CLICKED event with button 1 at 5,5, sent straight to
				// it.
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false,
						MouseEvent.BUTTON1));
				return null;
			}
		});
	}
}
