/*
 * Reads and writes project packages as SAR archives. build binds the format to an existing archive
 * for loadTo. buildDefault has no file and serves createFrom, which writes a fresh temporary
 * archive. Loading extracts the archive, mirrors the extracted directory tree into the package,
 * and then marks as main the file whose path matches the meta file's entry with id 1. Writing
 * first lays down an empty archive (header plus meta), then creates the folders, then inserts the
 * files with main first.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.format;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectBase;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFolder;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;
import de.galrivio.sopas.devices.div05base.frontend.tools.sar.ArchiveHeader;
import de.galrivio.sopas.devices.div05base.frontend.tools.sar.Archiv;
import de.galrivio.sopas.devices.div05base.frontend.tools.sar.MetaFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The package format of a project: a SAR archive holding the project's folders and files with
 * their package-relative paths. The main script is stored first, so it has the lowest file id and
 * becomes the main script again when the archive is loaded.
 */
public class Format
{
	/**
	 * The version number that createFrom writes into the archive header.
	 */
	private static final int	SAR_VERSION = 1;
	/**
	 * This is null for buildDefault. loadTo and readMetaFile open _file, so they need a format
	 * made by build.
	 */
	private File				_file;

	private Format(File file)
	{
		_file = file;
	}

	/**
	 * The format for reading the given package file.
	 */
	public static Format build(File file)
	{
		return new Format(file);
	}

	/**
	 * The format for writing new package files.
	 */
	public static Format buildDefault()
	{
		return new Format(null);
	}

	/**
	 * Extracts the archive into the package's working folder and adds its folders and files to
	 * the package.
	 */
	public void loadTo(ProjectPackage pp)
	{
		try
		{
			// Extraction must come first, because addChildren builds the package tree from what is
			// on disk afterwards.
			new Archiv(_file, true).extract(pp.getPathString(false));
			addChildren(pp, pp.getPath());
			// Id 1 belongs to the first file inserted, which createFrom makes the main script.
			String mainPath = readMetaFile().getPath(1);
			for (ProjectFile file : pp.getAllProjectFiles())
			{
				// If no path matches, no file is marked main.
				if (file.getPathString(true).equals(mainPath))
					file.setMain();
			}
		}
		catch (IOException e)
		{
			// Errors are only printed, so the package may be left partly filled.
			e.printStackTrace();
		}
	}

	private void addChildren(ProjectFolder folder, File dir)
	{
		// listFiles gives null when the directory is missing or unreadable, and then nothing is
		// added. Subfolders are added before their contents are walked.
		File[] entries = dir.listFiles();
		if (entries == null)
			return;
		for (File entry : entries)
		{
			if (entry.isDirectory())
			{
				ProjectFolder child = new ProjectFolder(folder, entry.getName(), false);
				folder.addChild(child);
				addChildren(child, entry);
			}
			else
			{
				folder.addFile(entry, false);
			}
		}
	}

	private MetaFile readMetaFile() throws IOException
	{
		MetaFile meta = new MetaFile();
		InputStream in = new FileInputStream(_file);
		try
		{
			// The header sits before the meta data in the stream, so it is read only to move the
			// stream past it.
			new ArchiveHeader().read(in);
			meta.readMetaFile(in);
		}
		finally
		{
			in.close();
		}
		return meta;
	}

	/**
	 * Writes the package into a new temporary archive file and returns it. After a write error the
	 * file is deleted, so reading it fails.
	 */
	public File createFrom(ProjectPackage pp)
	{
		// Only the name is reserved here. The FileOutputStream below creates the file.
		File packageFile = FileTools.getTempFileNoCreation(".sar");
		try
		{
			// An empty archive first, so that an empty project still gives a valid package.
			OutputStream out = new FileOutputStream(packageFile);
			ArchiveHeader header = new ArchiveHeader();
			header.setVersion(SAR_VERSION);
			header.write(out);
			MetaFile meta = new MetaFile();
			meta.create();
			meta.writeMetaFile(out);
			out.close();

			// The skeleton is reopened as an archive so that folders and files can be added to it.
			Archiv archive = new Archiv(packageFile, true);
			// All folders are made before any file is inserted.
			addFolders(archive, pp);
			List<ProjectFile> files = new ArrayList<ProjectFile>(pp.getAllProjectFiles());
			final ProjectFile main = pp.getMain();
			// Main first, then by depth, so that a file path is never taken for a deeper one with
			// the same ending.
			Collections.sort(files, new Comparator<ProjectFile>()
			{
				public int compare(ProjectFile a, ProjectFile b)
				{
					// Main sorts before everything else. Both main gives 0, a main gives -1, b
					// main gives 1. Otherwise shallower paths come first, for example "x.s" (depth
					// 1) before "lib/x.s" (depth 2). Collections.sort is stable, so files of equal
					// depth keep their getAllProjectFiles order.
					if (a == main || b == main)
						return a == main ? (b == main ? 0 : -1) : 1;
					return depth(a) - depth(b);
				}
			});
			for (ProjectFile file : files)
				archive.insertFile(file.getPath(), file.getPathString(true));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// The path is returned even after a failure, but the file is gone.
			packageFile.delete();
		}
		return packageFile;
	}

	private static int depth(ProjectFile file)
	{
		// The depth is the number of path segments, so "lib/util/x.s" gives 3.
		return file.getPathString(true).split("/").length;
	}

	private void addFolders(Archiv archive, ProjectFolder folder) throws IOException
	{
		// Walks the children depth-first, so every parent folder is made before its subfolders.
		for (ProjectBase child : folder)
		{
			if (child instanceof ProjectFolder)
			{
				archive.makeDir(child.getPathString(true));
				addFolders(archive, (ProjectFolder) child);
			}
		}
	}
}
