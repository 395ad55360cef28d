/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import java.text.NumberFormat;

/** A unit of presentation: converts device values to shown values and back. */
public abstract class DAUnit {
	public abstract String getLabel();

	public abstract Number toDeviceValue(Number presentationValue);

	public abstract Number toPresentationValue(Number deviceValue);

	public abstract NumberFormat getNumberFormat();
}
