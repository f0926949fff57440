/*
 * Runs a countdown on a background thread and posts the remaining milliseconds to a CountListener
 * through the given Handler, about once per second. The countdown stops when the time runs out,
 * when cancel() is called, or when startCount is called again. Each startCount replaces
 * keepOneThread, and an older task exits at its next loop check because its own thread no longer
 * matches. Threads are named from a static counter shared by all instances, starting at 0.
 */
package com.lorsatro.mall.imge.util;

import android.os.Handler;

import com.lorsatro.mall.imge.TimeConstants;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class CountDownProvider {
	
	private static final AtomicInteger connectionCounter = new AtomicInteger(0);
	private Handler mainThreadHandler;
	private long millis;
	private CountListener countListener;
	/**
	 * Volatile, so the worker thread sees a cancel() made from another thread.
	 */
	private volatile boolean cancel = false;
	private Thread keepOneThread;
	
	public void cancel() {
		cancel = true;
	}
	
	public void startCount(Handler mainThreab, long millis, CountListener countListener) {
		cancel = false;
		this.mainThreadHandler = mainThreab;
		this.millis = millis;
		this.countListener = countListener;
		KeepCountTask task = new KeepCountTask();
		keepOneThread = new Thread(task);
		keepOneThread.setName("Thread:" + connectionCounter.getAndIncrement());
		task.setThread(keepOneThread);
		keepOneThread.start();
	}
	
	private class KeepCountTask implements Runnable {
		private Thread thread;
		protected void setThread(Thread thread) {
			this.thread = thread;
		}
		@Override
		public void run() {
			Date startTime = new Date();
			Date afterTime = new Date(startTime.getTime() + millis);
			// All three conditions are checked once per tick, so a cancel or restart takes effect
			// within about one second.
			while (System.currentTimeMillis() < afterTime.getTime() && !cancel && keepOneThread == thread) {
				long lastTime = System.currentTimeMillis() - startTime.getTime();
				// Computed before the sleep; with millis 5000, a tick 1200 ms after start posts
				// 3800.
				final long remain = millis - lastTime;
				
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						countListener.remain(remain);
					}
				});
				
				try {
					Thread.sleep(TimeConstants.ONE_SECOND);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	public static interface CountListener {
		public void remain(long remain);
	}
}
