/*
 * Serves two roles: a preference screen built from R.xml.setting, and static getters and setters
 * over the default SharedPreferences that other screens use for the same keys. The screen's
 * listeners apply page size, full screen and orientation changes at once, and their return value
 * decides whether the new value is stored. Numbers are stored as strings, matching the
 * string-based page size and screen mode entries on the screen. Each numeric getter parses the
 * string and, when parsing fails, writes the default back and returns it. Every setter uses
 * commit(), so the write has finished when the call returns.
 */
package com.jaldeto.english.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.jaldeto.english.R;
import com.jaldeto.english.util.AppUtil;
import com.jaldeto.english.util.Constants;

public class SettingActivity extends PreferenceActivity {
	private EditTextPreference epPageSize;
	private CheckBoxPreference cpFullScreen;
	private ListPreference lpScreenMode;
	/**
	 * These keys name entries in the default SharedPreferences. Those looked up with
	 * findPreference must exist in R.xml.setting, since findPreference returns null for an unknown
	 * key and the next call in onCreate would fail.
	 */
	private static final String KEY_PAGE_SIZE = "page_size";
	private static final String KEY_FULL_SCREEN = "full_screen";
	private static final String KEY_DB_VERSION = "db_version";
	private static final String KEY_SPEAK_REPEAT_NUMBER = "speak_repeat_number";
	private static final String KEY_DARK_MODE = "dark_mode";
	private static final String KEY_CLICK_MODE = "click_mode";
	private static final String KEY_AUTO_PLAY_MODE = "auto_play_mode";
	private static final String KEY_SCREEN_MODE = "screen_mode";
	private static final String KEY_TEXT_SIZE = "text_size";
	private static final String KEY_BG_COLOR = "bg_color";
	private static final String KEY_NOT_SHOW_TTS_DIALOG = "not_show_tts_dialog";
	private static final String KEY_PROGRESS = "progress";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		epPageSize = (EditTextPreference) findPreference(KEY_PAGE_SIZE);
		// Shows the stored page size as the summary; with nothing stored, the summary from the XML
		// stays.
		if (epPageSize.getText() != null && !"".equals(epPageSize.getText())) {
			epPageSize.setSummary(epPageSize.getText());
		}
		epPageSize
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						boolean updated = false;
						// Returning false rejects the edit, so an empty entry leaves both the
						// stored value and the summary unchanged. Text that is not a number is not
						// checked here; getPageSize later falls back to the default for it.
						if (newValue != null && !"".equals(newValue)) {
							epPageSize.setSummary(newValue.toString());
							updated = true;
						}
						return updated;
					}
				});
		cpFullScreen = (CheckBoxPreference) findPreference(KEY_FULL_SCREEN);
		cpFullScreen
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// newValue is the checkbox's new state; the mode is applied at once, and
						// returning true lets the preference store it.
						if ((Boolean) newValue) {
							AppUtil.setFullScreen(SettingActivity.this);
						} else {
							AppUtil.quitFullScreen(SettingActivity.this);
						}
						return true;
					}
				});
		lpScreenMode = (ListPreference) findPreference(KEY_SCREEN_MODE);
		lpScreenMode
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						boolean updated = false;
						if (newValue != null && !"".equals(newValue)) {
							// The stored value is an ActivityInfo orientation constant written as
							// a string, the same form setScreenMode writes, for example "1" for
							// SCREEN_ORIENTATION_PORTRAIT.
							int screenMode = Integer.parseInt(newValue
									.toString());
							AppUtil.setScreenOrientation(
									SettingActivity.this, screenMode);
							updated = true;
						}
						return updated;
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies the saved configuration each time this screen starts, as the other screens do.
		AppUtil.applyConfig(this);
	}

	/**
	 * Example: a stored "abc" fails to parse, so DEFAULT_PAGE_SIZE is written back and returned.
	 * With nothing stored, the default's own string is parsed and returned without a write.
	 */
	public static int getPageSize(Context ctx) {
		int result = Constants.DEFAULT_PAGE_SIZE;
		String value = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString(KEY_PAGE_SIZE, Integer.toString(result));
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			setPageSize(ctx, result);
		}
		return result;
	}

	public static void setPageSize(Context ctx, int pageSize) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(KEY_PAGE_SIZE, Integer.toString(pageSize)).commit();
	}

	/**
	 * Same parse-or-repair pattern as getPageSize. The version is kept as a string like the other
	 * numbers.
	 */
	public static int getDBVersion(Context ctx) {
		int result = Constants.DEFAULT_DB_VERSION;
		String value = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString(KEY_DB_VERSION, Integer.toString(result));
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			setDBVersion(ctx, result);
		}
		return result;
	}

	public static void setDBVersion(Context ctx, int dbVersion) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(KEY_DB_VERSION, Integer.toString(dbVersion))
				.commit();
	}

	/**
	 * The boolean getters default to false when nothing is stored, except click mode below.
	 */
	public static boolean getFullScreen(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				KEY_FULL_SCREEN, false);
	}

	public static boolean getDarkMode(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				KEY_DARK_MODE, false);
	}

	/**
	 * Defaults to true, unlike the other flags, so click mode is on until it is turned off.
	 */
	public static boolean getClickMode(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				KEY_CLICK_MODE, true);
	}

	public static void setClickMode(Context ctx, boolean isClickMode) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(KEY_CLICK_MODE, isClickMode).commit();
	}

	public static boolean getAutoPlayMode(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				KEY_AUTO_PLAY_MODE, false);
	}

	public static void setAutoPlayMode(Context ctx, boolean isAutoPlayMode) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(KEY_AUTO_PLAY_MODE, isAutoPlayMode).commit();
	}

	/**
	 * Same parse-or-repair pattern; the fallback is DEFAULT_SPEAK_REPEAT_NUMBER.
	 */
	public static int getSpeakRepeatNumber(Context ctx) {
		int result = Constants.DEFAULT_SPEAK_REPEAT_NUMBER;
		String value = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString(KEY_SPEAK_REPEAT_NUMBER, Integer.toString(result));
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			setSpeakRepeatNumber(ctx, result);
		}
		return result;
	}

	public static void setSpeakRepeatNumber(Context ctx, int repeatNumber) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(KEY_SPEAK_REPEAT_NUMBER, Integer.toString(repeatNumber))
				.commit();
	}

	/**
	 * Defaults to SCREEN_ORIENTATION_UNSPECIFIED, which lets the orientation follow the device. It
	 * uses String.valueOf so the stored form matches what setScreenMode and the list preference
	 * write.
	 */
	public static int getScreenMode(Context ctx) {
		int result = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		String value = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString(KEY_SCREEN_MODE, String.valueOf(result));
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			setScreenMode(ctx, result);
		}
		return result;
	}

	/**
	 * Falls back to TEXT_SIZE_MED. The value is one of the TEXT_SIZE constants that
	 * SearchActivity's menu saves.
	 */
	public static int getTextSize(Context ctx) {
		int result = Constants.TEXT_SIZE_MED;
		String value = PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString(KEY_TEXT_SIZE, String.valueOf(result));
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			setTextSize(ctx, result);
		}
		return result;
	}

	/**
	 * Returned as stored, without checking; callers such as SearchActivity pass it to
	 * Color.parseColor. Defaults to COLOR_WHITE.
	 */
	public static String getBgColor(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString(KEY_BG_COLOR, Constants.COLOR_WHITE);
	}

	public static void setFullScreen(Context ctx, boolean isFullScreen) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(KEY_FULL_SCREEN, isFullScreen).commit();
	}

	public static void setDarkMode(Context ctx, boolean isDarkMode) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(KEY_DARK_MODE, isDarkMode).commit();
	}

	public static void setScreenMode(Context ctx, int screenMode) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(KEY_SCREEN_MODE, String.valueOf(screenMode))
				.commit();
	}

	public static void setTextSize(Context ctx, int textSize) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(KEY_TEXT_SIZE, String.valueOf(textSize)).commit();
	}

	public static void setProgress(Context ctx, String progress) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(KEY_PROGRESS, progress).commit();
	}

	/**
	 * Returns an empty string when no progress has been saved; the format of the string is left to
	 * callers.
	 */
	public static String getProgress(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString(KEY_PROGRESS, "");
	}

	public static void setBgColor(Context ctx, String sColor) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString(KEY_BG_COLOR, sColor).commit();
	}
	
	public static void setNotShowTTSDialog(Context ctx, boolean isNotShow) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(KEY_NOT_SHOW_TTS_DIALOG, isNotShow).commit();
	}

	/**
	 * Defaults to false, so the voice data dialog keeps appearing until the user ticks its
	 * checkbox.
	 */
	public static boolean getNotShowTTSDialog(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				KEY_NOT_SHOW_TTS_DIALOG, false);
	}

}
