/* Stand-in for the host program's API: only the members this project calls. */
package de.galrivio.sopas.control.api;

import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Work for the device-model executor: doWork runs off the Swing thread, handleResult gets its outcome
 * on the Swing thread. The progress provider prints the messages it is asked to show.
 */
public abstract class DAUICallable<T> implements Callable<T> {

	protected abstract T doWork(IDAProgressProvider progress) throws Exception;

	protected void handleResult(T result, Exception error) {
	}

	public final T call() {
		T result = null;
		Exception error = null;
		try {
			result = doWork(new IDAProgressProvider() {
				private boolean m_showMessage;

				public void setShowProgress(boolean show) {
				}

				public void setShowMessage(boolean show) {
					m_showMessage = show;
				}

				public void setMessage(String message) {
					if (m_showMessage) {
						System.out.println("progress: " + message);
					}
				}
			});
		} catch (Exception e) {
			error = e;
		}
		final T r = result;
		final Exception ex = error;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				handleResult(r, ex);
			}
		});
		return result;
	}
}
