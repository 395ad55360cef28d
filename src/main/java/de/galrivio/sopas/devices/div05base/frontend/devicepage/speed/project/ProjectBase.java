/*
 * Common base for nodes in a project tree; each node holds a name and a parent folder. Paths are
 * built by walking up through the parents recursively, so a node's file location depends on every
 * ancestor and on how the topmost ancestor renders its own path.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project;

import java.io.File;

public abstract class ProjectBase
{
    private ProjectFolder _parent;
    protected String      _name;
    
    public ProjectBase(ProjectFolder parent, String name)
    {
        _parent = parent;
        _name = name;
    }
    
    public String getName()
    {
        return _name;
    }
    
    public abstract String toString();
    
    public abstract String getToolTip();
    
    public File getPath()
    {
        return new File(getPathString(false));
    }
    
    /**
     * Joins the parent's path and this name with "/", and skips the separator when the parent
     * yields an empty string; with virtual true a package returns "", which gives package-relative
     * paths such as "scripts/main.lua".
     */
    public String getPathString(boolean virtual)
    {
        String path = "";
        if (_parent != null)
        {
            String parentPath = _parent.getPathString(virtual);
            if (!parentPath.isEmpty())
                path += parentPath + "/";
        }
        return path + getName();
    }
    
    public boolean rename(String newName)
    {
        // The name changes only when the filesystem rename succeeds, and the parent re-sorts its
        // children because they are ordered by name.
        File newFile = new File(_parent.getPath(), newName);
        boolean result = getPath().renameTo(newFile);
        if (result)
            _name = newName;
        _parent.orderChildren();
        return result;
    }
    
    public abstract void remove();

    public abstract void remove(File path);
    
    public ProjectPackage getProjectPackage()
    {
        return _parent == null ? null : _parent.getProjectPackage();
    }

    public ProjectFolder getParent()
    {
        return _parent;
    }
    
    public boolean isEditable()
    {
        return true;
    }
}
