/*
 * Sets the device's real-time clock to this computer's local time. actionPerformed fills the
 * arguments of the device method SetRTC from a Calendar in the default time zone. It then invokes
 * the method on a separate thread.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.menu;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.IDAMethod;
import de.galrivio.sopas.device.api.IDANode;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Synchronize device real time clock with the current time
 */
public class SynchronizeDataAndTimeAction extends DAAction {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(SynchronizeDataAndTimeAction.class.getName());

	public void actionPerformed(ActionEvent arg0) {

		IDAMethod method = getContext().getDevice().getMethod("SetRTC");
		final IDANode args = method.createArgs();
		// Both final locals are captured by the anonymous thread below, which can only use final
		// locals.
		final IDAMethod methodSetRTC = method;

		Calendar now = Calendar.getInstance(TimeZone.getDefault());

		try {

			IDANode node = args.getChild("Hour");
			// HOUR_OF_DAY is the 24-hour field, so 3 PM is sent as 15.
			node.setNumber(new Integer(now.get(Calendar.HOUR_OF_DAY)));

			node = args.getChild("Minute");
			node.setNumber(new Integer(now.get(Calendar.MINUTE)));

			node = args.getChild("Second");
			node.setNumber(new Integer(now.get(Calendar.SECOND)));

			node = args.getChild("Day");
			node.setNumber(new Integer(now.get(Calendar.DAY_OF_MONTH)));

			node = args.getChild("Month");
			// Calendar months count from 0, so March is 2 and is sent as 3.
			node.setNumber(new Integer(now.get(Calendar.MONTH) + 1));

			node = args.getChild("Year");
			node.setNumber(new Integer(now.get(Calendar.YEAR)));

		} catch (DAException ex) {
			LOG.log(Level.SEVERE, ex.getClass() + ": " + ex.getLocalizedMessage());
		}

		// Invoking on its own thread keeps the calling thread free while the device answers;
		// errors there are only logged.
		new Thread("SyncTime") {
			public void run() {
				try {
					methodSetRTC.invoke(args);
				} catch (DAException ex) {
					LOG.log(Level.SEVERE, ex.getClass() + ": " + ex.getLocalizedMessage());
				}
			}
		}.start();

	}

}
