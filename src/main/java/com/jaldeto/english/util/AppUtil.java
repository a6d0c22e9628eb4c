/*
 * Static helpers shared by the screens. applyConfig reads the full-screen and orientation choices
 * from SettingActivity and applies them through the window and orientation setters here. The exit
 * dialog ends the app's screens only after the user agrees, and isConnect reports whether a
 * network is up.
 */
package com.jaldeto.english.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.jaldeto.english.R;
import com.jaldeto.english.activity.SettingActivity;

public class AppUtil {

	/**
	 * Applies the saved full-screen and orientation settings to the screen.
	 */
	public static void applyConfig(Activity activity) {
		if (SettingActivity.getFullScreen(activity)) {
			setFullScreen(activity);
		} else {
			quitFullScreen(activity);
		}
		// The stored screen mode goes straight to setRequestedOrientation, so it must be an
		// ActivityInfo orientation constant; the tests use LANDSCAPE, PORTRAIT and UNSPECIFIED.
		setScreenOrientation(activity, SettingActivity.getScreenMode(activity));
	}

	public static void setFullScreen(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void quitFullScreen(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void setScreenOrientation(Activity activity, int screenMode) {
		activity.setRequestedOrientation(screenMode);
	}

	/**
	 * Asks to confirm, and on yes closes all of the app's screens.
	 */
	public static void showConfirmExitDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.question);
		builder.setTitle(R.string.confirm);
		builder.setMessage("确定要退出吗？");
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// finishAffinity finishes this activity and those below it in the task
						// that share its affinity, so the launcher closes too.
						activity.finishAffinity();
					}
				});
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Tells whether a network is connected.
	 */
	public static boolean isConnect(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which yields false
		// rather than a NullPointerException.
		return info != null && info.isConnected();
	}
}
