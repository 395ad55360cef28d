package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

/**
 * Describes the data listener interface for the field data model.
 * 
 */
public interface IFieldDataListener {

	/**
	 * The data model changed and all listeners get notified.
	 * 
	 * @param source
	 *            Model that changed its data.
	 */
	void dataChanged(Object source);

}
