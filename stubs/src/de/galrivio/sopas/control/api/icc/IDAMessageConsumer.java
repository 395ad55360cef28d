/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api.icc;

public interface IDAMessageConsumer {
	void addMessageListener(DAMessageListener listener);

	void removeMessageListener(DAMessageListener listener);
}
