/*
 * Runs submitted Runnable jobs off the caller's thread on a fixed pool of five workers, created
 * once per helper.
 */
package cus360.inapp.helpdesk.app.ticket;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CusBgTaskHelper {

	ExecutorService mExecutorService;

	public CusBgTaskHelper(Context mContext) {
		mExecutorService = Executors.newFixedThreadPool(5); // creates a thread
															// pool with 5
															// threads operating
	}

	/**
	 * Returns at once; if all five workers are busy, the job waits in the pool's queue.
	 */
	public void addToQueue(Runnable mRunnable) {
		mExecutorService.submit(mRunnable);
	}
}
