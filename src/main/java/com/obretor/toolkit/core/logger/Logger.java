/*
 * Prints formatted messages to standard output, each prefixed with the calling thread's id, unless
 * output has been switched off through the shared static flag.
 */
package com.obretor.toolkit.core.logger;

public class Logger {
	/**
	 * Shared by all callers; while false, all three methods return before formatting their
	 * arguments.
	 */
	static private boolean bLoggerEnabled = true;
	
	static public void setEnabled(boolean enable) {
		bLoggerEnabled = enable;
	}
	
	static public void debug(String fmt, Object ... args) {
		if (!bLoggerEnabled) return;
		String text = String.format(fmt, args);
		System.out.println("DEBUG : (Thread " + Thread.currentThread().getId() + ") " + text);
	}
	
	static public void warning(String fmt, Object ... args) {
		if (!bLoggerEnabled) return;
		String text = String.format(fmt, args);
		System.out.println("DEBUG : (Thread " + Thread.currentThread().getId() + ") " + text);
	}
	
	static public void error(String fmt, Object ... args) {
		if (!bLoggerEnabled) return;
		String text = String.format(fmt, args);
		System.out.println("DEBUG : (Thread " + Thread.currentThread().getId() + ") " + text);
	}
}
