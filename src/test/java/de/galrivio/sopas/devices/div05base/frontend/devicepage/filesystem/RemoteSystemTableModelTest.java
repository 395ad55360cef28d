/*
 * Builds a small file-system XML with JDOM and feeds it to RemoteSystemTableModel. The model lists
 * the entries under the folder named by Options.getRemoteDir and changes that folder as the user
 * browses. Options is static state shared by both tests, so each test sets its resources and
 * remote dir before building a model. Column 0 holds the entry's Element, which browseDirectory
 * takes to go down, or up for the ".." row.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem;

import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Image;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/** Listing and browsing the device file tree that CreateFSInfo/GetFSInfo deliver as XML. */
public class RemoteSystemTableModelTest {

	@Test
	public void browsesDrivesFoldersAndUp() throws Exception {
		// The resources return the key itself, so the kind column shows the raw keys "drive" and
		// "dir".
		Options.setResource(new IDAResources() {
			public String getText(String key) {
				return key;
			}

			public Image getImage(String key) {
				return null;
			}

			public String getChoiceText(IDAVariable variable, IDAChoice choice) {
				return null;
			}
		});
		Document doc = new SAXBuilder().build(new StringReader("<filesystem>"
				+ "<drive VolumeName=\"ram\" TotalSize=\"10\" FreeSpace=\"5\" FsType=\"RAM\"/>"
				+ "<drive VolumeName=\"mf2\" TotalSize=\"100\" FreeSpace=\"50\" FsType=\"FAT16\">"
				+ "<folder name=\"a\"><folder name=\"b\"><file name=\"x.log\" Size=\"3\"/></folder></folder>"
				+ "<file name=\"r.txt\" Size=\"5\"/></drive></filesystem>"));
		// The remote dir is given as MF2 while the volume is named mf2, and the drive is still
		// found and listed.
		Options.setRemoteDir("MF2");
		RemoteSystemTableModel model = new RemoteSystemTableModel(2);
		model.setDocument(doc);
		// Three rows at the drive: a row of kind drive, folder a, and r.txt, whose kind column
		// shows its Size of 5.
		assertEquals(3, model.getRowCount());
		assertEquals("drive", model.getValueAt(0, 1));
		assertEquals("dir", model.getValueAt(1, 1));
		assertEquals("5", model.getValueAt(2, 1));

		Element a = (Element) model.getValueAt(1, 0);
		// Going down appends the folder name to the current path as written, so the result keeps
		// the upper-case MF2.
		model.browseDirectory(a);
		assertEquals("MF2/a", Options.getRemoteDir());
		model.browseDirectory((Element) model.getValueAt(1, 0));
		assertEquals("MF2/a/b", Options.getRemoteDir());
		// Inside a folder, row 0 is the ".." entry, which moves the following rows down by one.
		assertEquals("..", ((Element) model.getValueAt(0, 0)).getAttributeValue("name"));
		assertEquals("3", model.getValueAt(1, 1));

		model.browseDirectory((Element) model.getValueAt(0, 0)); // up
		assertEquals("MF2/a", Options.getRemoteDir());
		// Going up from a first-level folder sets the path to the drive's VolumeName, mf2,
		// dropping the MF2 spelling.
		model.browseDirectory((Element) model.getValueAt(0, 0)); // up to the drive
		assertEquals("mf2", Options.getRemoteDir());
		assertEquals(3, model.getRowCount());

		// a refresh finds the folder again by its path
		Options.setRemoteDir("");
		// Browsing by path walks from the root element along mf2, a and b, and sets the remote dir
		// to the path as given.
		model.browseDirectory("mf2/a/b", doc.getRootElement());
		assertEquals("mf2/a/b", Options.getRemoteDir());
		assertEquals("x.log", ((Element) model.getValueAt(1, 0)).getAttributeValue("name"));
	}

	@Test
	public void refreshKeepsTheFolderOrDriveShown() throws Exception {
		Options.setResource(new IDAResources() {
			public String getText(String key) { return key; }
			public Image getImage(String key) { return null; }
			public String getChoiceText(IDAVariable variable, IDAChoice choice) { return null; }
		});
		Document doc = new SAXBuilder().build(new StringReader("<filesystem><drive VolumeName=\"mf2\">"
				+ "<folder name=\"a\"><file name=\"x.log\" Size=\"3\"/></folder></drive></filesystem>"));
		Options.setRemoteDir("mf2");
		RemoteSystemTableModel model = new RemoteSystemTableModel(2);
		model.setDocument(doc);
		model.browseDirectory((Element) model.getValueAt(1, 0));
		// refresh lists the current path again, so the folder and its x.log are still shown.
		model.refresh();
		assertEquals("mf2/a", Options.getRemoteDir());
		assertEquals("x.log", ((Element) model.getValueAt(1, 0)).getAttributeValue("name"));

		model.browseDirectory((Element) model.getValueAt(0, 0)); // up to the drive
		model.refresh();
		// After going up, refresh keeps the drive view, with its drive row first.
		assertEquals("mf2", Options.getRemoteDir());
		assertEquals("drive", model.getValueAt(0, 1));
	}
}
