/*
 * A folder node that keeps its children sorted and mirrors changes onto the filesystem. Children
 * are added through addChild, which re-sorts them and marks the owning package out of sync.
 * Removal goes through removeElement, which also drops the package's main reference. The forced
 * constructor creates a new directory beneath the parent and may adjust the name to avoid a
 * collision, while the unforced one only records the name. Recursive helpers collect files and
 * remove subtrees by path.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project;

import de.galrivio.sopas.devices.div05base.frontend.tools.FileTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ProjectFolder extends ProjectBase implements Iterable<ProjectBase>
{
    /**
     * Kept in display order: folders before files, each group sorted by name.
     */
    private Vector<ProjectBase> _elements = new Vector<ProjectBase>();

    public ProjectFolder(ProjectFolder parent, String name, boolean forced)
    {
        // With forced, the stored name is whatever directory createFolder actually made, which can
        // differ from the requested name.
        super(parent, forced ? createFolder(parent, name) : name);
    }
    
    public ProjectFolder(ProjectFolder parent, String name)
    {
        this(parent, name, true);
    }

    private static String createFolder(ProjectFolder parent, String name)
    {
        int i = 0;
        File newFolder = new File(parent.getPath(), name);
        // Append increasing counters to the name until it is unused
        while (newFolder.exists())
        {
            name = name + ++i;
            newFolder = new File(parent.getPath(), name);
        }
        // Returns the final unused name, so the node's name matches the directory that was
        // created.
        newFolder.mkdir();
        return newFolder.getName();
    }

    public ProjectFolder getChildFolderByName(String name)
    {
        ProjectFolder ret = null;
        Iterator<ProjectBase> iter = _elements.iterator();
        // Stops at the first child folder with an exactly equal name; files with that name are
        // ignored, and null means no match.
        while (iter.hasNext() && ret == null)
        {
            ProjectBase pb = iter.next();
            if (pb instanceof ProjectFolder)
            {
                if (pb.getName().equals(name))
                    ret = (ProjectFolder) pb;
            }
        }
        return ret;
    }

    public void addChild(ProjectBase child)
    {
        _elements.add(child);
        // Sorting on every insert keeps the index order that the tree model reports consistent
        // with display order.
        orderChildren();
        ProjectPackage projectPackage = getProjectPackage();
        // A folder with no package above it, such as the model's root, skips notification.
        if(projectPackage!=null)
        {
        	projectPackage.notifyChanges();
        }
    }
    
    public void orderChildren()
    {
        Collections.sort(_elements, new Comparator<ProjectBase>()
        {
            @Override
            public int compare(ProjectBase a, ProjectBase b)
            {
                // Folders rank 1 and files rank 2, so the difference puts folders first; ties fall
                // back to case-sensitive name order, e.g. folder "b" comes before file "a", and
                // "B" before "b".
                final int c = (a instanceof ProjectFolder ? 1 : 2) - (b instanceof ProjectFolder ? 1 : 2);
                return c != 0 ? c : a.getName().compareTo(b.getName());
            }
        });
    }

    @Override
    public String toString()
    {
        return getName();
    }

    protected Object getElement(int Index)
    {
        // An index at or beyond the size gives null rather than an exception.
        if (Index < getSize())
            return _elements.get(Index);
        return null;
    }

    protected int getSize()
    {
        return _elements.size();
    }

    public int find(ProjectBase elem)
    {
        // Searches from the end by identity, not equals, and returns -1 when the element is
        // absent.
        int ret = _elements.size() - 1;
        while (ret >= 0 && _elements.get(ret) != elem)
            ret--;
        return ret;
    }

    @Override
    public String getToolTip()
    {
        return getName();
    }

    @Override
    public Iterator<ProjectBase> iterator()
    {
        return new Iterator<ProjectBase>()
        {
            Iterator<ProjectBase> iter = _elements.iterator();
            
            @Override
            public boolean hasNext()
            {
                return iter.hasNext();
            }

            @Override
            public ProjectBase next()
            {
                return iter.next();
            }

            @Override
            public void remove()
            {
            }
        };
    }

    public void removeAllChildren()
    {
        _elements.clear();
    }

    public boolean isProject()
    {
        return false;
    }
    
    public ProjectFile newScript(String name)
    {
        ProjectFile projectFile  = null;
        File script = new File(getPath(), name);
        try
        {
            // The file is created directly in this folder, so it is added without copying; if it
            // already exists or creation fails, null is returned.
            if (script.createNewFile())
                projectFile = addFile(script, false);
        } 
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return projectFile;
    }
    
    public ProjectFile addFile(File file)
    {
        return addFile(file, true);
    }

    public List<ProjectFile> getAllProjectFiles()
    {
        List<ProjectFile> list = new ArrayList<ProjectFile>();
        for (ProjectBase element : _elements)
        {
            // Recurses depth-first, so files come out in sorted child order, with each subfolder's
            // files at that folder's position.
            if (element instanceof ProjectFile)
                list.add((ProjectFile) element);
            else if (element instanceof ProjectFolder)
            {
                ProjectFolder projectFolder = (ProjectFolder) element;
                list.addAll(projectFolder.getAllProjectFiles());
            }
        }
        return list;
    }
    
    /**
     * When copying and a file with this name already exists here, the returned ProjectFile is
     * never added to the tree. Otherwise the first file added to a package without a main becomes
     * its main.
     */
    public ProjectFile addFile(File file, boolean copyFile)
    {
        ProjectFile projectFile = new ProjectFile(this, file.getName());
        ProjectPackage projectPackage = getProjectPackage();
        File path = new File(getPath(), file.getName());
        if (copyFile && path.exists())
        {
            System.out.println(file.getName() + " already loaded");
        }
        else
        {
            if (copyFile)
                try
                {
                    FileTools.copy(file, getPath());
                } 
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            if (projectPackage.getMain() == null)
                projectPackage.setMain(projectFile);
            addChild(projectFile);
        }
        return projectFile;
    }

    public void removeElement(ProjectBase elem)
    {
        ProjectPackage pkg = getProjectPackage();
        _elements.remove(elem);
        if (pkg != null && elem == pkg.getMain())
            pkg.setMain(null);
    }
    
    @Override
    public void remove()
    {
        // Each child's remove detaches it from this list, so repeatedly taking the first element
        // empties the list; children go first because File.delete cannot remove a non-empty
        // directory.
        while (!_elements.isEmpty())
            _elements.firstElement().remove();
        getParent().removeElement(this);
        getPath().delete();
    }

    @Override
    public void remove(File path)
    {
        // Removes this whole subtree when the path matches; otherwise it passes the path down so a
        // deeper node can match.
        if (path.equals(getPath()))
            remove();
        else
        {
            for(int i = 0; i < _elements.size(); i++)
            {
                _elements.get(i).remove(path);
            }
        }
    }
}
