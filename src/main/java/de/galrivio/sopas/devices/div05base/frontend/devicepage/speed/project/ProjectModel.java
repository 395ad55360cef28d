/*
 * Swing TreeModel over a single root folder whose children are project packages. New or synced
 * projects are added under the root here, and registered listeners are then told the structure
 * changed. Node queries delegate to ProjectFolder's element list, so the tree shows that folder's
 * sorted order. Listeners are kept in a Vector without duplicates and notified in registration
 * order.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ProjectModel implements TreeModel
{
    public final static String SCRIPTS              = "scripts";
    public final static String RESOURCES            = "resources";
    public final static String DOCUMENTEXTENTION    = ".lua";
    public final static String PACKAGEEXTENTION     = ".sar";

    private Vector<TreeModelListener> _vector = new Vector<TreeModelListener>();
    /**
     * Unforced, so no directory is created for the root; it has no parent and therefore no
     * package.
     */
    private ProjectFolder             _root   = new ProjectFolder(null, "root", false);

    public ProjectPackage newProject(String path, String name)
    {
        ProjectPackage pp = null;
        // Names are compared after normalizing, so "demo.sar" collides with an existing "demo"; on
        // a collision nothing is created and null is returned.
        if (_root.getChildFolderByName(ProjectPackage.normalizeName(name)) == null)
        {
            pp = new ProjectPackage(path, name);
            _root.addChild(pp);
            fireTreeStructureChanged(new TreeModelEvent(this, new Object[] { _root }));
        }
        return pp;
    }

    public void syncProject(File sarFile, String path, String name)
    {
        ProjectFolder pf = _root.getChildFolderByName(ProjectPackage.normalizeName(name));
        ProjectPackage pp;
        // An existing root child that is not a package is not reused; a new package is added
        // beside it.
        if (pf == null || !pf.isProject())
        {
            pp = new ProjectPackage(path, name);
            _root.addChild(pp);
        }
        else
        {
            pp = (ProjectPackage) pf;
        }
        // The package is emptied before loading and marked in sync only afterwards, since any
        // addChild during loading calls notifyChanges and would clear the flag.
        pp.cleanup(false);
        pp.loadProjectFile(sarFile);
        pp.setInSync(true);
        // A reused package is reported with the path root then package; a new one is reported with
        // the root path only, since the root's child list changed.
        fireTreeStructureChanged(new TreeModelEvent(this, pf == pp ? new Object[] { _root, pp } : new Object[] { _root }));
    }
    
    public List<ProjectPackage> getAllProjects()
    {
        List<ProjectPackage> projects = new Vector<ProjectPackage>();
        // Each root child resolves to its own package through getProjectPackage.
        for (ProjectBase project : _root)
            projects.add(project.getProjectPackage());
        return projects;
    }
    
    public void removeProject(ProjectPackage project)
    {
        // Detaches the package from the root without firing a tree event.
        _root.removeElement(project);
    }

    public void fireTreeNodesChanged(TreeModelEvent e)
    {
        Enumeration<TreeModelListener> ls = _vector.elements();
        while (ls.hasMoreElements())
        {
            TreeModelListener tl = ls.nextElement();
            tl.treeNodesChanged(e);
        }
    }

    public void fireTreeNodesInserted(TreeModelEvent e)
    {
        Enumeration<TreeModelListener> ls = _vector.elements();
        while (ls.hasMoreElements())
        {
            TreeModelListener tl = ls.nextElement();
            tl.treeNodesInserted(e);
        }
    }

    public void fireTreeNodesRemoved(TreeModelEvent e)
    {
        Enumeration<TreeModelListener> ls = _vector.elements();
        while (ls.hasMoreElements())
        {
            TreeModelListener tl = ls.nextElement();
            tl.treeNodesRemoved(e);
        }
    }

    public void fireTreeStructureChanged(TreeModelEvent e)
    {
        Enumeration<TreeModelListener> ls = _vector.elements();
        while (ls.hasMoreElements())
        {
            TreeModelListener tl = ls.nextElement();
            tl.treeStructureChanged(e);
        }
    }

    @Override
    public Object getChild(Object parent, int index)
    {
        if (parent instanceof ProjectFolder)
            return (((ProjectFolder) parent).getElement(index));
        return null;
    }

    @Override
    public int getChildCount(Object parent)
    {
        if (parent instanceof ProjectFolder)
            return (((ProjectFolder) parent).getSize());
        return 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        if (parent instanceof ProjectFolder)
            return ((ProjectFolder) parent).find((ProjectBase) child);
        return -1;
    }

    @Override
    public Object getRoot()
    {
        return _root;
    }

    @Override
    public boolean isLeaf(Object node)
    {
        // Empty folders also count as leaves, alongside files.
        return ((node instanceof ProjectFile) || ((node instanceof ProjectFolder) && ((ProjectFolder) node).getSize() == 0));
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
        // Null and already-registered listeners are ignored, so each listener receives an event at
        // most once.
        if (l != null && !_vector.contains(l))
        {
            _vector.addElement(l);
        }
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l)
    {
        if (l != null)
        {
            _vector.removeElement(l);
        }
    }

    public void removeProject(File projectFile)
    {
        // Delegates to the root's path-matching removal, which removes whichever node's path
        // equals the given file, at any depth.
        _root.remove(projectFile);
    }

    public String check()
    {
        String ret = "";
        // Produces one line for each package lacking a main file, or an empty string when all of
        // them have one.
        for (ProjectBase pb : _root)
        {
            ProjectPackage pp = pb.getProjectPackage();
            if (pp.getMain() == null)
                ret += "Package " + pp.getName() + " has no main\n";
        }
        return ret;
    }
}
