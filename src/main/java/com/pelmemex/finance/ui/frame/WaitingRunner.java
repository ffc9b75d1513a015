/*
 * Queues runnables and later runs them all, in the order added, on the caller's thread, then
 * empties the queue.
 */
package com.pelmemex.finance.ui.frame;

import java.util.ArrayList;
import java.util.List;

public class WaitingRunner {
	private List<Runnable> mWaitInitRunnable;

	public void addWaittingRunner(Runnable run) {
		if (mWaitInitRunnable == null) {
			mWaitInitRunnable = new ArrayList<>();
		}
		mWaitInitRunnable.add(run);
	}

	public void runAllWatting() {
		if (mWaitInitRunnable != null) {
			for (Runnable run : mWaitInitRunnable) {
				run.run();
			}
			mWaitInitRunnable.clear();
		}
	}
}
