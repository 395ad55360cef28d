/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api.icc;

/** In-process publish/subscribe between controls, by channel name. */
public interface IDAMessageCenter {
	IDAMessageProducer obtainMessageProducer(String channel);

	IDAMessageConsumer obtainMessageConsumer(String channel);

	void releaseMessageProducer(IDAMessageProducer producer);

	void releaseMessageConsumer(IDAMessageConsumer consumer);
}
