package com.jaldeto.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, and prints what the screens show:
 * mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("== " + main.getTitle());
		ListView groups = (ListView) main.findViewById(R.id.groupLV);
		for (int i = 0; i < groups.getCount(); i++) {
			System.out.println("  " + groups.getItemAtPosition(i));
		}
		shadowOf(groups).performItemClick(1);
		Intent group = shadowOf(main).getNextStartedActivity();
		Activity idioms = Robolectric.buildActivity(
				Class.forName(group.getComponent().getClassName()).asSubclass(Activity.class), group)
				.setup().get();
		ListView rows = (ListView) idioms.findViewById(R.id.wordLV);
		for (int i = 0; i < 100 && rows.getAdapter() == null; i++) {
			shadowOf(main.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("== " + ((TextView) idioms.findViewById(R.id.txTitle)).getText()
				+ "  " + ((TextView) idioms.findViewById(R.id.page)).getText());
		for (int i = 0; i < rows.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(i);
			System.out.println("  " + row.get("idiom") + "  " + row.get("meaning"));
		}
	}
}
