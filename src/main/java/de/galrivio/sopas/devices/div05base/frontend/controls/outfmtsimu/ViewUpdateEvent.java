/*
 * Pairs a ViewUpdateEventType with an untyped payload. Both are fixed by the constructor, since
 * the class offers getters only.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

/**
 * Event handed to the views and model listeners when the output format model changes.
 */
public class ViewUpdateEvent {

	public ViewUpdateEvent(ViewUpdateEventType type, Object data) {
		m_Type = type;
		m_Data = data;
	}

	public ViewUpdateEventType getType() { return m_Type; }
	public Object getData() { return m_Data; }

	private ViewUpdateEventType m_Type;
	private Object m_Data;
}
