/*
 * Checks that Logger writes each call to the Android log, tagged with the full class name, at the
 * matching level and in call order. It also checks that error with an exception attaches that
 * exception as the entry's throwable.
 */
package com.jaldeto.english;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.jaldeto.english.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LoggerTest extends AppRobolectric {

	@Test
	public void logsEachLevelUnderTheClassName() {
		Logger logger = Logger.getLogger(LoggerTest.class);
		Exception cause = new Exception("cause");
		logger.error("e");
		logger.error("e2", cause);
		logger.warn("w");
		logger.info("i");
		logger.debug("d");
		List<Integer> levels = new ArrayList<Integer>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LoggerTest.class.getName())) {
			levels.add(item.type);
		}
		assertEquals(Arrays.asList(Log.ERROR, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG), levels);
		// Entry 1 is the second call, the error made with a cause.
		assertEquals(cause, ShadowLog.getLogsForTag(LoggerTest.class.getName()).get(1).throwable);
	}
}
