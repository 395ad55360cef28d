/*
 * Control context that wraps another context but reports a different device, so that a control
 * created with it works against that device while sharing everything else. getDevice returns the
 * device given to the constructor. Every other method passes straight through to the wrapped
 * context, including the executor, tool access, UI access, popup menus, units, preferences and
 * listener registration. Both fields are set once in the constructor and never change.
 */
package de.galrivio.sopas.devices.msc800.frontend.controls.mdw;

import de.galrivio.sopas.control.api.DAControlPolicy;
import de.galrivio.sopas.control.api.DAControlStateListener;
import de.galrivio.sopas.control.api.DAUnit;
import de.galrivio.sopas.control.api.IDAControlConfiguration;
import de.galrivio.sopas.control.api.IDAControlContext;
import de.galrivio.sopas.control.api.IDAPopupMenu;
import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.control.api.IDAToolAccess;
import de.galrivio.sopas.control.api.IDAUIAccess;
import de.galrivio.sopas.control.api.IDAUIExecutor;
import de.galrivio.sopas.control.api.IDAUndoSupport;
import de.galrivio.sopas.control.api.IDAUnitSelector;
import de.galrivio.sopas.control.api.icc.IDAMessageCenter;
import de.galrivio.sopas.device.api.IDADevice;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Container;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.prefs.Preferences;

import javax.swing.JComponent;

/**
 * 
 * helper class to set other device to control master.
 * 
 */
public class FieldEvalControlContext implements IDAControlContext {

	/** Current Context */
	public final IDAControlContext m_context;

	/** Current device */
	public final IDADevice m_device;

	/**
	 * Package-private, so instances are created only within this package; both arguments are
	 * stored as given.
	 */
	FieldEvalControlContext(IDAControlContext ctx, IDADevice device) {
		m_context = ctx;
		m_device = device;
	}

	/**
	 * The wrapped context's executor is returned, so work queued for the substituted device runs
	 * on the same executor as the original control's work.
	 */
	@Override
	public IDAUIExecutor getDeviceModelExecutor() {
		return m_context.getDeviceModelExecutor();
	}

	@Override
	public IDAToolAccess getToolAccess() {
		return m_context.getToolAccess();
	}

	@Override
	public IDAUIAccess getUIAccess() {
		return m_context.getUIAccess();
	}

	@Override
	public IDAControlConfiguration getConfiguration() {
		return m_context.getConfiguration();
	}

	@Override
	public IDAResources getResources() {
		return m_context.getResources();
	}

	@Override
	public Container getContainer() {
		return m_context.getContainer();
	}

	/**
	 * The only method that does not delegate: controls built on this context see the constructor's
	 * device instead of the wrapped context's.
	 */
	@Override
	public IDADevice getDevice() {
		// return the given Device
		return m_device;
	}

	/**
	 * The default policy comes from the wrapped context, with the given variables passed through
	 * unchanged.
	 */
	@Override
	public DAControlPolicy createDefaultControlPolicy(
			Collection<IDAVariable> variables) {
		return m_context.createDefaultControlPolicy(variables);
	}

	@Override
	public IDAPopupMenu createSystemPopupMenu() {
		return m_context.createSystemPopupMenu();
	}

	@Override
	public IDAPopupMenu createPopupMenu(String name, boolean flag) {
		return m_context.createPopupMenu(name, flag);
	}

	@Override
	public Preferences getPreferences(String name) {
		return m_context.getPreferences(name);
	}

	@Override
	public IDAMessageCenter getMessageCenter() {
		return m_context.getMessageCenter();
	}

	/**
	 * Listeners added through this wrapper are registered on the wrapped context, and removal goes
	 * there as well.
	 */
	@Override
	public void addControlStateListener(DAControlStateListener listener) {
		m_context.addControlStateListener(listener);
	}

	@Override
	public void removeControlStateListener(DAControlStateListener listener) {
		m_context.removeControlStateListener(listener);
	}

	@Override
	public DAUnit getUnit(String name) {
		return m_context.getUnit(name);
	}

	@Override
	public IDAUnitSelector getUnitSelector(String name) {
		return m_context.getUnitSelector(name);
	}

	@Override
	public NumberFormat getNumberFormat(String name) {
		return m_context.getNumberFormat(name);
	}

	@Override
	public JComponent getHtmlHelpImport(String name) {
		return m_context.getHtmlHelpImport(name);
	}

	@Override
	public IDAUndoSupport getUndoSupport() {
		return m_context.getUndoSupport();
	}

	/**
	 * The action name is passed on unchanged to the wrapped context.
	 */
	@Override
	public void invokeAction(String name) {
		m_context.invokeAction(name);

	}

}
