/* Stand-in for the host program's API: the device file system that the FileSystemAccess method
 * (URL protocol of tools/RemoteAccessor) and the file explorer's methods answer from, loaded from
 * the description's <filesystem>. */
package de.galrivio.sopas.device.api;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

class StandInFileAccess {
	/** A folder (children != null) or a file (data != null). */
	static class Entry {
		String name;
		List<Entry> children;
		byte[] data;
		long time = System.currentTimeMillis();
		/** the description's drive element (sizes, file system type) */
		Element drive;
	}

	private final List<Entry> m_drives = new ArrayList<Entry>();
	private final Map<Long, Entry> m_open = new HashMap<Long, Entry>();
	private final Map<Long, Integer> m_pos = new HashMap<Long, Integer>();
	private long m_lastId;

	StandInFileAccess(Element filesystem, File dir) {
		for (Object o : filesystem.getChildren("drive"))
			m_drives.add(load((Element) o, ((Element) o).getAttributeValue("VolumeName"), dir));
	}

	private static Entry load(Element e, String name, File dir) {
		Entry entry = new Entry();
		entry.name = name;
		if (e.getName().equals("drive"))
			entry.drive = e;
		if (e.getName().equals("file")) {
			String src = e.getAttributeValue("src");
			try {
				entry.data = src != null ? Files.readAllBytes(new File(dir, src).toPath()) : e.getText().getBytes(StandardCharsets.ISO_8859_1);
			} catch (IOException x) {
				throw new DAException("cannot read " + src, x);
			}
		} else {
			entry.children = new ArrayList<Entry>();
			for (Object o : e.getChildren())
				entry.children.add(load((Element) o, ((Element) o).getAttributeValue("name"), dir));
		}
		return entry;
	}

	/** "mf2:/a/b" gives the entry, or null; with parent set, the folder holding the last name. */
	private Entry find(String path, boolean parent) {
		int colon = path.indexOf(":/");
		if (colon < 0)
			return null;
		Entry cur = null;
		for (Entry d : m_drives)
			if (d.name.equalsIgnoreCase(path.substring(0, colon)))
				cur = d;
		String[] names = path.substring(colon + 2).split("/");
		int n = names.length - (parent ? 1 : 0);
		for (int i = 0; i < n && cur != null; i++) {
			if (names[i].isEmpty())
				continue;
			Entry next = null;
			if (cur.children != null)
				for (Entry c : cur.children)
					if (c.name.equalsIgnoreCase(names[i]))
						next = c;
			cur = next;
		}
		return cur;
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** Answers one request: the reply's URL, Buffer (Base64) and BufferCRC. */
	synchronized void answer(IDANode args, IDANode reply) {
		String url = args.getChild("URL").getString();
		String buffer = args.getChild("Buffer").getString();
		byte[] out = new byte[0];
		String result = "?err";
		int q = url.indexOf('?');
		String path = url.substring(0, q);
		Map<String, String> p = new HashMap<String, String>();
		String[] parts = url.substring(q + 1).split("&");
		for (int i = 1; i < parts.length; i++)
			p.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
		String cmd = parts[0];
		if (cmd.equals("subdir")) {
			Entry dir = find(path, false);
			int nr = Integer.parseInt(p.get("nr"));
			if (dir != null && dir.children != null && nr < dir.children.size()) {
				Entry e = dir.children.get(nr);
				result = "?ok&name=" + e.name + "&isdir=" + (e.children != null) + "&time=" + e.time + "&size="
						+ (e.data == null ? 0 : e.data.length);
			}
		} else if (cmd.equals("open")) {
			Entry file = find(path, false);
			if (p.get("mode").startsWith("w")) {
				Entry dir = find(path, true);
				if (dir != null && dir.children != null && file == null) {
					file = new Entry();
					file.name = last(path);
					dir.children.add(file);
				}
				if (file != null && file.children == null)
					file.data = new byte[0];
			}
			if (file != null && file.data != null) {
				m_open.put(++m_lastId, file);
				m_pos.put(m_lastId, 0);
				result = "?ok&fileid=" + m_lastId;
			}
		} else if (cmd.equals("read") && m_open.containsKey(Long.valueOf(p.get("fileid")))) {
			long id = Long.parseLong(p.get("fileid"));
			Entry file = m_open.get(id);
			int pos = m_pos.get(id);
			int end = Math.min(file.data.length, pos + Integer.parseInt(p.get("len")));
			out = Arrays.copyOfRange(file.data, pos, end);
			m_pos.put(id, end);
			result = end == file.data.length ? "?eof" : "?ok";
		} else if (cmd.equals("write") && m_open.containsKey(Long.valueOf(p.get("fileid")))) {
			Entry file = m_open.get(Long.valueOf(p.get("fileid")));
			byte[] in = buffer.isEmpty() ? new byte[0] : Base64.getMimeDecoder().decode(buffer);
			if (crc(in) == args.getChild("BufferCRC").getNumber().longValue()) {
				byte[] data = Arrays.copyOf(file.data, file.data.length + in.length);
				System.arraycopy(in, 0, data, file.data.length, in.length);
				file.data = data;
				file.time = System.currentTimeMillis();
				result = "?ok";
			}
		} else if (cmd.equals("close")) {
			result = m_open.remove(Long.valueOf(p.get("fileid"))) != null ? "?ok" : "?err";
		} else if (cmd.equals("delete") || cmd.equals("rename")) {
			Entry dir = find(path, true);
			Entry file = find(path, false);
			if (dir != null && file != null && file.data != null) {
				if (cmd.equals("delete"))
					dir.children.remove(file);
				else
					file.name = p.get("newname");
				result = "?ok";
			}
		}
		reply.getChild("URL").setString(result);
		reply.getChild("Buffer").setString(Base64.getEncoder().encodeToString(out));
		reply.getChild("BufferCRC").setNumber(Long.valueOf(crc(out)));
	}

	private static long crc(byte[] data) {
		CRC32 c = new CRC32();
		c.update(data);
		return c.getValue();
	}

	// ---- the file-system methods of the file explorer and the alibi browser ----

	/** Info texts of CreateFSInfo/CreateDirInfo and how much GetFSInfo has handed out. */
	private final Map<Long, String> m_info = new HashMap<Long, String>();
	private final Map<Long, Integer> m_infoPos = new HashMap<Long, Integer>();
	/** Files opened by OpenFile: the file, its folder, mode "r"/"w", the next packet number. */
	private final Map<Long, Entry> m_fsFile = new HashMap<Long, Entry>();
	private final Map<Long, Entry> m_fsDir = new HashMap<Long, Entry>();
	private final Map<Long, String> m_fsMode = new HashMap<Long, String>();
	private final Map<Long, Long> m_fsSeq = new HashMap<Long, Long>();
	private final Set<Long> m_fsClosed = new HashSet<Long>();

	static final List<String> FS_METHODS = Arrays.asList("CreateFSInfo", "CreateDirInfo", "GetFSInfo",
			"OpenFile", "ReadFile", "WriteFile", "CloseFile", "DeleteFile", "CreateDirectory", "DeleteDirectory");

	/**
	 * Answers one of FS_METHODS from the tree into the reply's members (README: stand-in file
	 * system); returns true when the tree changed.
	 */
	synchronized boolean answerFs(String method, IDANode args, IDANode reply) {
		int state = 0;
		boolean changed = false;
		if (method.equals("CreateFSInfo") || method.equals("CreateDirInfo")) {
			StringBuilder text = new StringBuilder();
			if (method.equals("CreateFSInfo")) {
				text.append("<filesystem>");
				for (Entry d : m_drives)
					info(d, "drive", true, text);
				text.append("</filesystem>");
			} else {
				Entry dir = find(args.getChild("Path").getString(), false);
				if (dir != null && dir.children != null)
					info(dir, "dir", false, text);
			}
			long handle = text.length() == 0 ? 0 : ++m_lastId;
			if (handle != 0) {
				m_info.put(handle, text.toString());
				m_infoPos.put(handle, 0);
			}
			reply.getChild("FileHandle").setNumber(handle);
			reply.getChild("Size").setNumber(text.length());
			return false;
		}
		Long handle = method.endsWith("File") && !method.equals("OpenFile") || method.equals("GetFSInfo")
				? Long.valueOf(args.getChild("FileHandle").getNumber().longValue()) : null;
		if (method.equals("GetFSInfo")) {
			String text = m_info.get(handle);
			String chunk = "";
			if (text == null)
				state = 2;
			else {
				int pos = m_infoPos.get(handle);
				int end = Math.min(text.length(), pos + 200);
				chunk = text.substring(pos, end);
				m_infoPos.put(handle, end);
				state = end == text.length() ? 4 : 0;
			}
			reply.getChild("Data").setString(chunk);
		} else if (method.equals("OpenFile")) {
			String path = args.getChild("Path").getString();
			String mode = args.getChild("Mode").getString();
			Entry file = find(path, false);
			Entry dir = find(path, true);
			if (mode.startsWith("w") && dir != null && dir.children != null && !last(path).isEmpty()
					&& (file == null || file.data != null)) {
				if (file == null) {
					file = new Entry();
					file.name = last(path);
					dir.children.add(file);
				}
				file.data = new byte[0];
			}
			if (file == null || file.data == null || dir == null)
				state = 2;
			else {
				long h = ++m_lastId;
				m_fsFile.put(h, file);
				m_fsDir.put(h, dir);
				m_fsMode.put(h, mode.startsWith("w") ? "w" : "r");
				m_fsSeq.put(h, 1L);
				reply.getChild("FileHandle").setNumber(h);
			}
		} else if (method.equals("ReadFile")) {
			Entry file = m_fsFile.get(handle);
			if (file == null || m_fsClosed.contains(handle) || !"r".equals(m_fsMode.get(handle)))
				state = 2;
			else {
				long seq = m_fsSeq.get(handle);
				int from = (int) Math.min(file.data.length, (seq - 1) * 702);
				int to = Math.min(file.data.length, from + 702);
				String packet;
				if (from < to) {
					packet = "<filecontent data=\"" + Base64.getEncoder().encodeToString(Arrays.copyOfRange(file.data, from, to)) + "\"/>";
					m_fsSeq.put(handle, seq + 1);
				} else
					packet = "<filecontent data=\"\" CRC=\"" + crc(file.data) + "\"/>";
				reply.getChild("Data").setString(packet);
				reply.getChild("SequenceNumber").setNumber(seq);
			}
		} else if (method.equals("WriteFile")) {
			Entry file = m_fsFile.get(handle);
			if (file == null || m_fsClosed.contains(handle) || !"w".equals(m_fsMode.get(handle)))
				state = 2;
			else if (args.getChild("SequenceNumber").getNumber().longValue() != m_fsSeq.get(handle))
				state = 12;
			else {
				m_fsSeq.put(handle, m_fsSeq.get(handle) + 1);
				String packet = args.getChild("Data").getString();
				String data = attribute(packet, "data");
				byte[] in = data == null || data.isEmpty() ? new byte[0] : Base64.getMimeDecoder().decode(data);
				byte[] all = Arrays.copyOf(file.data, file.data.length + in.length);
				System.arraycopy(in, 0, all, file.data.length, in.length);
				file.data = all;
				String crc = attribute(packet, "CRC");
				if (crc != null && Long.parseLong(crc) != crc(all))
					state = 14;
			}
		} else if (method.equals("CloseFile")) {
			Entry file = m_fsFile.get(handle);
			if (file == null || !m_fsClosed.add(handle))
				state = 2;
			else if ("w".equals(m_fsMode.get(handle))) {
				file.time = System.currentTimeMillis();
				changed = true;
			}
		} else if (method.equals("DeleteFile")) {
			Entry file = m_fsFile.get(handle);
			if (file == null || !m_fsDir.get(handle).children.remove(file))
				state = 2;
			else
				changed = true;
			m_fsClosed.add(handle);
		} else if (method.equals("CreateDirectory") || method.equals("DeleteDirectory")) {
			String path = args.getChild("Path").getString();
			Entry dir = find(path.endsWith("/") ? path + "x" : path + "/x", true);
			String name = args.getChild("DirName").getString();
			Entry sub = null;
			if (dir != null && dir.children != null)
				for (Entry c : dir.children)
					if (c.name.equalsIgnoreCase(name))
						sub = c;
			if (dir == null || dir.children == null)
				state = 2;
			else if (method.equals("CreateDirectory")) {
				if (sub != null || name.isEmpty())
					state = 3;
				else {
					sub = new Entry();
					sub.name = name;
					sub.children = new ArrayList<Entry>();
					dir.children.add(sub);
					changed = true;
				}
			} else if (sub == null || sub.children == null)
				state = 2;
			else if (!sub.children.isEmpty())
				state = 7;
			else {
				dir.children.remove(sub);
				changed = true;
			}
		}
		reply.getChild("State").setNumber(state);
		return changed;
	}

	/** Appends the info element of a drive or folder: its files and folders, nested when deep. */
	private static void info(Entry e, String tag, boolean deep, StringBuilder text) {
		text.append('<').append(tag);
		if (tag.equals("drive")) {
			Element def = e.drive;
			for (String a : new String[] { "VolumeName", "TotalSize", "FreeSpace", "FsType" })
				text.append(' ').append(a).append("=\"").append(escape(def.getAttributeValue(a, a.equals("VolumeName") ? e.name : "0"))).append('"');
		} else
			text.append(" name=\"").append(escape(e.name)).append('"');
		text.append('>');
		for (Entry c : e.children) {
			if (c.children == null)
				text.append("<file name=\"").append(escape(c.name)).append("\" Size=\"").append(c.data.length).append("\"/>");
			else if (deep)
				info(c, "folder", true, text);
			else
				text.append("<folder name=\"").append(escape(c.name)).append("\"/>");
		}
		text.append("</").append(tag).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/** The attribute of the packet's root element, or null. */
	private static String attribute(String packet, String name) {
		try {
			return new SAXBuilder().build(new StringReader(packet)).getRootElement().getAttributeValue(name);
		} catch (Exception e) {
			return null;
		}
	}
}
