/*
 * Checks how tracking objects of the 3D view travel into record files. Objects go to
 * SET3DDefaultEventHandler as three event maps each (outline, volume and barcode). Its log buffer
 * is cloned, saved with XMLtoEvent, loaded into a fresh buffer and fresh settings, and compared
 * through each object's toStringVec. A second path feeds volume events straight into an observed
 * SET3DViewBuffer while XMLFileIO records, then counts the files and packets in an otherwise empty
 * temp folder. Event handling is started before any putEvent, and the log is cloned before it is
 * stopped.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor.SwingDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Record files of the 3D view: a saved buffer reads back as the same objects; a long recording goes to several files. */
public class XMLFileIOTest {

	/**
	 * Builds one corner as a map with keys diX, diY and diZ holding boxed Integers.
	 */
	private static Map<String, Object> point(int x, int y, int z) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("diX", x);
		p.put("diY", y);
		p.put("diZ", z);
		return p;
	}

	/** One object as the device reports it: polygon, volume and barcode, handed in the way SET3DEditElement does. */
	private static void putObject(SET3DDefaultEventHandler handler, int id, int inc) {
		// Event type 0 carries the outline, a 400 by 400 square at height 300 whose x range starts
		// at inc; for id 2 and inc 2000 the corners run from x 2000 to 2400 and from y 100 to 500.
		Map<String, Object> geom = new HashMap<String, Object>();
		geom.put("diObjectIndex", id);
		geom.put("iNumPoints", (short) 4);
		geom.put("polyPoints", new Map[] { point(inc, 100, 300), point(inc + 400, 100, 300), point(inc + 400, 500, 300), point(inc, 500, 300) });
		handler.putEvent(0, geom);
		Map<String, Object> vol = new HashMap<String, Object>();
		vol.put("diObjectID", id);
		for (String k : new String[] { "fVMDLength", "fVMDWidth", "fVMDHeight", "fVMDBoxVol", "fVMDRealVol", "fVMDAngle" })
			vol.put(k, 400f + id);
		for (String k : new String[] { "diVMDStatus", "diVMDStatus2", "diVMDStatus3", "diVMDScanObj", "diVMDHeightObj", "diVMDInfo1", "diVMDInfo2" })
			vol.put(k, id);
		handler.putEvent(1, vol);
		Map<String, Object> bc = new HashMap<String, Object>();
		bc.put("diObjectID", id);
		// The barcode sits at inc + 200, the middle of the outline's x range (2200 for inc 2000),
		// and is tied to the object through diObjectID.
		bc.put("diScanInc", inc + 200);
		for (String k : new String[] { "fXpos", "fYpos", "fZpos", "fXMinTol", "fYMinTol", "fZMinTol", "fXMaxTol", "fYMaxTol", "fZMaxTol" })
			bc.put(k, 300f);
		bc.put("szCodeID", "Code128");
		bc.put("szDeviceList", "1");
		bc.put("szContent", "OBJ" + id);
		bc.put("diCodeLen", 4);
		bc.put("diCS", 0);
		handler.putEvent(2, bc);
	}

	/**
	 * Lists each buffer entry's toStringVec in key order, so two buffers compare equal only with
	 * the same keys, in the same order, with the same text; every value must be a
	 * SET3DInternalObject.
	 */
	private static List<List> describe(SET3DViewBuffer buffer) {
		List<List> l = new ArrayList<List>();
		for (Object key : buffer.getKeylist())
			l.add(((SET3DInternalObject) buffer.get(key)).toStringVec());
		return l;
	}

	@Test
	public void savedBufferReadsBackAsTheSameObjects() throws Exception {
		SET3DSettings settings = new SET3DSettings();
		SET3DDefaultEventHandler handler = new SET3DDefaultEventHandler(settings);
		handler.startEventHandling();
		for (int id = 1; id <= 3; id++)
			putObject(handler, id, 1000 * id);
		// The snapshot is taken while handling still runs, and only this clone is saved.
		SET3DViewBuffer saved = handler.getLogBuffer().getClone();
		handler.stopEventHandling();
		File file = File.createTempFile("track", ".xml");
		file.deleteOnExit();
		new XMLtoEvent().saveFile(file.getPath(), saved, settings);

		SET3DViewBuffer loaded = new SET3DViewBuffer();
		SET3DSettings read = new SET3DSettings();
		new XMLtoEvent().loadFile(file.toURI().toURL(), null, loaded, read);
		assertEquals(3, loaded.getKeylist().size());
		assertEquals(describe(saved), describe(loaded));
		// A delta of 0 demands the exact float back, so the settings must survive the file
		// unchanged.
		assertEquals(settings.incrementLength, read.incrementLength, 0f);
	}

	@Test
	public void polygonListedFromItsLatestPointIsKept() {
		SET3DDefaultEventHandler handler = new SET3DDefaultEventHandler(new SET3DSettings());
		handler.startEventHandling();
		Map<String, Object> geom = new HashMap<String, Object>();
		geom.put("diObjectIndex", 1);
		geom.put("iNumPoints", (short) 4);
		// The first corner has the largest x, 1400, so this outline runs in the opposite direction
		// to putObject's; the object must still be logged once.
		geom.put("polyPoints", new Map[] { point(1400, 100, 300), point(1000, 100, 300), point(1000, 500, 300), point(1400, 500, 300) });
		handler.putEvent(0, geom);
		SET3DViewBuffer logged = handler.getLogBuffer().getClone();
		handler.stopEventHandling();
		assertEquals(1, logged.getKeylist().size());
	}

	@Test
	public void longRecordingIsSplitIntoFiles() throws Exception {
		File dir = Files.createTempDirectory("rec").toFile();
		SET3DSettings settings = new SET3DSettings();
		XMLFileIO io = new XMLFileIO(null, settings);
		SET3DViewBuffer observed = new SET3DViewBuffer();
		SwingDriver.chooseFile(new File(dir, "rec.xml"));
		io.startRecording(settings, observed);
		// Feeds two full files' worth of objects, plus the buffer's capacity, plus five; with,
		// say, a limit of 500 and a capacity of 50 that is 1055 objects, which must end up in
		// exactly three files with one packet each.
		int objects = 2 * XMLFileIO.MAXOBJECTS_PER_FILE + observed.getMaxSize() + 5;
		for (int id = 1; id <= objects; id++)
			observed.putVolume(new SET3DVolumeEvent(id, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, new Date()), id);
		io.stopRecording();

		File[] files = dir.listFiles();
		int packets = 0;
		for (File f : files) {
			// Splitting on the packet tag and subtracting one counts the tags; "a<packet x<packet
			// y" splits into three pieces, which gives two packets.
			packets += new String(Files.readAllBytes(f.toPath()), "UTF-8").split("<packet ").length - 1;
			f.delete();
		}
		dir.delete();
		assertEquals(3, files.length);
		assertEquals(objects, packets);
	}
}
