/*
 * Java3D behavior that, every second frame, keeps the displayed models in step with a sliding
 * window of increments around the current internal increment. Each wake-up reads fresh settings
 * from the view and updates the state of models that have crossed the scanner line. It then
 * detaches and forgets models whose increment left the window, and creates shifted models for
 * buffered objects that entered it. The view's model table is the shared state: this behavior
 * reads it, removes entries directly and adds through vrview.addModel. stop and processStimulus
 * are synchronized, so stopping waits for a running pass to finish.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.vecmath.Vector3f;

/**
 * Adds models for buffered objects within the shift range and removes those outside of it.
 */
public class SET3DAddObjectBehavior extends Behavior
{
    private final SET3DVRview vrview;
    private final SET3DInternalInc viewIncrementor;
    private final SET3DAppearanceMaker appmaker;
    private final SET3DStateMaker statemaker;

    private SET3DSettings settings;

    private SET3DViewBuffer viewbuffer;

    private Hashtable viewList;
    private Iterator viewIt;

    private Transform3D transform;
    private Vector3f trans;

    private ArrayList deleteList;

    private SET3DInternalObject obj;
    private SET3DModel model;

    private Iterator delIT;

    private Vector3f shiftdir;

    private ArrayList objlist;
    private ListIterator olistIt;

    private Transform3D t3d;

    private Integer objKey;

    /**
     * Wakes the behavior after two elapsed frames; it is re-armed at the end of every pass that is
     * not stopped.
     */
    private final WakeupCondition wakeupnextframe;

    private boolean stopped = false;


    public SET3DAddObjectBehavior(SET3DVRview vrview, SET3DAppearanceMaker appmaker)
    {
        this.vrview = vrview;
        this.appmaker = appmaker;
        this.viewIncrementor = vrview.getViewIncrementor();
        this.settings = vrview.getSettings();

        statemaker = new SET3DStateMaker(settings);

        wakeupnextframe = new WakeupOnElapsedFrames(2);
    }

    public void initialize()
    {
        wakeupOn(wakeupnextframe);
    }

    /**
     * Waits for a running processStimulus; afterwards the behavior changes the scene no more and
     * is not woken again.
     */
    public synchronized void stop()
    {
        stopped = true;
    }

    @SuppressWarnings("unchecked")
    public synchronized void processStimulus(Enumeration iterator)
    {
        // Returning before wakeupOn leaves the behavior without a wakeup condition, so it is never
        // scheduled again.
        if (stopped)
            return;
        try
        {
            viewbuffer = vrview.getViewBuffer();

            settings = vrview.getSettings();
            statemaker.setSettings(settings);
            appmaker.setSettings(settings);

            // The window spans shiftRange worth of increments and ends half a unit of length past
            // the current increment. Example: incrementLength 0.01, shiftRange 2.0 and current
            // increment 1000 give end 1050 and start 850.
            long endframeposition = viewIncrementor.getInternalInc() + (long) (0.5 / settings.incrementLength);
            long startframeposition = endframeposition - (long) (settings.shiftRange / settings.incrementLength);

            // update view states of shown models and collect those out of range
            viewList = vrview.getViewList();
            viewIt = viewList.keySet().iterator();

            transform = new Transform3D();
            trans = new Vector3f();
            deleteList = new ArrayList();

            while (viewIt.hasNext())
            {
                try
                {
                    obj = (SET3DInternalObject) viewIt.next();
                }
                catch (ConcurrentModificationException e)
                {
                    System.out.println("SET3DAddObjectBehavior: Caught exception: " + e.getMessage());

                    // Breaking ends the scan early; objects not yet visited are checked again on
                    // the next pass two frames later.
                    break;
                }

                model = (SET3DModel)viewList.get(obj);

                // objects that reached the scanline should change color in box
                // appearance
                if ( (settings.boxAppearance == SET3DAppearanceMaker.STATE_APPEARANCE)
                    || (settings.boxAppearance == SET3DAppearanceMaker.WIREFRAME_STATE_APPEARANCE)
                    || (settings.selectScanned)
                )
                {
                    model.getShiftTG().getTransform(transform);
                    transform.get(trans);
                    float xmin = 0;
                    if(obj.getGeometry()!=null)
                    {
                        xmin = obj.getGeometry().getSmallestX();
                    }

                    // A model is re-evaluated only while its view state is 10, and only once its
                    // left edge (smallest x plus the current shift) is past the scanner line.
                    if ((xmin + trans.x > settings.scannerline) &&
                        (model.getViewstate() == 10))
                    {
                        model.setViewstate(statemaker.getState(obj));

                        // change ObjectAppearance
                        if ((settings.boxAppearance == SET3DAppearanceMaker.STATE_APPEARANCE) ||
                            (settings.boxAppearance == SET3DAppearanceMaker.WIREFRAME_STATE_APPEARANCE))
                        {
                            model.setBoxApp(appmaker.getStateAppearance(model.getViewstate()));
                        }

                        if(settings.selectScanned)
                        {
                            vrview.setSelectedObject(obj);
                        }
                    }
                }

                // put objects out of shifting range thru delete list
                long incPos = model.getIncrement();

                // Both window ends are inclusive, so with the numbers above the increments 850 and
                // 1050 stay shown.
                if ( (incPos < startframeposition) || (incPos > endframeposition) ) {
                    deleteList.add(obj);
                }
            }

            // delete BranchGroups out of range
            delIT = deleteList.iterator();

            shiftdir = new Vector3f(1,0,0);

            while(delIT.hasNext())
            {
                try
                {
                    obj = (SET3DInternalObject)delIT.next();
                }
                catch(ConcurrentModificationException e)
                {
                    System.out.println("SET3DAddObjectBehavior: Caught exception: " + e.getMessage());
                    break;
                }

                model = (SET3DModel)viewList.get(obj);

                if (obj != null) {
                    obj.deleteObserver(model);
                }

                // detach model from its parent
                if (model.getBranchGroup() != null) {
                    model.getBranchGroup().detach();
                }

                // tell the vrview if the last buffered object is gone
                if ((obj.equals(vrview.getViewBuffer().getLast())) && (model.getIncrement() <= startframeposition)) {
                    vrview.bufferEndReached();
                }

                // remove object from vrview controlled Hashtable
                viewList.remove(obj);
            }

            // Walks a copy of the buffer's key list from the end, so changes to the buffer during
            // this loop do not affect it.
            objlist = (ArrayList)viewbuffer.getKeylist().clone();
            olistIt = objlist.listIterator(objlist.size());

            t3d = new Transform3D();

            // start from the end of the list
            while (olistIt.hasPrevious())
            {
                objKey = (Integer)olistIt.previous();

                obj = (SET3DInternalObject)viewbuffer.get(objKey);

                // stop at the first key without an object in the buffer
                if (obj == null)
                {
                    // Stops at the first key, counted from the end, whose object is missing; keys
                    // before it are not looked at in this pass.
                    break;
                }

                // Objects already in the view's table are skipped, so this loop never adds a
                // second model for an object that is already shown.
                if ((obj.getInternalInc() >= startframeposition) && (obj.getInternalInc() <= endframeposition) &&
                       ((vrview.getViewList().containsKey(obj)) == false))
                {
                    // new model
                    SET3DModel model = new SET3DModel(obj, settings, appmaker);

                    // Subtracting the same half-unit term used for the end bound makes diff
                    // exactly the current increment minus the object's increment. Example: current
                    // 1000, object 900 and incrementLength 0.01 give diff 100 and a shift of
                    // internalIncrementPos + 1.0 along x.
                    long diff = (endframeposition - (long) (0.5 / settings.incrementLength)) - obj.getInternalInc();
                    float shift = (settings.internalIncrementPos + (diff * settings.incrementLength));

                    shiftdir.set(1, 0, 0);
                    shiftdir.scale(shift);

                    t3d.setTranslation(shiftdir);

                    model.getShiftTG().setTransform(t3d);

                    vrview.addModel(model);

                    // If we added the last object notify the vrview
                    if(objlist.indexOf(objKey) == objlist.size()-1)
                    {
                        vrview.addingLastinBuffer();
                    }
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("SET3DAddObjectBehavior.processStimulus caucght exception: " + e.getMessage());
        }

        wakeupOn(wakeupnextframe);
    }
}
