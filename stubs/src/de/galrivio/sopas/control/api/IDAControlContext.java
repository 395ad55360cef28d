/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import de.galrivio.sopas.control.api.icc.IDAMessageCenter;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Container;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.prefs.Preferences;

import javax.swing.JComponent;

/** What the host hands a control. */
public interface IDAControlContext {
	IDAUIExecutor getDeviceModelExecutor();

	IDAToolAccess getToolAccess();

	IDAUIAccess getUIAccess();

	IDAControlConfiguration getConfiguration();

	IDAResources getResources();

	Container getContainer();

	IDADevice getDevice();

	DAControlPolicy createDefaultControlPolicy(Collection<IDAVariable> variables);

	IDAPopupMenu createSystemPopupMenu();

	IDAPopupMenu createPopupMenu(String name, boolean withSystemEntries);

	Preferences getPreferences(String name);

	IDAMessageCenter getMessageCenter();

	void addControlStateListener(DAControlStateListener listener);

	void removeControlStateListener(DAControlStateListener listener);

	DAUnit getUnit(String name);

	IDAUnitSelector getUnitSelector(String name);

	NumberFormat getNumberFormat(String name);

	JComponent getHtmlHelpImport(String name);

	IDAUndoSupport getUndoSupport();

	void invokeAction(String name);
}
