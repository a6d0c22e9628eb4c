/*
 * Drives the settings screen by calling each preference's own change listener, as Android does on
 * a user edit, and checks the listener's accept or refuse answer along with its visible effect on
 * summaries, window flags and the requested orientation. The last test writes unreadable strings
 * straight into the default shared preferences and checks that the static getters fall back to
 * their defaults and store those defaults back.
 */
package com.jaldeto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.jaldeto.english.activity.SettingActivity;

import org.junit.Test;

public class SettingActivityTest extends AppRobolectric {

	/**
	 * Returns the listener's verdict, where false means the preference refuses the value; a
	 * preference with no listener set gives null here and the call throws NullPointerException.
	 */
	private static boolean change(Preference preference, Object value) {
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void pageSizeRefusesEmptyEntryAndShowsValue() {
		SettingActivity settings = fromLauncherMenu(R.id.setting, SettingActivity.class);
		EditTextPreference pageSize = (EditTextPreference) settings.findPreference("page_size");
		assertEquals("10", pageSize.getSummary());
		assertFalse(change(pageSize, ""));
		assertTrue(change(pageSize, "15"));
		assertEquals("15", pageSize.getSummary());
	}

	@Test
	public void fullScreenAndOrientationApplyAtOnce() {
		SettingActivity settings = fromLauncherMenu(R.id.setting, SettingActivity.class);
		CheckBoxPreference fullScreen = (CheckBoxPreference) settings.findPreference("full_screen");
		assertTrue(change(fullScreen, true));
		assertTrue((settings.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Only the cleared flag is checked here, not the listener's answer.
		change(fullScreen, false);
		assertEquals(0, settings.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ListPreference screenMode = (ListPreference) settings.findPreference("screen_mode");
		// The stored strings are Android orientation constants, so "-1" is
		// SCREEN_ORIENTATION_UNSPECIFIED and "0" gives SCREEN_ORIENTATION_LANDSCAPE.
		assertEquals("-1", screenMode.getValue());
		assertTrue(change(screenMode, "0"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.getRequestedOrientation());
	}

	@Test
	public void gettersResetAnUnreadableValueToTheirDefault() {
		// commit writes synchronously, so every getter below reads these bad values.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("page_size", "abc").putString("speak_repeat_number", "x")
				.putString("screen_mode", "").putString("text_size", "big")
				.putString("db_version", "v2").commit();
		assertEquals(10, SettingActivity.getPageSize(app));
		assertEquals(1, SettingActivity.getSpeakRepeatNumber(app));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, SettingActivity.getScreenMode(app));
		assertEquals(19, SettingActivity.getTextSize(app));
		assertEquals(1, SettingActivity.getDBVersion(app));
		// Reading the value also repaired it: "abc" was replaced by the default "10", and the
		// empty screen mode by "-1".
		assertEquals("10", PreferenceManager.getDefaultSharedPreferences(app).getString("page_size", null));
		assertEquals("-1", PreferenceManager.getDefaultSharedPreferences(app).getString("screen_mode", null));
	}
}
