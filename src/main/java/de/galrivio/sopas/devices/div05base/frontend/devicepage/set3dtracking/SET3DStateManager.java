/*
 * Switches the enabled state of the tracking toolbar components to match a named operating mode.
 * The constructor builds one table per mode, mapping each control to an enabled flag, and
 * registers it under the mode's string constant. setState then looks the table up and applies
 * every flag, while isInState reports the last mode set. Component references are read from
 * controls during construction, so the tables keep whatever components existed at that moment.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The '3D State Manager' has the task of administrating the individual tools
 * available in the mode-dependent toolbar and, by enabling or disabling, to
 * make dependent on the current mode of serving. This takes the form of a most
 * simple access to a hash table, which has the respective allowed tools to
 * mode-specific store.
 */

public class SET3DStateManager {
    /** Reference to the actual tool list. */
    protected SET3DControls controls;

    /** The current mode state */
    private String state;

    /**
     * Each mode constant is the key under which its table is stored in stateDependency; setState
     * accepts only these eight strings.
     */
    public static final String TRACK_MODE = "TRACK";
    private final Map trackmode;

    public static final String START_OFFLINE_MODE = "START_OFFLINE";
    private final Map startoffline;

    public static final String START_ONLINE_MODE = "START_ONLINE";

    private final Map startonline;

    public static final String ONLINE_MODE = "ONLINE";
    private final Map online;

    public static final String FREEZE_MODE = "FREEZE";
    private final Map freeze;

    public static final String REPLAY_STOP = "REPLAY_STOP";
    private final Map replay_stop;

    public static final String REPLAY = "REPLAY";
    private final Map replay;

    public static final String PAUSE = "PAUSE";
    private final Map pause;

    /**
     * Maps each mode name to its component table; it is filled only in the constructor and never
     * changed afterwards.
     */
    private final Map stateDependency;

    /**
     * Constructor.
     * 
     * @param controls
     *            - the current list of controls which can be enabled and
     *            disabled by the '3D State Manager'
     */
    SET3DStateManager(SET3DControls controls) {
	this.controls = controls;
	// Created before the mode tables so each one can be registered right after it is filled.
	this.stateDependency = new Hashtable();

	// Each table must be assigned before its fill method runs, since the fill methods write into
	// the field directly.
	this.trackmode = new Hashtable();
	setTrackModePrefs();
	stateDependency.put(TRACK_MODE, trackmode);

	this.startoffline = new Hashtable();
	setStartOfflinePrefs();
	stateDependency.put(START_OFFLINE_MODE, startoffline);

	this.startonline = new Hashtable();
	setStartOnlinePrefs();
	stateDependency.put(START_ONLINE_MODE, startonline);

	this.online = new Hashtable();
	setOnlinePrefs();
	stateDependency.put(ONLINE_MODE, online);

	this.freeze = new Hashtable();
	setFreezePrefs();
	stateDependency.put(FREEZE_MODE, freeze);

	this.replay_stop = new Hashtable();
	setReplayStopPrefs();
	stateDependency.put(REPLAY_STOP, replay_stop);

	this.replay = new Hashtable();
	setReplayPrefs();
	stateDependency.put(REPLAY, replay);

	this.pause = new Hashtable();
	setPausePrefs();
	stateDependency.put(PAUSE, pause);
    }

    /** Sets the tools enabled and disabled in Tracking mode . */
    private void setTrackModePrefs() {
	// Tracking mode: connect, pause, stop and record are usable, while the file, replay and
	// scrollbar controls are off.
	trackmode.put(controls.connectButton, Boolean.TRUE);
	trackmode.put(controls.openFileButton, Boolean.FALSE);
	trackmode.put(controls.saveBufferButton, Boolean.FALSE);
	trackmode.put(controls.playButton, Boolean.FALSE);
	trackmode.put(controls.pauseButton, Boolean.TRUE);
	trackmode.put(controls.stopButton, Boolean.TRUE);
	trackmode.put(controls.recordButton, Boolean.TRUE);
	trackmode.put(controls.sbHorizontal, Boolean.FALSE);
	trackmode.put(controls.fileLabel, Boolean.FALSE);
	trackmode.put(controls.fileNameTextField, Boolean.FALSE);
	trackmode.put(controls.replayLabel, Boolean.FALSE);
	trackmode.put(controls.speedSpin, Boolean.FALSE);
    }

    /** Sets the tools enabled and disabled in Offline mode when starting. */
    private void setStartOfflinePrefs() {
	// Offline start: only opening a file is allowed.
	startoffline.put(controls.connectButton, Boolean.FALSE);
	startoffline.put(controls.openFileButton, Boolean.TRUE);
	startoffline.put(controls.saveBufferButton, Boolean.FALSE);
	startoffline.put(controls.playButton, Boolean.FALSE);
	startoffline.put(controls.pauseButton, Boolean.FALSE);
	startoffline.put(controls.stopButton, Boolean.FALSE);
	startoffline.put(controls.recordButton, Boolean.FALSE);
	startoffline.put(controls.sbHorizontal, Boolean.FALSE);
	startoffline.put(controls.fileLabel, Boolean.FALSE);
	startoffline.put(controls.fileNameTextField, Boolean.FALSE);
	startoffline.put(controls.replayLabel, Boolean.FALSE);
	startoffline.put(controls.speedSpin, Boolean.FALSE);
    }

    /** Sets the tools enabled and disabled in Online mode when starting. */
    private void setStartOnlinePrefs() {
	// Online start: connecting and opening a file are allowed; everything else stays off.
	startonline.put(controls.connectButton, Boolean.TRUE);
	startonline.put(controls.openFileButton, Boolean.TRUE);
	startonline.put(controls.saveBufferButton, Boolean.FALSE);
	startonline.put(controls.playButton, Boolean.FALSE);
	startonline.put(controls.pauseButton, Boolean.FALSE);
	startonline.put(controls.stopButton, Boolean.FALSE);
	startonline.put(controls.recordButton, Boolean.FALSE);
	startonline.put(controls.sbHorizontal, Boolean.FALSE);
	startonline.put(controls.fileLabel, Boolean.FALSE);
	startonline.put(controls.fileNameTextField, Boolean.FALSE);
	startonline.put(controls.replayLabel, Boolean.FALSE);
	startonline.put(controls.speedSpin, Boolean.FALSE);
    }

    /** Sets the tools enabled and disabled in Online mode. */
    private void setOnlinePrefs() {
	// Online: connect and play are enabled and all other controls are off.
	online.put(controls.connectButton, Boolean.TRUE);
	online.put(controls.openFileButton, Boolean.FALSE);
	online.put(controls.saveBufferButton, Boolean.FALSE);
	online.put(controls.playButton, Boolean.TRUE);
	online.put(controls.pauseButton, Boolean.FALSE);
	online.put(controls.stopButton, Boolean.FALSE);
	online.put(controls.recordButton, Boolean.FALSE);
	online.put(controls.sbHorizontal, Boolean.FALSE);
	online.put(controls.fileLabel, Boolean.FALSE);
	online.put(controls.fileNameTextField, Boolean.FALSE);
	online.put(controls.replayLabel, Boolean.FALSE);
	online.put(controls.speedSpin, Boolean.FALSE);
    }

    /** Sets the tools enabled and disabled in Freeze mode. */
    private void setFreezePrefs() {
	// Freeze: connect, save buffer, play, stop and the horizontal scrollbar are enabled.
	freeze.put(controls.connectButton, Boolean.TRUE);
	freeze.put(controls.openFileButton, Boolean.FALSE);
	freeze.put(controls.saveBufferButton, Boolean.TRUE);
	freeze.put(controls.playButton, Boolean.TRUE);
	freeze.put(controls.pauseButton, Boolean.FALSE);
	freeze.put(controls.stopButton, Boolean.TRUE);
	freeze.put(controls.recordButton, Boolean.FALSE);
	freeze.put(controls.sbHorizontal, Boolean.TRUE);
	freeze.put(controls.fileLabel, Boolean.FALSE);
	freeze.put(controls.fileNameTextField, Boolean.FALSE);
	freeze.put(controls.replayLabel, Boolean.FALSE);
	freeze.put(controls.speedSpin, Boolean.FALSE);
    }

    /**
     * Sets the tools enabled and disabled when stopping the Replay in File
     * mode.
     */
    private void setReplayStopPrefs() {
	// The replay stop, replay and pause tables have no entry for the connect button, so switching
	// to these modes leaves its enabled state as it was.
	replay_stop.put(controls.openFileButton, Boolean.TRUE);
	replay_stop.put(controls.saveBufferButton, Boolean.FALSE);
	replay_stop.put(controls.playButton, Boolean.TRUE);
	replay_stop.put(controls.pauseButton, Boolean.FALSE);
	replay_stop.put(controls.stopButton, Boolean.FALSE);
	replay_stop.put(controls.recordButton, Boolean.FALSE);
	replay_stop.put(controls.sbHorizontal, Boolean.FALSE);
	replay_stop.put(controls.fileLabel, Boolean.TRUE);
	replay_stop.put(controls.fileNameTextField, Boolean.TRUE);
	replay_stop.put(controls.replayLabel, Boolean.TRUE);
	replay_stop.put(controls.speedSpin, Boolean.TRUE);
    }

    /** Sets the tools enabled and disabled while the Replay in File mode. */
    private void setReplayPrefs() {
	// During replay, play is disabled while pause and stop are enabled; the file and speed
	// controls stay usable.
	replay.put(controls.openFileButton, Boolean.TRUE);
	replay.put(controls.saveBufferButton, Boolean.FALSE);
	replay.put(controls.playButton, Boolean.FALSE);
	replay.put(controls.pauseButton, Boolean.TRUE);
	replay.put(controls.stopButton, Boolean.TRUE);
	replay.put(controls.recordButton, Boolean.FALSE);
	replay.put(controls.sbHorizontal, Boolean.FALSE);
	replay.put(controls.fileLabel, Boolean.TRUE);
	replay.put(controls.fileNameTextField, Boolean.TRUE);
	replay.put(controls.replayLabel, Boolean.TRUE);
	replay.put(controls.speedSpin, Boolean.TRUE);
    }

    /** Sets the tools enabled and disabled in Pause mode. */
    private void setPausePrefs() {
	// Pause matches replay with play and pause swapped and the scrollbar enabled.
	pause.put(controls.openFileButton, Boolean.TRUE);
	pause.put(controls.saveBufferButton, Boolean.FALSE);
	pause.put(controls.playButton, Boolean.TRUE);
	pause.put(controls.pauseButton, Boolean.FALSE);
	pause.put(controls.stopButton, Boolean.TRUE);
	pause.put(controls.recordButton, Boolean.FALSE);
	pause.put(controls.sbHorizontal, Boolean.TRUE);
	pause.put(controls.fileLabel, Boolean.TRUE);
	pause.put(controls.fileNameTextField, Boolean.TRUE);
	pause.put(controls.replayLabel, Boolean.TRUE);
	pause.put(controls.speedSpin, Boolean.TRUE);
    }

    /**
     * Sets the Toolbar to the new Mode state.
     * 
     * @param state
     *            - the new state
     */
    public void setState(String state) {
	// Recorded before the lookup, so isInState already reports the requested mode even if applying
	// the table fails.
	this.state = state;
	System.out.println("New state: " + state);
	// The state must be one of the mode constants; any other string finds no table and the call
	// fails on the next line.
	Hashtable hashtable = (Hashtable) stateDependency.get(state);
	Enumeration keys = hashtable.keys();
	while (keys.hasMoreElements()) {
	    // Each listed component gets its flag through setEnabled; components absent from the table
	    // are not touched.
	    JComponent key = (JComponent) keys.nextElement();
	    if (key != null)
		key.setEnabled(((Boolean) hashtable.get(key)).booleanValue());
	}
    }

    /**
     * Determines whether a value mode is active or not.
     * 
     * @param state
     *            - one of the mode constants of this class
     * @return the activity status
     */
    protected boolean isInState(String state) {
	// Compares against the last mode passed to setState; the field starts out null, so setState
	// must run before this is called.
	return this.state.equals(state);
    }
}
