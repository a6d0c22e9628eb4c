/*
 * Tests the launcher screen end to end. Its first start copies the bundled database into the app's
 * "dictionary" folder, lists the favorites row and two groups, and passes the tapped group's id,
 * name and starting page to IdiomActivity. Further cases cover a copy that fails, when a stored
 * database is replaced, how resuming depends on the page size, that saving progress closes its
 * cursors, and that exit waits for confirmation.
 */
package com.jaldeto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.jaldeto.english.activity.IdiomActivity;
import com.jaldeto.english.activity.MainActivity;
import com.jaldeto.english.activity.SearchActivity;
import com.jaldeto.english.activity.SettingActivity;
import com.jaldeto.english.bean.GroupBean;
import com.jaldeto.english.dao.DaoAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LauncherTest extends AppRobolectric {

	private File dbDir() {
		// The folder sits beside files/ in the app's data directory.
		return new File(app.getFilesDir().getParent(), "dictionary");
	}

	@Test
	public void launcherCopiesDatabaseListsGroupsAndOpensTappedGroup() {
		MainActivity main = launcher().get();
		assertTrue(new File(dbDir(), "idiom_english.db").isFile());
		ListView groups = (ListView) main.findViewById(R.id.groupLV);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < groups.getCount(); i++) {
			names.add(groups.getItemAtPosition(i));
		}
		assertEquals(Arrays.asList("收藏夹", "第一组 (1-100)", "第二组 (101-200)"), names);

		// Position 2 is the second group, so the intent carries group id 2, and page 0 because no
		// progress is saved yet.
		shadowOf(groups).performItemClick(2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(IdiomActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("group_id", 0));
		assertEquals("第二组 (101-200)", intent.getStringExtra("group_name"));
		assertEquals(0, intent.getIntExtra("current_page_no", -1));
	}

	@Test
	public void databaseThatCannotBeCopiedIsReportedByToast() throws Exception {
		// A file where the database folder belongs stops the copy.
		assertTrue(dbDir().createNewFile());
		// Opening the database fails; MainActivity toasts the exception's message, which is
		// expected to name the file.
		launcher();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("idiom_english.db"));
	}

	@Test
	public void databaseIsReplacedOnlyWhenBundledVersionIsHigher() {
		ActivityController<MainActivity> first = launcher();
		DaoAdapter.getInstance(app).updateIdiomToFavorites(1, 1);
		// Destroying the launcher closes the database, so the next launch reopens the file.
		first.pause().stop().destroy();

		// Same version: the file, with its favorite, stays.
		launcher();
		assertEquals(1, DaoAdapter.getInstance(app).getFavoriteIdiomCount());
		assertFalse(new File(dbDir(), "back.db").exists());

		// A stored version lower than the bundled one: the old file becomes back.db.
		SettingActivity.setDBVersion(app, 0);
		launcher();
		assertTrue(new File(dbDir(), "back.db").isFile());
		// The fresh copy has no favorites, and the stored version is raised to 1.
		assertEquals(0, DaoAdapter.getInstance(app).getFavoriteIdiomCount());
		assertEquals(1, SettingActivity.getDBVersion(app));
	}

	@Test
	public void progressIsSavedOnLeavingAndResumedWhilePageSizeIsUnchanged() {
		MainActivity main = launcher().get();
		ActivityController<IdiomActivity> group = openGroup(main, 1);
		// With the default page size the 100 idioms make 10 pages, and one click moves to page 2.
		group.get().findViewById(R.id.btnNextPage).performClick();
		waitForPage(group.get(), "2/10");
		group.pause().stop().destroy();
		// Leaving the screen saves progress as group, page and page size: in the settings as
		// "1,2,10" and in the database as [2, 10].
		assertEquals("1,2,10", SettingActivity.getProgress(app));
		assertEquals(Arrays.asList(2, 10), DaoAdapter.getInstance(app).getGroupProgress(1));

		waitForPage(openGroup(main, 1).get(), "2/10");

		SettingActivity.setPageSize(app, 15);
		// The saved size of 10 no longer matches 15, so the group opens on the first of ceil(100 /
		// 15) = 7 pages.
		waitForPage(openGroup(main, 1).get(), "1/7");
	}

	@Test
	public void savingProgressLeavesNoCursorOpen() throws Exception {
		launcher();
		DaoAdapter dao = DaoAdapter.getInstance(app);
		List<Cursor> cursors = new ArrayList<Cursor>();
		// Swaps the adapter's private database for one opened with a cursor factory that records
		// every cursor. The first connection is closed so only the recording one stays open.
		Field db = DaoAdapter.class.getDeclaredField("db");
		db.setAccessible(true);
		((SQLiteDatabase) db.get(dao)).close();
		db.set(dao, SQLiteDatabase.openDatabase(new File(dbDir(), "idiom_english.db").getPath(),
				(database, driver, table, query) -> {
					Cursor cursor = new SQLiteCursor(driver, table, query);
					cursors.add(cursor);
					return cursor;
				}, SQLiteDatabase.OPEN_READWRITE));
		assertTrue(dao.setGroupProgress(1, 2, 10));
		assertTrue(dao.setGroupProgress(7, 1, 10));
		// Each save makes exactly one query cursor, and both must be closed afterwards.
		assertEquals(2, cursors.size());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
		dao.CloseDb();
	}

	@Test
	public void leavingFavoritesAddsNoNamelessGroup() {
		MainActivity main = launcher().get();
		shadowOf((ListView) main.findViewById(R.id.groupLV)).performItemClick(0);
		// Destroying the favorites screen saves its progress too; the group list must still hold
		// three named groups.
		next(main, IdiomActivity.class).setup().pause().stop().destroy();
		List<GroupBean> groups = DaoAdapter.getInstance(app).getGroupList();
		assertEquals(3, groups.size());
		for (GroupBean group : groups) {
			assertTrue(group.getGroupName() != null);
		}
	}

	@Test
	public void menuOpensSearchAndSettingsAndExitAsksFirst() {
		MainActivity main = launcher().get();
		main.onOptionsItemSelected(optionsMenu(main).findItem(R.id.search));
		next(main, SearchActivity.class);
		main.onOptionsItemSelected(optionsMenu(main).findItem(R.id.setting));
		next(main, SettingActivity.class);

		main.onOptionsItemSelected(optionsMenu(main).findItem(R.id.exit));
		// Exit only shows the dialog; the screen finishes after the positive button and a drained
		// looper.
		assertFalse(main.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
