package de.galrivio.sopas.control.fieldeditor.model.scanview;

/**
 * A listener to be informed about model changes
 * 
 * @see ModelChangedEvent
 */
public interface IModelChangeListener {

	/**
	 * The model has changed in some way and the appropriate components should be
	 * notified. The event details what has actually changed.
	 * 
	 * @param evt
	 */
	void modelChanged(ModelChangedEvent evt);

}
