/*
 * Runs a task on the main thread again and again, waiting the given interval in milliseconds
 * between runs, until stopUpdates removes the pending run.
 */
package com.calvezo.parowaktu.utility;

import android.os.Handler;
import android.os.Looper;

public class PeriodicTaskHandler {
	
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mStatusChecker;

	public PeriodicTaskHandler(final Runnable uiUpdater, final int UPDATE_INTERVAL) {
		mStatusChecker = new Runnable() {

			@Override
			public void run() {
				try {
					uiUpdater.run();
				} finally {
					mHandler.postDelayed(this , UPDATE_INTERVAL);
				}
			}
		};
	}

	public synchronized void startUpdates() {
		System.out.println("PeriodicTaskHandler ::: START");
		mStatusChecker.run();
	}

	public synchronized void stopUpdates() {
		System.out.println("PeriodicTaskHandler ::: STOP");
		mHandler.removeCallbacks(mStatusChecker ); 
	}

}
