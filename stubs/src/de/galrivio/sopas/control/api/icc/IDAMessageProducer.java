/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api.icc;

public interface IDAMessageProducer {
	/** Publishes the message under the id to the channel's listeners of that id. */
	void provideStringMessage(String messageId, String message);
}
