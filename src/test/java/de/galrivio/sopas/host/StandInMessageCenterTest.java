/*
 * Subscribes one zoomFactor listener on each of two channels, then sends two messages on
 * ScanviewChannel. Only the zoomFactor message may arrive, and only once. The id passed to the
 * DAMessageListener constructor picks the messages that listener receives.
 */
package de.galrivio.sopas.host;

import static org.junit.Assert.assertEquals;

import de.galrivio.sopas.control.api.icc.DAMessageListener;
import de.galrivio.sopas.control.api.icc.IDAStringMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StandInMessageCenterTest {

	/** A message goes to the listeners of its id on its channel only. */
	@Test
	public void deliversToSubscribersOfTheChannel() {
		StandInMessageCenter center = new StandInMessageCenter();
		final List<String> received = new ArrayList<String>();
		for (String channel : new String[] { "ScanviewChannel", "Other" }) {
			center.obtainMessageConsumer(channel).addMessageListener(new DAMessageListener("zoomFactor") {
				public void stringMessageReceived(IDAStringMessage message) {
					received.add(message.getMessage());
				}

				public void messageRevoked(String producerId) {
				}
			});
		}
		center.obtainMessageProducer("ScanviewChannel").provideStringMessage("zoomFactor", "2.5");
		center.obtainMessageProducer("ScanviewChannel").provideStringMessage("rotationAngle", "90");
		// A single entry shows that the listener on Other got nothing and that rotationAngle was
		// filtered out.
		assertEquals("[2.5]", received.toString());
	}
}
