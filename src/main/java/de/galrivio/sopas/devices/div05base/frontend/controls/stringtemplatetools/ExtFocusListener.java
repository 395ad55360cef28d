package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Specific focus listener (interface)
 * @see FocusListener
 */
public interface ExtFocusListener extends FocusListener {

	/**
	 * @see FocusListener#focusGained(FocusEvent)
	 */
	@Override
	public abstract void focusGained(FocusEvent e);

	/**
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	@Override
	public abstract void focusLost(FocusEvent e);

	/**
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	public void setFocusEnabled(boolean focusEnabled);

	/**
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	public abstract void setIgnoreFocusLost();

	/**
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	public abstract void unsetIgnoreFocusLost();

}
