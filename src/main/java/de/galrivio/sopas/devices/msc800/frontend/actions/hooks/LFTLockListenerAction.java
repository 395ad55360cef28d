/*
 * Switches the device variables LFTLock and SCParamsChanged to event-driven refreshing for as long
 * as the action is active. initialize looks up both variables on the context's device and adds the
 * EVENT refresh instruction to each. terminate removes that same instruction before handing back
 * to the superclass. actionPerformed does nothing, so the action's whole effect comes from this
 * initialize and terminate pairing.
 */
package de.galrivio.sopas.devices.msc800.frontend.actions.hooks;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DARefreshInstruction;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registers event refreshing for the LFT lock and the parameter changed
 * variables while the action is active.
 */
public class LFTLockListenerAction extends DAAction {

	private IDAVariable m_variable = null;
	private IDAVariable m_ParamsChangedVar = null;

	private static final Logger LOG = Logger.getLogger(LFTLockListenerAction.class.getName());

	/** Constructor. */
	public LFTLockListenerAction() {
		// Nothing to do yet
	}

	@Override
	public void initialize(IDAActionContext context) {
		super.initialize(context);
		m_variable = getContext().getDevice().getVariable("LFTLock");
		m_ParamsChangedVar = getContext().getDevice().getVariable("SCParamsChanged");

		// If either variable is missing, initialization fails outright, so the action never runs
		// with only one of the two registered.
		if (m_variable == null || m_ParamsChangedVar == null) {
			throw new RuntimeException("Variable not available");
		}
		try {
			m_variable.addRefreshInstruction(DARefreshInstruction.EVENT);
			m_ParamsChangedVar.addRefreshInstruction(DARefreshInstruction.EVENT);
		} catch (DAInvalidTypeException e) {
			LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {

	}

	@Override
	public void terminate() {
		if (m_variable == null || m_ParamsChangedVar == null) {
			throw new RuntimeException("Variable not available");
		}
		// Removal mirrors the two additions in initialize. A type exception is only logged, so
		// super.terminate still runs afterwards.
		try {
			m_variable.removeRefreshInstruction(DARefreshInstruction.EVENT);
			m_ParamsChangedVar.removeRefreshInstruction(DARefreshInstruction.EVENT);
		} catch (DAInvalidTypeException e) {
			LOG.log(Level.SEVERE, e.getClass() + ": " + e.getLocalizedMessage());
		}
		super.terminate();
	}
}
