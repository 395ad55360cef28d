/* Stand-in for the host program: the message center of the controls (icc), publish/subscribe by channel name in this process. */
package de.galrivio.sopas.host;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAMessageCenter;
import de.galrivio.sopas.control.api.icc.IDAMessageConsumer;
import de.galrivio.sopas.control.api.icc.IDAMessageProducer;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A producer's messages stay provided until it is released: a listener added later receives the
 * messages of its id at once, and releasing the producer revokes them.
 */
public class StandInMessageCenter implements IDAMessageCenter {
	private final Map<String, List<Producer>> m_producers = new HashMap<String, List<Producer>>();
	private final Map<String, List<Consumer>> m_consumers = new HashMap<String, List<Consumer>>();
	private int m_count;

	private class Producer implements IDAMessageProducer {
		final String m_channel;
		final String m_uid = "producer" + (++m_count);
		final Map<String, String> m_messages = new HashMap<String, String>();

		Producer(String channel) {
			m_channel = channel;
		}

		public void provideStringMessage(String messageId, final String message) {
			List<DAMessageListener> targets = new ArrayList<DAMessageListener>();
			synchronized (StandInMessageCenter.this) {
				m_messages.put(messageId, message);
				for (Consumer c : list(m_consumers, m_channel)) {
					targets.addAll(c.listeners(messageId));
				}
			}
			for (DAMessageListener l : targets) {
				l.stringMessageReceived(text(message));
			}
		}
	}

	private class Consumer implements IDAMessageConsumer {
		final String m_channel;
		final List<DAMessageListener> m_listeners = new ArrayList<DAMessageListener>();

		Consumer(String channel) {
			m_channel = channel;
		}

		synchronized List<DAMessageListener> listeners(String messageId) {
			List<DAMessageListener> result = new ArrayList<DAMessageListener>();
			for (DAMessageListener l : m_listeners) {
				if (l.getMessageId().equals(messageId)) {
					result.add(l);
				}
			}
			return result;
		}

		public void addMessageListener(DAMessageListener listener) {
			List<String> provided = new ArrayList<String>();
			synchronized (StandInMessageCenter.this) {
				synchronized (this) {
					m_listeners.add(listener);
				}
				for (Producer p : list(m_producers, m_channel)) {
					if (p.m_messages.containsKey(listener.getMessageId())) {
						provided.add(p.m_messages.get(listener.getMessageId()));
					}
				}
			}
			for (String message : provided) {
				listener.stringMessageReceived(text(message));
			}
		}

		public synchronized void removeMessageListener(DAMessageListener listener) {
			m_listeners.remove(listener);
		}
	}

	private static <T> List<T> list(Map<String, List<T>> map, String channel) {
		List<T> l = map.get(channel);
		if (l == null) {
			l = new ArrayList<T>();
			map.put(channel, l);
		}
		return l;
	}

	private static IDAStringMessage text(final String message) {
		return new IDAStringMessage() {
			public String getMessage() {
				return message;
			}
		};
	}

	public synchronized IDAMessageProducer obtainMessageProducer(String channel) {
		Producer p = new Producer(channel);
		list(m_producers, channel).add(p);
		return p;
	}

	public synchronized IDAMessageConsumer obtainMessageConsumer(String channel) {
		Consumer c = new Consumer(channel);
		list(m_consumers, channel).add(c);
		return c;
	}

	public void releaseMessageProducer(IDAMessageProducer producer) {
		Producer p = (Producer) producer;
		List<DAMessageListener> targets = new ArrayList<DAMessageListener>();
		synchronized (this) {
			list(m_producers, p.m_channel).remove(p);
			for (Consumer c : list(m_consumers, p.m_channel)) {
				for (String id : p.m_messages.keySet()) {
					targets.addAll(c.listeners(id));
				}
			}
		}
		for (DAMessageListener l : targets) {
			l.messageRevoked(p.m_uid);
		}
	}

	public synchronized void releaseMessageConsumer(IDAMessageConsumer consumer) {
		list(m_consumers, ((Consumer) consumer).m_channel).remove(consumer);
	}
}
