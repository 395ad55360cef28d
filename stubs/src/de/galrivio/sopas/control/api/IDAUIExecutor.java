/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import java.awt.Component;
import java.util.concurrent.Callable;

/** The device-model executor: runs work one after the other on its own thread. */
public interface IDAUIExecutor {
	/** Queues the work and returns at once. */
	void invokeLater(Callable<?> work);

	/** Runs the work and blocks the calling (UI) thread until doWork is done, with a wait cursor on the component. */
	void invokeAndBlockUI(DAUICallable<?> work, Component blocked);
}
