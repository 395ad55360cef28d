/*
 * A leaf in the project tree backed by one file on disk. Equality and hashing use the full
 * filesystem path string, while the main-file check compares identity against the package's stored
 * main.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project;

import java.io.File;

public class ProjectFile extends ProjectBase
{
    public ProjectFile(ProjectFolder parent, String name)
    {
        super(parent, name);
    }

    @Override
    public boolean equals(Object o)
    {
        return  o instanceof ProjectFile && 
                ((ProjectFile) o).getPathString(false).equals(getPathString(false));
    }
    
    @Override
    public int hashCode()
    {
        return getPathString(false).hashCode();
    }
    
    @Override
    public String toString()
    {
        return getName();
    }
    
    @Override
    public String getToolTip()
    {
        return getPath().getAbsolutePath();
    }
    
    @Override
    public void remove()
    {
        // Detaching through the parent first lets it clear the package's main reference if this
        // file was main, before the file itself is deleted.
        getParent().removeElement(this);
        getPath().delete();
    }
    
    public void setMain()
    {
        getProjectPackage().setMain(this);
    }
    
    public boolean isMain()
    {
        return getProjectPackage().getMain() == this;
    }
    
    /**
     * Matches the extension case-insensitively, so "Init.LUA" counts as a script.
     */
    public boolean isScript()
    {
        return getName().toLowerCase().endsWith(".lua");
    }

    @Override
    public void remove(File path)
    {
        // Acts only when the given path equals this file's path.
        if (path.equals(getPath()))
            remove();
    }
}
