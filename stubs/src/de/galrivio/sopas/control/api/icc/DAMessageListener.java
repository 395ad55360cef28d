/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api.icc;

/** Listens on a channel to the messages with one id. */
public abstract class DAMessageListener {
	private final String m_messageId;

	public DAMessageListener(String messageId) {
		m_messageId = messageId;
	}

	public String getMessageId() {
		return m_messageId;
	}

	public abstract void stringMessageReceived(IDAStringMessage message);

	/** The producer with this id withdrew its messages. */
	public abstract void messageRevoked(String producerId);
}
