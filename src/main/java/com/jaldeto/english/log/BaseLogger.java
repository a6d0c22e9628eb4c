/*
 * Declares the logging levels a concrete logger implements: error, with an optional exception,
 * then warn, info and debug.
 */
package com.jaldeto.english.log;

public abstract class BaseLogger {

	public abstract void error(String msg);

	public abstract void error(String msg, Exception e);

	public abstract void warn(String msg);

	public abstract void info(String msg);

	public abstract void debug(String msg);
}
