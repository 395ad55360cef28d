package de.galrivio.sopas.devices.div05base.frontend.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * Useful file and tools.
 *
 */
// #####################################################################
public class FileTools
{

	/**
	 * Moves a file by copying it to the target and deleting the source.
	 *
	 * @param fromFile
	 *            source file to be moved.
	 * @param toFile
	 *            target file/folder.
	 * @throws IOException
	 *             thrown if write fails.
	 */
	public static void move(File fromFile, File toFile) throws IOException
	{
		// The source is deleted only after copy returns. An IOException from copy leaves the
		// source in place. The result of delete is not checked.
		copy(fromFile, toFile);
		fromFile.delete();
	}

	/**
	 * Copies the fromfile to the tofile. If tofile is an existing directory,
	 * the fromfile will be copied into that directory without renaming.
	 *
	 * @param fromFile
	 *            source file to be copied.
	 * @param toFile
	 *            target file/folder.
	 * @throws IOException
	 *             if the copying failed.
	 */
	public static File copy(File fromFile, File toFile) throws IOException
	{
		File copy = toFile;
		// An existing directory receives the file under its own name. Any other target is used as
		// the file path and is overwritten if it exists.
		if (toFile.isDirectory())
		{
			copy = new File(toFile, fromFile.getName());
		}
		return copyFromStream(new FileInputStream(fromFile), copy);
	}

	/**
	 * Reads a file from an inputstream and saves it to the {@code toFile}.
	 *
	 * @param stream
	 *            input stream.
	 * @param toFile
	 *            destination file.
	 * @return returns the created {@code toFile}.
	 * @throws IOException
	 *             if copying failed.
	 */
	public static File copyFromStream(InputStream stream, File toFile) throws IOException
	{
		FileOutputStream out = new FileOutputStream(toFile);
		byte[] buffer = new byte[1024];
		int length = 0;
		// read returns -1 at end of stream, so the loop stops there.
		while ((length = stream.read(buffer)) > 0)
		{
			out.write(buffer, 0, length);
		}
		// This method closes the stream it was given, including the FileInputStream opened by
		// copy.
		stream.close();
		out.flush();
		out.close();
		return toFile;
	}

	/**
	 * Copies all files and directories from {@code fromFolder} to
	 * {@code outFolder}.
	 *
	 * @param fromFolder
	 *            the source directory.
	 * @param outFolder
	 *            the target directory.
	 * @param recursive
	 *            <code>true</code> if all folders should be scanned too.
	 */
	public static void copyFolder(File fromFolder, File outFolder, boolean recursive)
	{
		Copier copier = new Copier(outFolder);
		walkFolder(fromFolder, recursive, copier);
	}

	/**
	 * Returns a list with all files and (optional) directories in a directory
	 * {@code inFolder}.
	 *
	 * @param inFolder
	 *            the directory to be listed.
	 * @param listFolder
	 *            if folders should be listed too.
	 * @param recursive
	 *            if all subfolders of {@code folder} should be listed too.
	 * @return a list containing all files and folders of the folder
	 *         {@code inFolder}.
	 */
	public static List<File> listFolder(File inFolder, boolean listFolder, boolean recursive)
	{
		Lister lister = new Lister(listFolder);
		walkFolder(inFolder, recursive, lister);
		return lister.getList();
	}

	/**
	 * Recursively walks a folders files and subfolders executing the events in
	 * the {@code Walker}.
	 *
	 * @param folder
	 *            the directory to be walked.
	 * @param recursive
	 *            if all subfolders should be walked too.
	 * @param walker
	 *            the callback for the events.
	 */
	public static void walkFolder(File folder, Boolean recursive, Walker walker)
	{
		// A path that is not a directory is a no-op. listFiles gives no fixed order, so walkers
		// see entries in file-system order.
		if (folder.isDirectory())
		{
			File[] fileList = folder.listFiles();
			for (File file : fileList)
			{
				if (file.isDirectory())
				{
					// onFolder is called for every direct subfolder even when not recursive.
					// onLeaveFolder is called only in recursive mode, after the folder's contents
					// were walked.
					walker.onFolder(file, recursive);

					// Just call walkFolder recursively, so that the
					// different methods of the Walker get executed.
					if (recursive)
					{
						walkFolder(file, recursive, walker);

						// finish the recursion
						walker.onLeaveFolder(file);
					}
				}
				else if (file.isFile())
				{
					walker.onFile(file);
				}
			}
		}
	}

	/**
	 * Creates a new <strong>empty</strong> directory in the
	 * {@code java.io.tmpdir} property.
	 *
	 * @param folderName
	 *            the name of the directory.
	 * @return the newly created directory or {@code null} if not created.
	 */
	public static File createTempDir(String folderName)
	{
		File dir = null;
		File tmpDir = new File(System.getProperty("java.io.tmpdir"));
		// Names are the current millis, then folderName, then a counter. Folder name "x" tries
		// "<millis>x0", then "<millis>x1", and so on.
		String name = System.currentTimeMillis() + folderName;
		boolean created = false;
		int ii = 0;
		do
		{
			String n = name + ii++;
			dir = new File(tmpDir, n);
			created = dir.mkdir();
		}
		while (!created && ii < 10);
		if (created)
		{
			return dir;
		}
		return null;
	}

	/**
	 * Creates a tempfile but does not create the file.
	 *
	 * @param suffix
	 *            the suffix for the tempfile.
	 * @return the temp File.
	 */
	public static File getTempFileNoCreation(String suffix)
	{
		File tempFile = null;
		try
		{
			// createTempFile reserves a unique name. Deleting the file leaves only the path.
			// deleteOnExit then removes whatever the caller creates there when the JVM exits.
			// Returns null on IOException.
			tempFile = File.createTempFile("temp", suffix);
			tempFile.delete();
			tempFile.deleteOnExit();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return tempFile;
	}

	/**
	 * Reads a file into a string.
	 *
	 * @param file
	 *            the file to read.
	 * @return the content of the file as a String.
	 * @throws IOException
	 *             if reading the file has failed.
	 */
	public static String readFileToString(File file) throws IOException
	{
		StringBuffer result = new StringBuffer(1024);
		// FileReader decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new FileReader(file));

		char[] buf = new char[1024];

		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1)
		{
			String readData = String.valueOf(buf, 0, numRead);
			result.append(readData);
			buf = new char[1024];
		}

		reader.close();

		return result.toString();
	}

	/**
	 * Gives a relative File path from a folder and a file. Both paths are
	 * resolved to canonical paths first. The base path <code>base</code> is
	 * considered a <strong>folder</strong>.
	 *
	 * <pre>
	 * getRelativePath("/path/some/dir", "/path/file")    -&gt; "../../file"
	 * getRelativePath("/path/some/dir/", "/path/file")   -&gt; "../../file" -- (notice the /)
	 * getRelativePath("/path/some/dir", "/path/file.txt")-&gt; "../../file.txt"
	 * </pre>
	 *
	 * @param base
	 *            a <strong>absolute</strong> <strong>folder</strong> path as
	 *            base.
	 * @param source
	 *            a absolute or relative file target.
	 * @return a relative file path.
	 * @throws IOException
	 *             if the canonical path cannot be resolved.
	 */
	public static String getRelativePath(String base, String source) throws IOException
	{
		String result = "";
		File basefolder = new File(base);
		File targetfile = new File(source);

		String s_basefolder = basefolder.getCanonicalPath();
		String s_targetfile = targetfile.getCanonicalPath();

		// split takes a regex, so the separator is escaped. "\\" gives a pattern matching one
		// backslash, and "/" gives "\/".
		final String r_basefolder[] = s_basefolder.split("\\" + File.separator);
		final String r_targetfile[] = s_targetfile.split("\\" + File.separator);

		int firstDifference = 0;
		// Counts shared leading segments. A target shorter than the base is compared against "".
		for (firstDifference = 0; firstDifference < r_basefolder.length; firstDifference++)
		{
			if (r_basefolder[firstDifference].equals((firstDifference < r_targetfile.length ? r_targetfile[firstDifference] : "")) == false) break;
		}
		// Base "/path/some/dir" splits into "", path, some, dir. Target "/path/file" splits into
		// "", path, file. Two segments are shared, so the result is two "../" and then "file". The
		// result always uses "/" as the separator.
		for (int i = 0; i < (r_basefolder.length - firstDifference); i++)
		{
			result += "../";
		}
		for (int i = firstDifference; i < r_targetfile.length; i++)
		{
			result += r_targetfile[i] + (i < r_targetfile.length - 1 ? "/" : "");
		}

		return (result);
	}

	// ############# internal helper classes #############

	/**
	 * Base class implementing the events to walk a folder
	 * and its subfolders recursively.
	 *
	 * Override this Class to implement more specific actions.
	 */
	public static abstract class Walker
	{
		/**
		 * The hooks default to no-ops. They are package-private, so only subclasses in this
		 * package can override them.
		 */
		void onFolder(File folder, Boolean recursive)
		{
		}

		void onFile(File file)
		{
		}

		void onLeaveFolder(File folder)
		{
		}
	}

	/**
	 * Implementation to copy all files and directories from
	 * {@code fromFolder} to {@code outFolder}.
	 */
	public static class Copier extends Walker
	{
		/**
		 * Copier copies files into outFolder. In recursive mode each subfolder is created at the
		 * matching level and its files are copied into it.
		 */
		private File _outFolder = null;

		public Copier(File outFolder)
		{
			_outFolder = outFolder;
		}

		@Override
		public void onFolder(File folder, Boolean recursive)
		{
			if (recursive)
			{
				File sub = new File(_outFolder, folder.getName());
				sub.mkdir();
				_outFolder = sub;
			}
		}

		@Override
		public void onFile(File file)
		{
			try
			{
				FileTools.copy(file, _outFolder);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		void onLeaveFolder(File folder)
		{
			_outFolder = _outFolder.getParentFile();
		}
	}

	/**
	 * Implementation to delete all files from a folder and optionally delete
	 * the folders too.
	 */
	public static class Deleter extends Walker
	{
		/**
		 * Folders are deleted in onLeaveFolder, after their files, because File.delete removes
		 * only empty directories. This happens only in recursive mode, and the start folder itself
		 * is never deleted.
		 */
		private boolean _deleteFolders = false;

		public Deleter(boolean deleteFolders)
		{
			_deleteFolders = deleteFolders;
		}

		@Override
		void onFile(File file)
		{
			file.delete();
		}

		@Override
		void onLeaveFolder(File folder)
		{
			if (_deleteFolders)
			{
				folder.delete();
			}
		}
	}

	// ######################################################

	/**
	 * Implementation to list all files from a folder and all its subfolders in
	 * a list.
	 */
	public static class Lister extends Walker
	{
		/**
		 * Entries appear in walk order, with a folder listed before its contents.
		 */
		private List<File> _list = new Vector<File>();
		private boolean _listFolder = false;

		public Lister(boolean listFolders)
		{
			_listFolder = listFolders;
		}

		public List<File> getList()
		{
			return _list;
		}

		@Override
		public void onFolder(File folder, Boolean recursive)
		{
			if (_listFolder)
			{
				_list.add(folder);
			}
		}

		@Override
		public void onFile(File file)
		{
			_list.add(file);
		}
	}
}
