package com.jaldeto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jaldeto.english.dao.DaoAdapter1;
import com.jaldeto.english.dao.DatabaseHelper;

import org.junit.Test;

public class DaoAdapter1Test extends AppRobolectric {

	private static void insertIdiom(SQLiteDatabase db, int id, String idiom, String meaning, int groupId) {
		ContentValues row = new ContentValues();
		row.put("id", id);
		row.put("idiom", idiom);
		row.put("meaning", meaning);
		row.put("group_id", groupId);
		db.insert("idiom", null, row);
	}

	@Test
	public void queriesAndUpdatesRunOverTheSchemaCreatedOnFirstOpen() throws Exception {
		DaoAdapter1 dao = DaoAdapter1.getInstance(app);
		dao.OpenDb();
		assertEquals(0, dao.getIdiomCountAll());
		assertTrue(dao.getGroupList().isEmpty());

		SQLiteDatabase db = new DatabaseHelper(app, "idiom_english.db").getWritableDatabase();
		insertIdiom(db, 1, "1. break the ice", "打破僵局", 1);
		insertIdiom(db, 2, "2. hit the road", "上路", 1);
		insertIdiom(db, 101, "101. cold feet", " 临阵退缩 ", 2);
		ContentValues group = new ContentValues();
		group.put("id", 1);
		group.put("group_name", "第一组");
		db.insert("idiom_group", null, group);

		assertEquals(3, dao.getIdiomCountAll());
		assertEquals(2, dao.getIdiomCount(1));
		assertEquals("2. hit the road", dao.getIdiomBeanListByGroup(1, 1, 10).get(0).getIdiom());
		assertEquals(101, dao.getIdiomBeanList(2, 2, 10).get(0).getId());
		assertEquals("临阵退缩", dao.getIdiomBeanListByKey("退缩").get(0).getMeaning());
		assertEquals("第一组", dao.getGroupList().get(0).getGroupName());

		assertTrue(dao.updateIdiomToFavorites(101, 1));
		assertEquals(1, dao.getIdiomCount(-1));
		assertEquals(101, dao.getIdiomBeanList(-1, 0, 10).get(0).getId());
		assertTrue(dao.cleanFavorites());
		assertEquals(0, dao.getFavoriteIdiomCount());
	}
}
