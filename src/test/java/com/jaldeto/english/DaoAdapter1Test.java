/*
 * Exercises DaoAdapter1 against the bundled data: 200 idioms in three groups, 100 of them in group
 * 2, with group -1 standing for favorites. After idiom 150 is marked favorite and the adapter
 * closed, a new DatabaseHelper reopens the file. It finds the existing file and skips the copy, so
 * its count of 1 proves the change was written to disk.
 */
package com.jaldeto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.jaldeto.english.dao.DaoAdapter1;
import com.jaldeto.english.dao.DatabaseHelper;

import org.junit.Test;

public class DaoAdapter1Test extends AppRobolectric {

	@Test
	public void answersFromTheBundledDataAndKeepsFavoritesOnTheNextOpen() throws Exception {
		DaoAdapter1 dao = DaoAdapter1.getInstance(app);
		dao.OpenDb();
		assertEquals(200, dao.getIdiomCountAll());
		assertEquals(100, dao.getIdiomCount(2));
		assertEquals(3, dao.getGroupList().size());
		assertEquals(102, dao.getIdiomBeanListByGroup(2, 1, 10).get(0).getId());
		assertFalse(dao.getIdiomBeanListByKey("健康").isEmpty());

		assertTrue(dao.updateIdiomToFavorites(150, 1));
		assertEquals(1, dao.getIdiomCount(-1));
		assertEquals(150, dao.getIdiomBeanList(-1, 0, 10).get(0).getId());
		dao.CloseDb();

		assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(app, "idiom_english.db")
				.getReadableDatabase(), "idiom", "is_favorite = ?", new String[] {"1"}));
	}
}
