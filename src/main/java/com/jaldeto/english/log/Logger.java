/*
 * Routes each log call to Android's Log, tagged with the full name of the class given at
 * construction.
 */
package com.jaldeto.english.log;

import android.util.Log;

public class Logger extends BaseLogger {
	
	private Class<?> mclass;

	public Logger(Class<?> clas){
		super();
		this.mclass = clas;
	}
	
	/**
	 * Builds a new instance on every call; nothing is cached.
	 */
	public static Logger getLogger(Class<?> clas){
		return new Logger(clas);
	}

	@Override
	public void error(String msg) {
		Log.e(mclass.getName(), msg);
	}

	@Override
	public void error(String msg, Exception e) {
		// Passing the exception makes Log.e print its stack trace after the message.
		Log.e(mclass.getName(), msg, e);
	}

	@Override
	public void warn(String msg) {
		Log.w(mclass.getName(), msg);
	}

	@Override
	public void info(String msg) {
		Log.i(mclass.getName(), msg);
	}

	@Override
	public void debug(String msg) {
		Log.d(mclass.getName(), msg);
	}
}
