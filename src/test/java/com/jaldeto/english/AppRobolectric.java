/*
 * Shared Robolectric base for the app's tests. Before each test it clears the static fields
 * holding the DAO and speech singletons, so every test builds fresh ones against its own
 * application. The helpers walk the screens as a user does: launcher() starts the manifest's
 * launcher activity, openGroup and fromLauncherMenu tap through it, next() picks up the intent an
 * activity just started, and waitFor drains the main looper until background work shows on screen.
 * The rest read views, rows, image resources and options menus.
 */
package com.jaldeto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaldeto.english.activity.IdiomActivity;
import com.jaldeto.english.activity.MainActivity;
import com.jaldeto.english.dao.DaoAdapter;
import com.jaldeto.english.dao.DaoAdapter1;
import com.jaldeto.english.service.TtsService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Base of the app's tests: resets the process-wide singletons and drives the screens as the
 * launcher joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRobolectric {
	protected Application app;

	@Before
	public void resetSingletons() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (Class<?> c : new Class<?>[] {DaoAdapter.class, DaoAdapter1.class, TtsService.class}) {
			for (Field f : c.getDeclaredFields()) {
				// Only non-final statics are cleared; static finals cannot be set by reflection
				// and are left alone.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Makes ACTION_CHECK_TTS_DATA resolve, as with a speech engine installed. */
	protected void installTtsEngine() {
		ComponentName checker = new ComponentName("tts.engine", "tts.engine.CheckVoiceData");
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		spm.addActivityIfNotPresent(checker);
		IntentFilter filter = new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// Activities resolve implicit intents only through filters that carry CATEGORY_DEFAULT, so
		// the filter adds it.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		spm.addIntentFilterForActivity(checker, filter);
	}

	protected ActivityController<MainActivity> launcher() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks the manifest's launcher entry, so a test fails if the app would start elsewhere;
		// setup() then runs the activity through create, start and resume.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	/** Controller of the screen that the activity started last. */
	protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// taken only once, in start order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent);
	}

	/** Starts the launcher and opens the screen that its menu item starts. */
	protected <T extends Activity> T fromLauncherMenu(int itemId, Class<T> type) {
		MainActivity main = launcher().get();
		main.onOptionsItemSelected(optionsMenu(main).findItem(itemId));
		return next(main, type).setup().get();
	}

	/** Taps the launcher's row and opens the group it starts, with its page loaded. */
	protected static ActivityController<IdiomActivity> openGroup(MainActivity main, int position) {
		shadowOf((ListView) main.findViewById(R.id.groupLV)).performItemClick(position);
		ActivityController<IdiomActivity> group = next(main, IdiomActivity.class).setup();
		// The group's page is filled only after pending main-looper work runs, so the helper waits
		// for the list's adapter to appear.
		waitFor(() -> list(group.get()).getAdapter() != null);
		return group;
	}

	protected static void waitFor(BooleanSupplier condition) {
		// Runs up to 2000 rounds, each draining the main looper and sleeping 5 ms so other threads
		// can post results: about 10 seconds in all before the final assert fails.
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	protected static void waitForPage(Activity screen, String page) {
		waitFor(() -> page.equals(text(screen, R.id.page)));
	}

	protected static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.wordLV);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A row as the list's adapter makes it. */
	protected static View row(Activity screen, int position) {
		ListView list = list(screen);
		// A null convertView makes the adapter build a fresh row, so the row reflects current
		// data, such as a star just toggled.
		return list.getAdapter().getView(position, null, list);
	}

	protected static int imageOf(View view, int id) {
		Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The screen's options menu, as it creates it. */
	protected static Menu optionsMenu(Activity screen) {
		// The PopupMenu only supplies an empty Menu for the screen to fill; nothing is shown.
		Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
		screen.onCreateOptionsMenu(menu);
		return menu;
	}
}
