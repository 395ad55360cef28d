/*
 * Top-level project node whose files live in its own temporary working directory rather than under
 * a parent folder. It tracks the main file, a remote path that falls back to a class-wide default,
 * and a sync flag that syncProject sets after loading and any child addition clears. Loading and
 * packaging delegate to Format, and saveToFolder writes files out by their package-relative paths.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.format.Format;
import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.io.File;
import java.io.IOException;

public class ProjectPackage extends ProjectFolder
{
    /**
     * Shared by every package; getRemotePath returns it when no remote path of its own was given.
     */
    private static String       _defaultPath = "";
    private String              _remotePath;
    private ProjectFile         _mainFile;
    private File                _workingDir;
    private String              _entryPath   = "";
    private boolean             _synchronized = false;
    
    public ProjectPackage(String remotePath, String name)
    {
        // Unforced with a null parent, so no directory is made under a parent; the temporary
        // directory created below serves as the root.
        super(null, normalizeName(name), false);
        _workingDir = FileTools.createTempDir("SWD_");
        _workingDir.deleteOnExit();
        _remotePath = remotePath;
    }

    public static String normalizeName(String name)
    {
        // Strip the package extension if present.
        if (name.toLowerCase().endsWith(ProjectModel.PACKAGEEXTENTION))
            name = name.substring(0, name.length() - ProjectModel.PACKAGEEXTENTION.length());
        return name;
    }
    
    public void setEntryPath(String entryPath)
    {
        _entryPath = entryPath;
    }
    
    @Override
    public String getPathString(boolean virtual)
    {
        String projectFolder = "";
        try
        {
            // The entry path selects a subdirectory of the working directory as the project root,
            // e.g. "<workdir>/src" for entry "src"; virtual mode returns "", so child paths come
            // out relative to the package.
            projectFolder = virtual ? "" : (_workingDir.getCanonicalPath() + (_entryPath.isEmpty() ? "" : "/" + _entryPath));
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return projectFolder;
    }

    @Override
    public boolean rename(String name)
    {
        // Only the in-memory name changes and no directory is renamed; an empty name is ignored,
        // and true is returned either way.
        if (!name.isEmpty())
            _name = name;
        return true;
    }
    
    @Override
    public ProjectPackage getProjectPackage()
    {
        return this;
    }
    
    @Override
    public boolean isProject()
    {
        return true;
    }
    
    public void setMain(ProjectFile main)
    {
        _mainFile = main;
    }
    
    public ProjectFile getMain()
    {
        return _mainFile;
    }
    
    public String getRemotePath()
    {
        return _remotePath == null ? _defaultPath : _remotePath;
    }

    public void loadProjectFile(File loadedFile)
    {
        Format format = Format.build(loadedFile);
        format.loadTo(this);
    }

    public void saveToFolder(File folder)
    {
        // A target that is not a directory is skipped silently. Each file lands at its virtual
        // path under the folder, with missing parent directories created; a failed copy is printed
        // and the loop moves on.
        if (folder.isDirectory())
        {
            for (ProjectFile prjFile : getAllProjectFiles())
            {
                String virtualPath = prjFile.getPathString(true);
                try
                {
                    File newFile = new File(folder, virtualPath);
                    newFile.getParentFile().mkdirs();
                    FileTools.copy(prjFile.getPath(), newFile);
                } 
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public File makePackage()
    {
        Format format = Format.buildDefault();
        File packageFile = format.createFrom(this);
        return packageFile;
    }

    public void cleanup(boolean removeFolder)
    {
        // Children are dropped from the tree first, then the package path is walked with a
        // Deleter; the directory itself is deleted only when removeFolder is true.
        removeAllChildren();
        FileTools.walkFolder(getPath(), true, new FileTools.Deleter(true));
        if (removeFolder)
            getPath().delete();
    }

    public static void setDefaultRemotePath(String path)
    {
        _defaultPath = path;
    }

    public String getPackageName()
    {
        // For example, "demo" gives "demo.sar".
        return getName() + ProjectModel.PACKAGEEXTENTION;
    }

    public File getWorkingPath()
    {
        return _workingDir;
    }

    public boolean isInSync()
    {
        return this._synchronized;
    }

    public void setInSync(boolean inSync)
    {
        this._synchronized = inSync;
    }
    
    public void notifyChanges()
    {
        // Called from ProjectFolder.addChild, so any addition marks the package as changed since
        // the last sync.
        this._synchronized = false;
    }
}
