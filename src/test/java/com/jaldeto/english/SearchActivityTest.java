/*
 * Tests the search screen, reached through the launcher's menu. A keyword is matched against the
 * idioms' meanings and the count line reports the hits. Result rows carry working favorite stars,
 * an empty keyword only warns, and the shared display menu works as it does in a group.
 */
package com.jaldeto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import com.jaldeto.english.activity.SearchActivity;
import com.jaldeto.english.activity.SettingActivity;
import com.jaldeto.english.dao.DaoAdapter;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppRobolectric {

	@Test
	public void keywordIsMatchedWithinMeaningsAndRowsStar() {
		SearchActivity search = fromLauncherMenu(R.id.search, SearchActivity.class);
		EditText keyWord = (EditText) search.findViewById(R.id.txtKeyWord);
		// The keyword is found in one meaning only, that of idiom 5, so one record is reported.
		keyWord.setText("秘密");
		search.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> list(search).getAdapter() != null);
		assertEquals("共检索到：1条记录", text(search, R.id.tvCount));
		assertEquals("5. let the cat out of the bag",
				((Map<?, ?>) list(search).getAdapter().getItem(0)).get("idiom"));

		// Starring a search row updates the shared DAO and the row's image the same way as in a
		// group.
		row(search, 0).findViewById(R.id.addFavoritesBtn).performClick();
		assertEquals(1, DaoAdapter.getInstance(search).getFavoriteIdiomCount());
		assertEquals(R.drawable.favorite, imageOf(row(search, 0), R.id.addFavoritesBtn));

		search.findViewById(R.id.btnClean).performClick();
		assertEquals("", keyWord.getText().toString());
	}

	@Test
	public void emptyKeywordGivesToastAndRunsNoQuery() {
		SearchActivity search = fromLauncherMenu(R.id.search, SearchActivity.class);
		search.findViewById(R.id.btnSearch).performClick();
		// Drains the looper so any posted work has run before asserting that no list adapter and
		// no count were set.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(search.getString(R.string.msg_input_keyword), ShadowToast.getTextOfLatestToast());
		assertNull(list(search).getAdapter());
		assertEquals("", text(search, R.id.tvCount));
	}

	@Test
	public void displayMenuWorksInSearch() {
		SearchActivity search = fromLauncherMenu(R.id.search, SearchActivity.class);
		Menu menu = optionsMenu(search);
		search.onOptionsItemSelected(menu.findItem(R.id.darkMode));
		assertTrue(SettingActivity.getDarkMode(search));
		assertEquals(search.getString(R.string.day_mode), menu.findItem(R.id.darkMode).getTitle());
		// In search, dark mode paints the content layout black, since there is no word list to
		// color.
		assertEquals(0xff000000,
				((ColorDrawable) search.findViewById(R.id.contentLayout).getBackground()).getColor());
		search.onOptionsItemSelected(menu.findItem(R.id.bigSize));
		assertEquals(22, SettingActivity.getTextSize(search));
	}
}
