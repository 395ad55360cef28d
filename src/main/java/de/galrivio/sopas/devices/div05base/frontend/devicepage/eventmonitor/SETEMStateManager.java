/*
 * Keeps one table per named program state that maps each button and scroll bar from the given
 * controls object to an enabled flag, and applies the table of a chosen state to those components.
 * The constructor builds all eight tables from the controls' fields, so those components must
 * already exist when this object is created. setState stores the new name, looks up its table and
 * calls setEnabled on every component in it. deviceStateChanged turns a scanner going online or
 * offline into a state change that depends on the current state. The start state is OFFLINE, but
 * no table is applied until setState is first called.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;

/**
 *  Changes enabled property of certain buttons depending on state of the program
 */
public class SETEMStateManager {

    /**
     * Name of the current state, one of the eight constants below; it starts as OFFLINE and is
     * compared by string content in isInState.
     */
    private String state;
    /**
     * Maps each state name to its component table; setState uses the name string as the lookup
     * key, so only the eight constants below find a table.
     */
    private Hashtable stateDependency;

    /**
     * The state names are final instance fields. Each value is both the stored state and the key
     * under which its table is registered in stateDependency.
     */
    final String OFFLINE = "OFFLINE";
    private Hashtable offline;

    final String VIEW = "VIEW";
    private Hashtable view;

    final String READY = "READY";
    private Hashtable ready;

    final String LOG = "LOG";
    private Hashtable log;

    final String ONLINE = "ONLINE";
    private Hashtable online;

    final String STOP = "STOP";
    private Hashtable stop;

    final String FREEZE = "FREEZE";
    private Hashtable freeze;

    final String ONLVIEW = "ONLVIEW";
    private Hashtable onlview;

    /**
     * Supplies the components used as table keys. The tables hold the component references read
     * during construction, so replacing a field in controls later does not change which component
     * a state enables.
     */
    private SETEMControls controls;

    /**
     *  Constructor
     */
     SETEMStateManager(SETEMControls controls) {
        // Must be assigned before any set*Prefs call, because those methods read the components
        // from controls.
        this.controls = controls;

        // Only the name is set here; the components keep whatever enabled flags they had until the
        // first setState call.
        state = OFFLINE;
        stateDependency = new Hashtable();

        // Each state follows the same three steps: create its table, fill it, then register it
        // under its name. The field must be assigned before its set*Prefs method runs, because
        // that method writes into the field. Hashtable rejects null keys and values, so any
        // controls field that is still null makes construction fail with a NullPointerException.
        offline = new Hashtable();
        setOfflinePrefs();
        stateDependency.put(OFFLINE, offline);

        view = new Hashtable();
        setViewPrefs();
        stateDependency.put(VIEW, view);

        ready = new Hashtable();
        setReadyPrefs();
        stateDependency.put(READY, ready);

        log = new Hashtable();
        setLogPrefs();
        stateDependency.put(LOG, log);

        online = new Hashtable();
        setOnlinePrefs();
        stateDependency.put(ONLINE, online);

        stop = new Hashtable();
        setStopPrefs();
        stateDependency.put(STOP, stop);

        freeze = new Hashtable();
        setFreezePrefs();
        stateDependency.put(FREEZE, freeze);

        onlview = new Hashtable();
        setOnlviewPrefs();
        stateDependency.put(ONLVIEW, onlview);
    }


    /**
     * Every set*Prefs method puts the same 25 components, so each state change sets all of them. A
     * component added to only some tables would keep its previous flag when entering a state whose
     * table lacks it. In OFFLINE only the open button is enabled.
     */
    private void setOfflinePrefs() {
        //set preferences for offline state of program
        offline.put(controls.chooseEventsButton, new Boolean(false));
        offline.put(controls.openButton, new Boolean(true));
        offline.put(controls.saveButton, new Boolean(false));
        offline.put(controls.printButton, new Boolean(false));
        offline.put(controls.openMeasureButton, new Boolean(false));
        offline.put(controls.openSearchButton, new Boolean(false));
        offline.put(controls.openBookmarkButton, new Boolean(false));
        offline.put(controls.openInfoButton, new Boolean(false));
        offline.put(controls.playButton, new Boolean(false));
        offline.put(controls.freezeButton, new Boolean(false));
        offline.put(controls.stopButton, new Boolean(false));
        offline.put(controls.recordButton, new Boolean(false));
        offline.put(controls.zoomInButton, new Boolean(false));
        offline.put(controls.zoomOutButton, new Boolean(false));
        offline.put(controls.zoom11Button, new Boolean(false));
        offline.put(controls.rulerMsButton, new Boolean(false));
        offline.put(controls.rulerIncButton, new Boolean(false));
        offline.put(controls.gridButton, new Boolean(false));
        offline.put(controls.numbersButton, new Boolean(false));
        offline.put(controls.beginButton, new Boolean(false));
        offline.put(controls.bwButton, new Boolean(false));
        offline.put(controls.fwButton, new Boolean(false));
        offline.put(controls.endButton, new Boolean(false));
        offline.put(controls.sbHorizontal, new Boolean(false));
        offline.put(controls.sbVertical, new Boolean(false));
    }

    /**
     * ONLINE enables only the choose-events and open buttons; everything else, including playback,
     * recording and navigation, stays disabled.
     */
    private void setOnlinePrefs() {
        //set preferences for online state of program
        online.put(controls.chooseEventsButton, new Boolean(true));
        online.put(controls.openButton, new Boolean(true));
        online.put(controls.saveButton, new Boolean(false));
        online.put(controls.printButton, new Boolean(false));
        online.put(controls.openMeasureButton, new Boolean(false));
        online.put(controls.openSearchButton, new Boolean(false));
        online.put(controls.openBookmarkButton, new Boolean(false));
        online.put(controls.openInfoButton, new Boolean(false));
        online.put(controls.playButton, new Boolean(false));
        online.put(controls.freezeButton, new Boolean(false));
        online.put(controls.stopButton, new Boolean(false));
        online.put(controls.recordButton, new Boolean(false));
        online.put(controls.zoomInButton, new Boolean(false));
        online.put(controls.zoomOutButton, new Boolean(false));
        online.put(controls.zoom11Button, new Boolean(false));
        online.put(controls.rulerMsButton, new Boolean(false));
        online.put(controls.rulerIncButton, new Boolean(false));
        online.put(controls.gridButton, new Boolean(false));
        online.put(controls.numbersButton, new Boolean(false));
        online.put(controls.beginButton, new Boolean(false));
        online.put(controls.bwButton, new Boolean(false));
        online.put(controls.fwButton, new Boolean(false));
        online.put(controls.endButton, new Boolean(false));
        online.put(controls.sbHorizontal, new Boolean(false));
        online.put(controls.sbVertical, new Boolean(false));
    }

    /**
     * VIEW enables everything except choose-events, play, freeze, stop and record, so opened data
     * can be inspected, saved, zoomed and scrolled but not recorded.
     */
    private void setViewPrefs() {
        //set preferences for view state of program
        view.put(controls.chooseEventsButton, new Boolean(false));
        view.put(controls.openButton, new Boolean(true));
        view.put(controls.saveButton, new Boolean(true));
        view.put(controls.printButton, new Boolean(true));
        view.put(controls.openMeasureButton, new Boolean(true));
        view.put(controls.openSearchButton, new Boolean(true));
        view.put(controls.openBookmarkButton, new Boolean(true));
        view.put(controls.openInfoButton, new Boolean(true));
        view.put(controls.playButton, new Boolean(false));
        view.put(controls.freezeButton, new Boolean(false));
        view.put(controls.stopButton, new Boolean(false));
        view.put(controls.recordButton, new Boolean(false));
        view.put(controls.zoomInButton, new Boolean(true));
        view.put(controls.zoomOutButton, new Boolean(true));
        view.put(controls.zoom11Button, new Boolean(true));
        view.put(controls.rulerMsButton, new Boolean(true));
        view.put(controls.rulerIncButton, new Boolean(true));
        view.put(controls.gridButton, new Boolean(true));
        view.put(controls.numbersButton, new Boolean(true));
        view.put(controls.beginButton, new Boolean(true));
        view.put(controls.bwButton, new Boolean(true));
        view.put(controls.fwButton, new Boolean(true));
        view.put(controls.endButton, new Boolean(true));
        view.put(controls.sbHorizontal, new Boolean(true));
        view.put(controls.sbVertical, new Boolean(true));
    }

    /**
     * READY enables choose-events, open, play and record, plus the two ruler buttons and the grid
     * and numbers toggles; zoom, the begin, back, forward and end buttons and both scroll bars
     * stay off.
     */
    private void setReadyPrefs() {
        //set preferences for ready state of program
        ready.put(controls.chooseEventsButton, new Boolean(true));
        ready.put(controls.openButton, new Boolean(true));
        ready.put(controls.saveButton, new Boolean(false));
        ready.put(controls.printButton, new Boolean(false));
        ready.put(controls.openMeasureButton, new Boolean(false));
        ready.put(controls.openSearchButton, new Boolean(false));
        ready.put(controls.openBookmarkButton, new Boolean(false));
        ready.put(controls.openInfoButton, new Boolean(false));
        ready.put(controls.playButton, new Boolean(true));
        ready.put(controls.freezeButton, new Boolean(false));
        ready.put(controls.stopButton, new Boolean(false));
        ready.put(controls.recordButton, new Boolean(true));
        ready.put(controls.zoomInButton, new Boolean(false));
        ready.put(controls.zoomOutButton, new Boolean(false));
        ready.put(controls.zoom11Button, new Boolean(false));
        ready.put(controls.rulerMsButton, new Boolean(true));
        ready.put(controls.rulerIncButton, new Boolean(true));
        ready.put(controls.gridButton, new Boolean(true));
        ready.put(controls.numbersButton, new Boolean(true));
        ready.put(controls.beginButton, new Boolean(false));
        ready.put(controls.bwButton, new Boolean(false));
        ready.put(controls.fwButton, new Boolean(false));
        ready.put(controls.endButton, new Boolean(false));
        ready.put(controls.sbHorizontal, new Boolean(false));
        ready.put(controls.sbVertical, new Boolean(false));
    }

    /**
     * LOG enables freeze, stop and record plus the ruler, grid and numbers toggles. Open and
     * choose-events are disabled, unlike in READY.
     */
    private void setLogPrefs() {
        //set prederences for log state of program
        log.put(controls.chooseEventsButton, new Boolean(false));
        log.put(controls.openButton, new Boolean(false));
        log.put(controls.saveButton, new Boolean(false));
        log.put(controls.printButton, new Boolean(false));
        log.put(controls.openMeasureButton, new Boolean(false));
        log.put(controls.openSearchButton, new Boolean(false));
        log.put(controls.openBookmarkButton, new Boolean(false));
        log.put(controls.openInfoButton, new Boolean(false));
        log.put(controls.playButton, new Boolean(false));
        log.put(controls.freezeButton, new Boolean(true));
        log.put(controls.stopButton, new Boolean(true));
        log.put(controls.recordButton, new Boolean(true));
        log.put(controls.zoomInButton, new Boolean(false));
        log.put(controls.zoomOutButton, new Boolean(false));
        log.put(controls.zoom11Button, new Boolean(false));
        log.put(controls.rulerMsButton, new Boolean(true));
        log.put(controls.rulerIncButton, new Boolean(true));
        log.put(controls.gridButton, new Boolean(true));
        log.put(controls.numbersButton, new Boolean(true));
        log.put(controls.beginButton, new Boolean(false));
        log.put(controls.bwButton, new Boolean(false));
        log.put(controls.fwButton, new Boolean(false));
        log.put(controls.endButton, new Boolean(false));
        log.put(controls.sbHorizontal, new Boolean(false));
        log.put(controls.sbVertical, new Boolean(false));
    }

    /**
     * STOP enables all 25 components except freeze and stop.
     */
    private void setStopPrefs() {
        //set preferences for stop state of program
        stop.put(controls.chooseEventsButton, new Boolean(true));
        stop.put(controls.openButton, new Boolean(true));
        stop.put(controls.saveButton, new Boolean(true));
        stop.put(controls.printButton, new Boolean(true));
        stop.put(controls.openMeasureButton, new Boolean(true));
        stop.put(controls.openSearchButton, new Boolean(true));
        stop.put(controls.openBookmarkButton, new Boolean(true));
        stop.put(controls.openInfoButton, new Boolean(true));
        stop.put(controls.playButton, new Boolean(true));
        stop.put(controls.freezeButton, new Boolean(false));
        stop.put(controls.stopButton, new Boolean(false));
        stop.put(controls.recordButton, new Boolean(true));
        stop.put(controls.zoomInButton, new Boolean(true));
        stop.put(controls.zoomOutButton, new Boolean(true));
        stop.put(controls.zoom11Button, new Boolean(true));
        stop.put(controls.rulerMsButton, new Boolean(true));
        stop.put(controls.rulerIncButton, new Boolean(true));
        stop.put(controls.gridButton, new Boolean(true));
        stop.put(controls.numbersButton, new Boolean(true));
        stop.put(controls.beginButton, new Boolean(true));
        stop.put(controls.bwButton, new Boolean(true));
        stop.put(controls.fwButton, new Boolean(true));
        stop.put(controls.endButton, new Boolean(true));
        stop.put(controls.sbHorizontal, new Boolean(true));
        stop.put(controls.sbVertical, new Boolean(true));
    }

    /**
     * FREEZE enables all components except choose-events, open and freeze, so stop and play stay
     * available while the frozen data is inspected.
     */
    private void setFreezePrefs() {
        //set preferences for freeze state of program
        freeze.put(controls.chooseEventsButton, new Boolean(false));
        freeze.put(controls.openButton, new Boolean(false));
        freeze.put(controls.saveButton, new Boolean(true));
        freeze.put(controls.printButton, new Boolean(true));
        freeze.put(controls.openMeasureButton, new Boolean(true));
        freeze.put(controls.openSearchButton, new Boolean(true));
        freeze.put(controls.openBookmarkButton, new Boolean(true));
        freeze.put(controls.openInfoButton, new Boolean(true));
        freeze.put(controls.playButton, new Boolean(true));
        freeze.put(controls.freezeButton, new Boolean(false));
        freeze.put(controls.stopButton, new Boolean(true));
        freeze.put(controls.recordButton, new Boolean(true));
        freeze.put(controls.zoomInButton, new Boolean(true));
        freeze.put(controls.zoomOutButton, new Boolean(true));
        freeze.put(controls.zoom11Button, new Boolean(true));
        freeze.put(controls.rulerMsButton, new Boolean(true));
        freeze.put(controls.rulerIncButton, new Boolean(true));
        freeze.put(controls.gridButton, new Boolean(true));
        freeze.put(controls.numbersButton, new Boolean(true));
        freeze.put(controls.beginButton, new Boolean(true));
        freeze.put(controls.bwButton, new Boolean(true));
        freeze.put(controls.fwButton, new Boolean(true));
        freeze.put(controls.endButton, new Boolean(true));
        freeze.put(controls.sbHorizontal, new Boolean(true));
        freeze.put(controls.sbVertical, new Boolean(true));
    }

    /**
     * ONLVIEW matches VIEW except that choose-events is enabled; play, freeze, stop and record
     * stay off.
     */
    private void setOnlviewPrefs() {
        //set prederences for onlview state of program
        onlview.put(controls.chooseEventsButton, new Boolean(true));
        onlview.put(controls.openButton, new Boolean(true));
        onlview.put(controls.saveButton, new Boolean(true));
        onlview.put(controls.printButton, new Boolean(true));
        onlview.put(controls.openMeasureButton, new Boolean(true));
        onlview.put(controls.openSearchButton, new Boolean(true));
        onlview.put(controls.openBookmarkButton, new Boolean(true));
        onlview.put(controls.openInfoButton, new Boolean(true));
        onlview.put(controls.playButton, new Boolean(false));
        onlview.put(controls.freezeButton, new Boolean(false));
        onlview.put(controls.stopButton, new Boolean(false));
        onlview.put(controls.recordButton, new Boolean(false));
        onlview.put(controls.zoomInButton, new Boolean(true));
        onlview.put(controls.zoomOutButton, new Boolean(true));
        onlview.put(controls.zoom11Button, new Boolean(true));
        onlview.put(controls.rulerMsButton, new Boolean(true));
        onlview.put(controls.rulerIncButton, new Boolean(true));
        onlview.put(controls.gridButton, new Boolean(true));
        onlview.put(controls.numbersButton, new Boolean(true));
        onlview.put(controls.beginButton, new Boolean(true));
        onlview.put(controls.bwButton, new Boolean(true));
        onlview.put(controls.fwButton, new Boolean(true));
        onlview.put(controls.endButton, new Boolean(true));
        onlview.put(controls.sbHorizontal, new Boolean(true));
        onlview.put(controls.sbVertical, new Boolean(true));
    }


    protected String getState() {
        return state;
    }

    /**
     * Nothing validates the name. An unknown name is still stored in state, then
     * stateDependency.get returns null and hashtable.keys() throws a NullPointerException, leaving
     * the components unchanged.
     */
    protected void setState(String state) {
        this.state = state;
        // Writes every transition to standard output.
        System.out.println("New state: " + state);
        Hashtable hashtable = (Hashtable)stateDependency.get(state);
        // Hashtable enumeration order is unspecified, so components are updated in no fixed order.
        // This is harmless because each setEnabled call depends only on its own entry.
        Enumeration enumeration = hashtable.keys();
        JComponent component;
        while (enumeration.hasMoreElements()) {
            component = (JComponent)enumeration.nextElement();
            if (component != null)
                component.setEnabled(((Boolean)hashtable.get(component)).booleanValue());
        }
    }

    /**
     * Returns true only when the current name has the same content as toTest. isInState(READY) is
     * true after setState(READY) or after setState with any equal string.
     */
    protected boolean isInState(String toTest) {
        if (state.equals(toTest))
            return true;
        else
            return false;
    }

    /**
     * Example, online: OFFLINE becomes ONLINE and VIEW becomes ONLVIEW. Every other state is left
     * as it is and no table is reapplied, so READY stays READY.
     */
    void deviceStateChanged(boolean scannerOnline) {
        if (scannerOnline) {
            if (isInState(OFFLINE))
                setState(ONLINE);
            else if (isInState(VIEW))
                setState(ONLVIEW);
        }
        else {
            // Example, offline: ONLVIEW, LOG, FREEZE and STOP fall back to VIEW. Every other
            // state, including VIEW and OFFLINE itself, becomes OFFLINE, because both remaining
            // branches call setState(OFFLINE). The offline path therefore always calls setState
            // and reapplies a table.
            if (isInState(ONLVIEW) 
                || isInState(LOG)
                || isInState(FREEZE)
                || isInState(STOP))
                setState(VIEW);
            else if (isInState(READY) || isInState(ONLINE))
                setState(OFFLINE);
            else
                setState(OFFLINE);
        }
    }
}
