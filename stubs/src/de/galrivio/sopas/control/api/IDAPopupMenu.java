/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import javax.swing.JComponent;

public interface IDAPopupMenu {
	void initialize(DAControl control);

	void registerComponent(JComponent component);

	void unregisterComponent(JComponent component);
}
