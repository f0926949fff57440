/*
 * Base for uncaught-exception handlers. It remembers the default handler that was set when the
 * object was built and sends every uncaught exception to the subclass's catchException.
 */
package com.lorsatro.diy.components.exception;

public abstract class AbstractUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

	protected Thread.UncaughtExceptionHandler mExceptionHandler;
	
	protected AbstractUncaughtExceptionHandler() {
		// Captures whatever default handler is installed at construction time, so subclasses can
		// reach it through mExceptionHandler.
		mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	public Thread.UncaughtExceptionHandler getExceptionHandler() {
		return mExceptionHandler;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		catchException(thread, ex);
	}
	
	protected abstract void catchException(Thread thread, Throwable ex);

}
