package org.obvivex.lib.task;

/**
 * A piece of work kept until its screen can run it.
 */
public class PendingTask {
	private final Runnable work;

	public PendingTask(Runnable work) {
		this.work = work;
	}

	/**
	 * The work runs on the calling thread, and each call runs it again.
	 */
	public void run() {
		work.run();
	}
}
