/*
 * A fixed set of named model change events, created only through the private constructor as shared
 * constants; toString reports the name each was created with.
 */
package de.galrivio.sopas.control.fieldeditor.model.scanview;

/**
 * An event the indicating a model change
 */
public class ModelChangedEvent {

	public static final ModelChangedEvent ALL = new ModelChangedEvent("all");
	public static final ModelChangedEvent SCANDATA = new ModelChangedEvent("all");

	private final String m_name;

	private ModelChangedEvent(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	@Override
	public String toString() {
		return getName();
	}

}
