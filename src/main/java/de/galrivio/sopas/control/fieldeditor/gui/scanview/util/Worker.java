package de.galrivio.sopas.control.fieldeditor.gui.scanview.util;

import org.apache.commons.collections.UnboundedFifoBuffer;

/**
 * A simple background worker thread.
 * <p>
 * The worker will execute the client's tasks in order and will not maintain a
 * priority based queue.
 * </p>
 * <p>
 * It is possible to enqueue task from within the worker thread (e.g. while an
 * already enqueued task is executed).
 * </p>
 * <p>
 * Using {@link #interrupt()} guaranties, that all currently queued actions are
 * executed.
 */
public final class Worker extends Thread {

	/**
	 * Also the monitor for all queue handoffs, and the one interrupt() waits on for the queue to
	 * drain.
	 */
	private final UnboundedFifoBuffer m_queue = new UnboundedFifoBuffer();

	private boolean m_queueClosed = false;

	/**
	 * Create a new worker thread.
	 */
	public Worker() {
		super(Worker.class.getName());
	}

	/**
	 * Enqueue a runnable <code>aRunnable</code>.
	 */
	public void enqueue(Runnable aRunnable) {
		synchronized (m_queue) {
			// start() must have been called first. After interrupt() the queue refuses new tasks.
			if (!isAlive() || m_queueClosed) {
				throw new IllegalStateException(
						"Can't enqueue tasks when queue is not running");
			}
			m_queue.add(aRunnable);
			// Wakes the worker if it is waiting in run() on an empty queue.
			m_queue.notify();
		}
	}

	public void enqueueAndBlock(Runnable aRunnable) {
		// Runs inline on the worker thread itself, since waiting there for its own queue would
		// never return.
		if (Thread.currentThread() == this) {
			aRunnable.run();
		} else {
			try {
				BlockingEntry rec = new BlockingEntry(aRunnable, Thread
						.currentThread());
				// The lock on rec is held from enqueue until wait. The worker's synchronized run
				// of rec therefore cannot finish and notify before this thread waits. The loop
				// absorbs spurious wakeups.
				synchronized (rec) {
					enqueue(rec);
					do {
						rec.wait();
					} while (!rec.hasFinished());
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				Runnable nextTask = null;
				synchronized (m_queue) {
					while (m_queue.isEmpty()) {
						m_queue.wait();
					}
					nextTask = (Runnable) m_queue.remove();
				}

				nextTask.run();

				synchronized (m_queue) {
					// Lets interrupt() recheck whether the queue has drained after each task.
					m_queue.notify();
				}
			} catch (InterruptedException e) {
				break;
			} catch (Exception e) {
				// A failing task is printed and the worker continues. BlockingEntry still marks
				// itself finished through its finally block.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void interrupt() {
		synchronized (m_queue) {
			try {
				// Closed before waiting so no new tasks arrive while draining. Must not be called
				// from the worker thread with tasks queued, since only that thread drains the
				// queue.
				m_queueClosed = true;
				while (!m_queue.isEmpty()) {
					m_queue.wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				// Runs even if the wait was interrupted; a worker idle on the empty queue then
				// leaves run() via InterruptedException.
				super.interrupt();
			}
		}
	}

	/**
	 * Internal utility class used to block threads until the delegate has been
	 * run (regardless of the execution outcome).
	 */
	private static final class BlockingEntry implements Runnable {

		private boolean m_finished;

		private final Runnable m_delegate;

		private final Thread m_owner;

		BlockingEntry(Runnable aRunnable, Thread aThread) {
			m_delegate = aRunnable;
			m_owner = aThread;
			m_finished = false;
		}

		public void run() {
			synchronized (this) {
				try {
					m_delegate.run();
				} finally {
					// Set in finally so the waiting owner is released even when the delegate
					// throws.
					m_finished = true;
					notify();
				}
			}
		}

		boolean hasFinished() {
			return m_finished;
		}

		Thread getOwner() {
			return m_owner;
		}
	}

}
