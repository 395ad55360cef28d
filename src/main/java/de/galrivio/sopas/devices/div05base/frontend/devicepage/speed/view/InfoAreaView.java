/*
 * A tabbed pane of info views whose tabs are enabled only while the matching debugger runs.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.Debugger;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.StateChangeListener;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class InfoAreaView extends JTabbedPane implements StateChangeListener {

	public InfoAreaView() {
		super(JTabbedPane.TOP);
    }

    /**
     * The runMode argument sets whether the new tab starts out enabled.
     */
    public void addView(String viewName, Component view, boolean runMode) {
        addTab(viewName, view);
        int index = indexOfComponent(view);
        setEnabledAt(index, runMode);
    }

	@Override
	public void change(Debugger debugger) {
		// Finds the tab whose title equals the debugger's name and disables it only in the STOPPED
		// mode.
		setEnabledAt(indexOfTab(debugger.getNameOfDebugger()), debugger.getMode() != Debugger.Mode.STOPPED);
        updateUI();
	}
}
