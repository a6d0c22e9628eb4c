/*
 * Reads and updates the idiom and idiom_group tables of idiom_english.db using the same SQL as the
 * matching methods of DaoAdapter. Unlike DaoAdapter, it does not copy a file itself but gets its
 * connection from a DatabaseHelper. getInstance builds one static helper and one instance. OpenDb
 * must run before any query so that db is set, and CloseDb ends that connection. List methods map
 * cursor rows by column position into IdiomBean or GroupBean objects, paging with LIMIT offset,
 * count, and count methods return 0 when no cursor is available.
 */
package com.jaldeto.english.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldeto.english.bean.GroupBean;
import com.jaldeto.english.bean.IdiomBean;

import java.util.ArrayList;
import java.util.List;

public class DaoAdapter1 {
    /**
     * This tag is the same as DaoAdapter's, so log lines from the two classes cannot be told apart
     * by tag.
     */
    private static final String TAG = "DaoAdapter";
    /**
     * Static and created once, so every later call shares the same helper for idiom_english.db.
     */
    private static DatabaseHelper dh = null;
    private static DaoAdapter1 daoAdapter = null;
    private Context context = null;
    private SQLiteDatabase db = null; // 创建SQLiteDatabase对象


    private DaoAdapter1(Context con) {
        context = con;
    }


    /**
     * DaoAdapter的唯一实例
     */
    public static DaoAdapter1 getInstance(Context context) {
        // The first call must pass a non-null context, or a RuntimeException with no message is
        // thrown; once the helper exists, later calls may pass null.
        if (dh == null) {
            if (context != null)
                dh = new DatabaseHelper(context, "idiom_english.db");
            else
                throw new RuntimeException();
        }

        // Only the first call creates the instance; the contexts passed to later calls are
        // ignored.
        if (daoAdapter == null) {
            daoAdapter = new DaoAdapter1(context);
        }

        return daoAdapter;
    }

    /**
     * 打开数据库
     */
    public void OpenDb() throws Exception {
        // Each call asks the helper for a writable database and overwrites db; the earlier
        // reference is not closed here.
        db = dh.getWritableDatabase();
    }

    /**
     * 关闭数据库
     */
    public void CloseDb() {
        // Throws NullPointerException if OpenDb never ran; queries fail after this until OpenDb
        // runs again.
        db.close();
    }


    /**
     * 获取数据库中idiom表中成语的总行数
     */
    public int getIdiomCountAll() {
        int idiomCount = 0;

        StringBuffer sbSQL = new StringBuffer();

        // count(*) returns one row even for an empty table, so a present cursor yields the real
        // count, 0 included.
        sbSQL.append(" select count(*) from idiom ");

        Cursor cursor = db.rawQuery(sbSQL.toString(), null);

        // Move to the first row. This method will return false if the cursor is
        // empty
        if (cursor != null) {
            if (cursor.moveToNext()) {
                idiomCount = cursor.getInt(0);
            }

            cursor.close();
        }

        return idiomCount;
    }

    /**
     * 获取数据库中idiom表中成语的总行数,根据group_id过滤
     * group_id = -1获取收藏的词语总数，否则获取指定分组的词语总数
     */
    public int getIdiomCount(int group_id) {
        // Passing -1 switches to the favorite count; any other value, even one with no matching
        // group, runs the filtered count and yields 0 when nothing matches.
        if (group_id == -1)
            return getFavoriteIdiomCount();
        else {
            int idiomCount = 0;

            StringBuffer sbSQL = new StringBuffer();

            sbSQL.append(" select count(*) from idiom ");
            sbSQL.append(" where group_id = ? ");

            String[] selectionArgs = new String[]{group_id + ""};

            Cursor cursor = db.rawQuery(sbSQL.toString(), selectionArgs);

            // Move to the first row. This method will return false if the
            // cursor is
            // empty
            if (cursor == null) {
                return 0;
            } else {
                if (cursor.moveToNext()) {
                    idiomCount = cursor.getInt(0);
                }
                cursor.close();
            }

            return idiomCount;
        }
    }

    /**
     * 获取收藏的词语总数
     */
    public int getFavoriteIdiomCount() {
        int idiomCount = 0;

        StringBuffer sbSQL = new StringBuffer();

        sbSQL.append(" select count(*) from idiom ");
        sbSQL.append(" where is_favorite = 1 ");

        Cursor cursor = db.rawQuery(sbSQL.toString(), null);


        if (cursor != null) {
            if (cursor.moveToNext()) {
                idiomCount = cursor.getInt(0);
            }
            cursor.close();
        }

        return idiomCount;
    }

    /**
     * 修改成语收藏状态
     */
    public boolean updateIdiomToFavorites(int wordId, int isFavorite) {
        // status becomes true only if at least one row with wordId was changed, whatever integer
        // was written.
        boolean status = false;
        ContentValues args = new ContentValues();
        args.put("is_favorite", isFavorite);

        String whereClause = "id =?";
        String[] whereArgs = {String.valueOf(wordId)};
        status = db.update("idiom", args, whereClause, whereArgs) > 0;

        return status;
    }

    /**
     * 清除成语收藏状态
     */
    public boolean cleanFavorites() {
        boolean status = false;
        ContentValues args = new ContentValues();
        args.put("is_favorite", 0);

        // Without a where clause every row is rewritten, so the result is true whenever the idiom
        // table has any rows.
        status = db.update("idiom", args, null, null) > 0;

        return status;
    }

    /**
     * 从idiom表中根据GroupId提取成语
     */
    public List<IdiomBean> getIdiomBeanListByGroup(int groupId, int rowStart,
                                                   int rowCount) {

        List<IdiomBean> wordList = new ArrayList<IdiomBean>();
        IdiomBean idiomBean;

        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" select id, idiom, meaning, is_favorite from idiom ");
        sbSQL.append(" where group_id = ? ");
        sbSQL.append(" order by id ");
        // Parameters bind in order group_id, offset, count: groupId 2, rowStart 0 and rowCount 15
        // give that group's first 15 idioms by id.
        sbSQL.append(" limit ?, ?");

        String[] selectionArgs = new String[]{groupId + "", rowStart + "",
                rowCount + ""};

        Cursor cursor = db.rawQuery(sbSQL.toString(), selectionArgs);

        // Move to the first row. This method will return false if the cursor is
        // empty
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idiomBean = new IdiomBean();
                idiomBean.setId(cursor.getInt(0));
                idiomBean.setIdiom(cursor.getString(1));
                idiomBean.setMeaning(cursor.getString(2));
                idiomBean.setIsFavorite(cursor.getInt(3));
                wordList.add(idiomBean);
            }

            cursor.close();
            Log
                    .d(TAG, "getIdiomBeanList end!");
        } else {
            // null is returned only when rawQuery gives no cursor; a query with no matches gives
            // an empty list.
            return null;
        }

        return wordList;
    }


    /**
     * 提取成语，注意：groupId = -1时返回收藏成语列表，其他则返回全部成语列表
     *
     * @param rowStart 起始索引
     * @param rowCount 行数
     */
    public List<IdiomBean> getIdiomBeanList(int groupId, int rowStart,
                                            int rowCount) {
        if (groupId == -1)
            // 返回收藏的成语列表
            return getFavoriteIdiomBeanList(rowStart, rowCount);
        else {
            List<IdiomBean> wordList = new ArrayList<IdiomBean>();
            IdiomBean idiomBean;

            StringBuffer sbSQL = new StringBuffer();
            // 根据id递增排序
            sbSQL
                    .append(" select id, idiom, meaning, is_favorite from idiom ");
            sbSQL.append(" order by id ");
            sbSQL.append(" limit ?, ?");

            // Only offset and count are bound, so groupId matters solely for the -1 check above.
            String[] selectionArgs = new String[]{rowStart + "", rowCount + ""};

            Cursor cursor = db.rawQuery(sbSQL.toString(), selectionArgs);

            // Move to the first row. This method will return false if the
            // cursor is
            // empty
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    idiomBean = new IdiomBean();
                    idiomBean.setId(cursor.getInt(0));
                    idiomBean.setIdiom(cursor.getString(1));
                    idiomBean.setMeaning(cursor.getString(2));
                    idiomBean.setIsFavorite(cursor.getInt(3));
                    wordList.add(idiomBean);
                }
                cursor.close();
                Log
                        .d(TAG, "getIdiomBeanList end!");
            } else {
                return null;
            }

            return wordList;
        }
    }

    /**
     * 根据关键词搜索idiom表中成语
     */
    public List<IdiomBean> getIdiomBeanListByKey(String keyWord) {
        Log
                .d(TAG, "getIdiomBeanListByKey begin. KeyWord = " + keyWord);

        List<IdiomBean> wordList = new ArrayList<IdiomBean>();
        IdiomBean idiomBean;

        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" select id, idiom, meaning, is_favorite from idiom ");
        sbSQL.append(" where meaning like ? ");
        sbSQL.append(" order by id ");

        // Wrapping the keyword in % matches it anywhere in meaning; an empty keyword matches every
        // non-null meaning, and any % or _ in the keyword acts as a wildcard.
        String[] selectionArgs = new String[]{"%" + keyWord + "%"};

        Cursor cursor = db.rawQuery(sbSQL.toString(), selectionArgs);

        // Move to the first row. This method will return false if the cursor is
        // empty
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idiomBean = new IdiomBean();
                idiomBean.setId(cursor.getInt(0));
                // Only this search trims idiom and meaning; the other list methods keep any stored
                // whitespace.
                idiomBean.setIdiom(cursor.getString(1).trim());
                idiomBean.setMeaning(cursor.getString(2).trim());
                idiomBean.setIsFavorite(cursor.getInt(3));
                wordList.add(idiomBean);
            }
            cursor.close();
            Log
                    .d(TAG, "getIdiomBeanListByKey end!");
        } else {
            return null;
        }

        return wordList;
    }

    /**
     * 获取收藏的词语列表，根据id递增排序
     */
    public List<IdiomBean> getFavoriteIdiomBeanList(int rowStart, int rowCount) {
        List<IdiomBean> wordList = new ArrayList<IdiomBean>();
        IdiomBean idiomBean;

        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" select id, idiom, meaning, is_favorite from idiom ");
        // is_favorite must equal exactly 1, so other nonzero values written through
        // updateIdiomToFavorites are not listed.
        sbSQL.append(" where is_favorite = 1 ");
        sbSQL.append(" order by id ");

        sbSQL.append(" limit ?, ?");

        // Example: rowStart 5 with rowCount 5 returns the 6th to 10th favorites by id.
        String[] selectionArgs = new String[]{rowStart + "", rowCount + ""};

        Cursor cursor = db.rawQuery(sbSQL.toString(), selectionArgs);

        // Move to the first row. This method will return false if the cursor is
        // empty
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idiomBean = new IdiomBean();
                idiomBean.setId(cursor.getInt(0));
                idiomBean.setIdiom(cursor.getString(1));
                idiomBean.setMeaning(cursor.getString(2));
                idiomBean.setIsFavorite(cursor.getInt(3));
                wordList.add(idiomBean);
            }
            cursor.close();
        } else {
            return null;
        }

        return wordList;
    }

    /**
     * 获取成语的分组
     */
    public List<GroupBean> getGroupList() {


        List<GroupBean> groupList = new ArrayList<GroupBean>();

        GroupBean group;

        StringBuffer sbSQL = new StringBuffer();

        sbSQL.append(" select id, group_name from idiom_group ");
        sbSQL.append(" order by id");

        Cursor cursor = db.rawQuery(sbSQL.toString(), null);

        // Move to the first row. This method will return false if the cursor is
        // empty
        if (cursor != null) {
            // Columns are read by position, so the select list must keep id before group_name.
            while (cursor.moveToNext()) {

                group = new GroupBean();
                group.setId(cursor.getInt(0));
                group.setGroupName(cursor.getString(1));

                groupList.add(group);
            }
            cursor.close();
        } else {
            return null;
        }

        return groupList;
    }

}
