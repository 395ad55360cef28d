/*
 * Turns mouse picks in the 3D canvas into object selection. The constructor registers the behavior
 * under the given root group. On each pick, updateScene finds the closest hit and passes any
 * SET3DInternalObject stored as user data to the view.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.behaviors.PickMouseBehavior;

import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Shape3D;

/**
 * Picks objects in the 3D view and selects them
 * 
 */
public class SET3DBoxPicker
    extends PickMouseBehavior
{
    private final SET3DVRview view;

    public SET3DBoxPicker(BranchGroup rootBG, Bounds bounds, SET3DVRview view)
    {
        super(view.getCanvas3d(), rootBG, bounds);
        setSchedulingBounds(bounds);

        this.view = view;

        // attach the behavior to the scene graph
        rootBG.addChild(this);

        pickCanvas.setMode(512);
    }

    public void updateScene(int x, int y)
    {
        PickResult pickResult = null;
        Object options = null;
        Object usrdata = null;

        pickCanvas.setShapeLocation(x, y);
        // A failed pick only prints the stack trace; the result stays null and the selection is
        // left unchanged.
        try
        {
            // Get closest intersection results
            pickResult = pickCanvas.pickClosest();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (pickResult != null)
        {
            // Get picked node
            BranchGroup bg = (BranchGroup)pickResult.getNode(64);
            Shape3D shape  = (Shape3D)pickResult.getNode(1);
            
            if(bg != null)
            {
                usrdata = bg.getUserData();
                if((usrdata != null) && (usrdata instanceof SET3DInternalObject))
                    view.setSelectedObject((SET3DInternalObject) usrdata); 
            }
            // The shape is checked after the branch group, so when both carry an internal object,
            // the shape's object is the one left selected.
            if(shape != null)
            {
                usrdata = shape.getUserData();
                if((usrdata != null) && (usrdata instanceof SET3DInternalObject))
                    view.setSelectedObject((SET3DInternalObject) usrdata); 
            }
        }
    }
}
