/*
 * Drives IdiomActivity, the screen that pages through one group's idioms or the favorites, with
 * real clicks, touches and menu items. Each test starts at the launcher and opens a group as a
 * user would. It then checks the page indicator text, the rows read from the adapter, the arrow
 * and star images by resource id, and the settings SettingActivity stored. Page counts follow from
 * the 100 idioms per group: a page size of 3 gives 34 pages, 15 gives 7.
 */
package com.jaldeto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.jaldeto.english.activity.IdiomActivity;
import com.jaldeto.english.activity.MainActivity;
import com.jaldeto.english.activity.SettingActivity;
import com.jaldeto.english.dao.DaoAdapter;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class IdiomActivityTest extends AppRobolectric {

	/** A horizontal swipe under the rows, where no row takes the touch. */
	private static void swipe(ListView list, float fromX, float toX) {
		// Aims 5 pixels below the last visible row, still inside the list, so the list itself
		// receives the touch; the assert fails if the rows fill the list's height.
		float y = list.getChildAt(list.getChildCount() - 1).getBottom() + 5;
		assertTrue(y < list.getHeight());
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart with no moves between them, so only the X distance decides
		// the gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private static Object idiomAt(IdiomActivity screen, int position) {
		// Adapter items are maps; the "idiom" entry holds the numbered text shown in the row, for
		// example "1. a piece of cake".
		return ((Map<?, ?>) list(screen).getAdapter().getItem(position)).get("idiom");
	}

	@Test
	public void pagesTurnByButtonsAndSwipesAndBackCloses() {
		// Set before launching so the screen reads it: 100 idioms at 3 a page gives ceil(100 / 3)
		// = 34 pages.
		SettingActivity.setPageSize(app, 3);
		IdiomActivity group = openGroup(launcher().get(), 1).get();
		waitForPage(group, "1/34");
		assertEquals("第一组 (1-100)", text(group, R.id.txTitle));
		assertEquals("1. a piece of cake", idiomAt(group, 0));
		assertEquals(R.drawable.pre_d, imageOf(group.getWindow().getDecorView(), R.id.btnPrePage));
		assertEquals(R.drawable.next, imageOf(group.getWindow().getDecorView(), R.id.btnNextPage));
		// Pressing previous on page 1 must leave the page unchanged; the next click landing on
		// "2/34" proves it.
		group.findViewById(R.id.btnPrePage).performClick();

		group.findViewById(R.id.btnNextPage).performClick();
		waitForPage(group, "2/34");
		assertEquals("4. once in a blue moon", idiomAt(group, 0));
		assertEquals(R.drawable.pre, imageOf(group.getWindow().getDecorView(), R.id.btnPrePage));
		// Drains pending UI work so the list has laid out its rows before swipe reads the last
		// one.
		shadowOf(Looper.getMainLooper()).idle();
		swipe(list(group), 300, 100);
		waitForPage(group, "3/34");
		shadowOf(Looper.getMainLooper()).idle();
		// Moves of 140 pixels either way turn no page, so the page stays 3/34; the 200 pixel
		// swipes before and after do turn pages.
		swipe(list(group), 100, 240);
		swipe(list(group), 240, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/34", text(group, R.id.page));
		swipe(list(group), 100, 300);
		waitForPage(group, "2/34");
		group.findViewById(R.id.btnPrePage).performClick();
		waitForPage(group, "1/34");

		group.findViewById(R.id.btnBack).performClick();
		assertTrue(group.isFinishing());
	}

	@Test
	public void lastPageHoldsOnlyTheGroupsIdiomsAndDisablesNext() {
		// At 15 a page, six full pages hold 90 idioms and the seventh holds the last 10.
		SettingActivity.setPageSize(app, 15);
		MainActivity main = launcher().get();
		// Saved after the launcher has opened the database through the shared instance; its page
		// size of 15 matches the setting, so the tap resumes at page 6.
		DaoAdapter.getInstance(app).setGroupProgress(1, 6, 15);
		IdiomActivity group = openGroup(main, 1).get();
		waitForPage(group, "6/7");
		group.findViewById(R.id.btnNextPage).performClick();
		waitForPage(group, "7/7");
		assertEquals(10, list(group).getAdapter().getCount());
		assertEquals("100. fit as a fiddle", idiomAt(group, 9));
		assertEquals(R.drawable.next_d, imageOf(group.getWindow().getDecorView(), R.id.btnNextPage));
		group.findViewById(R.id.btnNextPage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7/7", text(group, R.id.page));
	}

	@Test
	public void starsToggleFavoritesWhichListRemovesAndCleans() {
		MainActivity main = launcher().get();
		DaoAdapter dao = DaoAdapter.getInstance(app);
		IdiomActivity group = openGroup(main, 1).get();
		assertEquals(View.GONE, group.findViewById(R.id.btnCleanFavorite).getVisibility());
		// The star toggles: one click marks row 0 and changes its image, a second unmarks it. Rows
		// 1 and 2 are then marked, leaving idioms 2 and 3 in favorites.
		row(group, 0).findViewById(R.id.addFavoritesBtn).performClick();
		assertEquals(1, dao.getFavoriteIdiomCount());
		assertEquals(R.drawable.favorite, imageOf(row(group, 0), R.id.addFavoritesBtn));
		row(group, 0).findViewById(R.id.addFavoritesBtn).performClick();
		assertEquals(0, dao.getFavoriteIdiomCount());
		assertEquals(R.drawable.favorite_add, imageOf(row(group, 0), R.id.addFavoritesBtn));
		row(group, 1).findViewById(R.id.addFavoritesBtn).performClick();
		row(group, 2).findViewById(R.id.addFavoritesBtn).performClick();

		// The favorites button finishes the group screen and starts IdiomActivity again for the
		// favorites, titled "收藏夹", with the favorites button hidden.
		group.findViewById(R.id.btnFavorite).performClick();
		assertTrue(group.isFinishing());
		ActivityController<IdiomActivity> favorites = next(group, IdiomActivity.class).setup();
		IdiomActivity favs = favorites.get();
		waitForPage(favs, "1/1");
		assertEquals("收藏夹", text(favs, R.id.txTitle));
		assertEquals(View.GONE, favs.findViewById(R.id.btnFavorite).getVisibility());
		assertEquals(R.drawable.favorite_remove, imageOf(row(favs, 0), R.id.addFavoritesBtn));
		// In favorites the star removes: the first row, idiom 2, leaves the list at once and idiom
		// 3 remains.
		row(favs, 0).findViewById(R.id.addFavoritesBtn).performClick();
		assertEquals(1, list(favs).getAdapter().getCount());
		assertEquals("3. hit the nail on the head", idiomAt(favs, 0));

		// Cleaning asks first; only the confirm button empties favorites, after which the list is
		// empty and the no-idiom message shows.
		favs.findViewById(R.id.btnCleanFavorite).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		waitFor(() -> list(favs).getAdapter().getCount() == 0);
		assertEquals(0, dao.getFavoriteIdiomCount());
		assertEquals(View.VISIBLE, favs.findViewById(R.id.txInfo).getVisibility());
		assertEquals(app.getString(R.string.msg_no_idiom), text(favs, R.id.txInfo));
	}

	@Test
	public void emptyFavoritesShowMessageWithBothArrowsDisabled() {
		// Position 0 is the favorites row. With none saved, the message shows right after setup
		// and both arrows show disabled images.
		MainActivity main = launcher().get();
		shadowOf((ListView) main.findViewById(R.id.groupLV)).performItemClick(0);
		IdiomActivity favs = next(main, IdiomActivity.class).setup().get();
		View screen = favs.getWindow().getDecorView();
		assertEquals(app.getString(R.string.msg_no_idiom), text(favs, R.id.txInfo));
		assertEquals(View.VISIBLE, favs.findViewById(R.id.txInfo).getVisibility());
		assertEquals(R.drawable.pre_d, imageOf(screen, R.id.btnPrePage));
		assertEquals(R.drawable.next_d, imageOf(screen, R.id.btnNextPage));
	}

	@Test
	public void longPressSharesIdiomAndMeaning() {
		// Position 2 is the second group, whose second row holds idiom 102.
		IdiomActivity group = openGroup(launcher().get(), 2).get();
		shadowOf(Looper.getMainLooper()).idle();
		// Long-pressing the row's content opens a list dialog. Its first item starts a chooser
		// around an ACTION_SEND intent carrying the idiom as subject and the meaning as text.
		list(group).getChildAt(1).findViewById(R.id.contentLayout).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(0);
		Intent chooser = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("102. give someone the benefit of the doubt", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("姑且相信某人", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void displayMenuSetsSizeColourModesOrientationAndExit() {
		IdiomActivity group = openGroup(launcher().get(), 1).get();
		Menu menu = optionsMenu(group);
		// Text sizes are stored as numbers: big 22, small 16, medium 19.
		group.onOptionsItemSelected(menu.findItem(R.id.bigSize));
		assertEquals(22, SettingActivity.getTextSize(app));
		group.onOptionsItemSelected(menu.findItem(R.id.smallSize));
		assertEquals(16, SettingActivity.getTextSize(app));
		group.onOptionsItemSelected(menu.findItem(R.id.medSize));
		assertEquals(19, SettingActivity.getTextSize(app));
		group.onOptionsItemSelected(menu.findItem(R.id.blue));
		// A color choice applies to the list at once, as the blue one shows, and is stored as a
		// hex string such as "#e4e5e6".
		assertEquals(0xffc0e0f0, ((ColorDrawable) list(group).getBackground()).getColor());
		group.onOptionsItemSelected(menu.findItem(R.id.gray));
		assertEquals("#e4e5e6", SettingActivity.getBgColor(app));
		group.onOptionsItemSelected(menu.findItem(R.id.white));
		assertEquals("#fffffd", SettingActivity.getBgColor(app));

		// Dark mode and full screen are toggles: each press flips the stored flag and swaps the
		// item's title. Full screen also swaps the icon and the window's FLAG_FULLSCREEN bit. All
		// of this is read back from the menu the screen filled.
		group.onOptionsItemSelected(menu.findItem(R.id.darkMode));
		assertTrue(SettingActivity.getDarkMode(app));
		assertEquals(app.getString(R.string.day_mode), menu.findItem(R.id.darkMode).getTitle());
		assertEquals(0xff000000, ((ColorDrawable) list(group).getBackground()).getColor());
		group.onOptionsItemSelected(menu.findItem(R.id.darkMode));
		assertFalse(SettingActivity.getDarkMode(app));
		assertEquals(app.getString(R.string.dark_mode), menu.findItem(R.id.darkMode).getTitle());

		group.onOptionsItemSelected(menu.findItem(R.id.fullScreen));
		assertTrue(SettingActivity.getFullScreen(app));
		assertEquals(app.getString(R.string.exit_full_screen), menu.findItem(R.id.fullScreen).getTitle());
		assertEquals(R.drawable.menu_exitfullscreen, shadowOf(menu.findItem(R.id.fullScreen).getIcon()).getCreatedFromResId());
		assertTrue((group.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		group.onOptionsItemSelected(menu.findItem(R.id.fullScreen));
		assertFalse(SettingActivity.getFullScreen(app));
		assertEquals(app.getString(R.string.full_screen), menu.findItem(R.id.fullScreen).getTitle());
		assertEquals(R.drawable.menu_fullscreen, shadowOf(menu.findItem(R.id.fullScreen).getIcon()).getCreatedFromResId());
		assertEquals(0, group.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		group.onOptionsItemSelected(menu.findItem(R.id.landscape));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, group.getRequestedOrientation());
		group.onOptionsItemSelected(menu.findItem(R.id.portrait));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, SettingActivity.getScreenMode(app));
		group.onOptionsItemSelected(menu.findItem(R.id.follow));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, group.getRequestedOrientation());

		// Exit shows the shared confirm dialog; its positive button finishes the screen.
		group.onOptionsItemSelected(menu.findItem(R.id.exit));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(group.isFinishing());
	}

	@Test
	public void adAreaHidesWhenNoAdComes() {
		IdiomActivity group = openGroup(launcher().get(), 1).get();
		// No ad arrives under the test runner, so the ad container is expected to be hidden.
		assertEquals(View.GONE, group.findViewById(R.id.adonContainerView).getVisibility());
	}
}
