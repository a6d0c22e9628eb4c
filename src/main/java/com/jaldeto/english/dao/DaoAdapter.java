/*
 * Gives the app one shared gateway to a SQLite file with idiom and idiom_group tables. getInstance
 * returns the single instance. OpenDb must run before any query so that the db field is set, and
 * CloseDb ends that connection; each query method reads db and throws a NullPointerException if
 * OpenDb never ran. openDatabase copies the bundled file into place on first use or when the
 * db_version resource grows, and records the version through SettingActivity. Read methods map
 * cursor rows into IdiomBean or GroupBean lists, paging with LIMIT offset, count, while write
 * methods change favorites and per-group page progress.
 */
package com.jaldeto.english.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldeto.english.R;
import com.jaldeto.english.activity.SettingActivity;
import com.jaldeto.english.bean.GroupBean;
import com.jaldeto.english.bean.IdiomBean;
import com.jaldeto.english.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 与SQLite数据库操作有关的类
 */
public class DaoAdapter {
    private final static String TAG = "DaoAdapter";
    /**
     * Created lazily by getInstance and kept for the life of the process; it holds the first
     * Context it was given.
     */
    private static DaoAdapter daoAdapter = null;
    private Context context = null;
    private SQLiteDatabase db = null;
    /**
     * Set once in the constructor; openDatabase derives both the database file path and the copy
     * target directory from it.
     */
    private String dbDir = null;
    private static final String DATABASE_PATH = "dictionary"; // 数据库文件目录
    private static final String DATABASE_FILENAME = "idiom_english.db"; // 数据库文件名

    private DaoAdapter(Context con) {
        context = con;
        // The directory sits beside the app's files directory, not inside it: if getFilesDir() is
        // <data>/files, dbDir becomes <data>/dictionary.
        dbDir = context.getFilesDir().getParent() + File.separator
                + DATABASE_PATH;
    }

    /**
     * @param context 上下文
     * @return DaoAdapter
     * @Title: getInstance
     * @Description: 获取DaoAdapter的唯一实例
     */
    public static DaoAdapter getInstance(Context context) {

        // Only the first call creates the instance; later calls return it and ignore the context
        // they pass.
        if (daoAdapter == null) {
            daoAdapter = new DaoAdapter(context);
        }

        return daoAdapter;
    }

    private SQLiteDatabase openDatabase() throws Exception {
        String dbFile = dbDir + File.separator + DATABASE_FILENAME;
        File fdb = new File(dbFile);
        // Integer.valueOf throws NumberFormatException if the db_version string is not a whole
        // number, and that exception reaches the caller of OpenDb.
        int dbVersion = Integer.valueOf(context.getString(R.string.db_version));

        // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
        if (!FileUtil.checkFile(dbFile)) {
            Log.d(TAG, "无数据库文件，首次拷贝.Copy database file begin...");
            // The version is stored only after the copy call returns, so a copy that throws leaves
            // the stored version unchanged.
            FileUtil.copyFile(context, dbFile, dbDir);
            SettingActivity.setDBVersion(context, dbVersion);
            Log.d(TAG, "Copy database file end!");
        } else {
            // Example: resource version 3 with a stored version of 2 triggers a refresh, while a
            // stored 3 or higher leaves the existing file untouched.
            int oldDbVersion = SettingActivity.getDBVersion(context);
            if (dbVersion > oldDbVersion) {
                // 备份原数据库并创建新数据库
                File fNew = new File(dbDir + File.separator + "back.db");
                // The current file is renamed to back.db in the same directory before the copy, so
                // the bundled file can take its place at dbFile.
                fdb.renameTo(fNew);
                FileUtil.copyFile(context, dbFile, dbDir);
                SettingActivity.setDBVersion(context, dbVersion);
            }
        }

        // openOrCreateDatabase opens dbFile read-write and creates an empty database there if the
        // file is still absent.
        return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
    }

    /**
     * @throws Exception
     * @Title: OpenDb
     * @Description: 打开数据库
     */
    public void OpenDb() throws Exception {
        // Overwrites any earlier db reference; the earlier connection is not closed here.
        this.db = openDatabase();
    }

    /**
     * @Title: CloseDb
     * @Description: 关闭数据库
     */
    public void CloseDb() {
        // Throws NullPointerException if OpenDb never succeeded; after closing, queries fail until
        // OpenDb runs again.
        db.close();
    }


    /**
     * 获取数据库中idiom表中成语的总行数
     *
     * @return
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
     *
     * @param group_id group_id = -1获取收藏的词语总数，否则获取指定分组的词语总数
     * @return
     */
    public int getIdiomCount(int group_id) {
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
                // A null cursor gives 0, the same result as a group with no rows.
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
     *
     * @return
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
     * Writes whatever integer is passed into is_favorite for the row with this id, with no range
     * check; returns false when no row has that id.
     */
    public boolean updateIdiomToFavorites(int wordId, int isFavorite) {
        ContentValues args = new ContentValues();
        args.put("is_favorite", isFavorite);

        String whereClause = "id =?";
        String[] whereArgs = {wordId + ""};
        return db.update("idiom", args, whereClause, whereArgs) > 0;
    }

    /**
     * With no where clause every idiom row is rewritten, including rows already 0, so this returns
     * true whenever the table has any rows and false only when it is empty.
     */
    public boolean cleanFavorites() {
        ContentValues args = new ContentValues();
        args.put("is_favorite", 0);

        return db.update("idiom", args, null, null) > 0;
    }

    /**
     * 从idiom表中根据GroupId提取成语
     *
     * @param groupId
     * @param rowStart
     * @param rowCount
     * @return
     */
    public List<IdiomBean> getIdiomBeanListByGroup(int groupId, int rowStart,
                                                   int rowCount) {

        List<IdiomBean> wordList = new ArrayList<IdiomBean>();
        IdiomBean idiomBean;

        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" select id, idiom, meaning, is_favorite from idiom ");
        sbSQL.append(" where group_id = ? ");
        sbSQL.append(" order by id ");
        // Parameters bind in order group_id, offset, count: rowStart 20 with rowCount 10 returns
        // the 21st to 30th idioms of that group by id.
        sbSQL.append(" limit ?, ?");

        String[] selectionArgs = new String[]{groupId + "", rowStart + "",
                rowCount + ""};

        Cursor cursor = db.rawQuery(sbSQL.toString(), selectionArgs);

        // Move to the first row. This method will return false if the cursor is
        // empty
        if (cursor != null) {
            // Columns are read by position, so the select list above must keep the order id,
            // idiom, meaning, is_favorite.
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
            // null comes back only when rawQuery yields no cursor; a query with no matches gives
            // an empty list instead.
            return null;
        }

        return wordList;
    }


    /**
     * 提取成语，注意：groupId = -1时返回收藏成语列表，其他则返回全部成语列表
     *
     * @param groupId
     * @param rowStart 起始索引
     * @param rowCount 行数
     * @return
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

            // Example: rowStart 0 with rowCount 50 gives the 50 lowest ids across all groups.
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
     *
     * @param keyWord
     * @return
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

        // Wrapping the keyword in % matches it anywhere in meaning. An empty keyword matches every
        // non-null meaning, and any % or _ in the keyword acts as a wildcard. SQLite's LIKE
        // ignores case only for ASCII letters.
        String[] selectionArgs = new String[]{"%" + keyWord + "%"};

        Cursor cursor = db.rawQuery(sbSQL.toString(), selectionArgs);

        // Move to the first row. This method will return false if the cursor is
        // empty
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idiomBean = new IdiomBean();
                idiomBean.setId(cursor.getInt(0));
                // Unlike the other list methods, this one trims surrounding whitespace from idiom
                // and meaning before storing them.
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
     *
     * @return
     */
    public List<IdiomBean> getFavoriteIdiomBeanList(int rowStart, int rowCount) {
        List<IdiomBean> wordList = new ArrayList<IdiomBean>();
        IdiomBean idiomBean;

        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" select id, idiom, meaning, is_favorite from idiom ");
        // Only rows holding exactly 1 count as favorites, although updateIdiomToFavorites accepts
        // any integer.
        sbSQL.append(" where is_favorite = 1 ");
        sbSQL.append(" order by id ");

        // Offset then count: rowStart 10 with rowCount 10 gives favorites 11 to 20 in id order.
        sbSQL.append(" limit ?, ?");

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
     *
     * @return
     */
    public List<GroupBean> getGroupList() {


        List<GroupBean> groupList = new ArrayList<GroupBean>();

        GroupBean group;

        StringBuffer sbSQL = new StringBuffer();

        // Lists every group row in id order; the page and page_size columns are not read here.
        sbSQL.append(" select id, group_name from idiom_group ");
        sbSQL.append(" order by id");

        Cursor cursor = db.rawQuery(sbSQL.toString(), null);

        // Move to the first row. This method will return false if the cursor is
        // empty
        if (cursor != null) {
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

    /**
     * 根据分组得到分组学习进度
     *
     * @param groupId
     * @return 如果没有找到则返回null，否则返回List<Integer>，其中第一个元素为page，第二个元素为page_size
     */
    public List<Integer> getGroupProgress(int groupId) {
        List<Integer> progressList = new ArrayList<Integer>();

        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" select page, page_size from idiom_group ");
        sbSQL.append(" where id = ? ");

        String[] selectionArgs = new String[]{groupId + ""};
        Cursor cursor = db.rawQuery(sbSQL.toString(), selectionArgs);

        // A missing group yields null rather than an empty list, and the cursor is closed before
        // returning.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        if (cursor.moveToFirst()) {
            progressList.add(cursor.getInt(0));
            progressList.add(cursor.getInt(1));
        }

        cursor.close();
        return progressList;
    }

    /**
     * 根据groupId设置分组学习进度
     *
     * @param groupId
     * @param page
     * @param pageSize
     * @return 设置是否成功。成功返回true,失败返回false
     */
    public boolean setGroupProgress(int groupId, int page, int pageSize) {
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" select id from idiom_group ");
        sbSQL.append(" where id = ? ");

        String[] selectionArgs = new String[]{groupId + ""};
        Cursor cursor = db.rawQuery(sbSQL.toString(), selectionArgs);

        // The existence check decides between insert and update, and the cursor is closed on both
        // paths before the write.
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) {
                cursor.close();
            }
            // 没有值，则添加
            return addGroupProgress(groupId, page, pageSize);
        } else {
            cursor.close();
            // 否则修改
            return updateGroupProgress(groupId, page, pageSize);
        }
    }

    /**
     * 添加分组学习进度
     *
     * @param groupId
     * @param page
     * @param pageSize
     * @return 添加是否成功。成功返回true,失败返回false
     */
    public boolean addGroupProgress(int groupId, int page, int pageSize) {
        boolean result = false;
        ContentValues values = new ContentValues();
        // The new row takes groupId as its id and carries only page and page_size; group_name is
        // not set here.
        values.put("id", groupId);
        values.put("page", page);
        values.put("page_size", pageSize);
        // insert returns the new row id, or -1 on failure, and this check requires a positive
        // value.
        if (db.insert("idiom_group", null, values) > 0) {
            Log.d(TAG, "insert the progress for the group: " + groupId + " (page=" + page + ")");
            result = true;
        }
        return result;
    }

    /**
     * 根据groupId修改分组学习进度
     *
     * @param groupId
     * @param page
     * @param pageSize
     * @return 修改是否成功。成功返回true,失败返回false
     */
    public boolean updateGroupProgress(int groupId, int page, int pageSize) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("page", page);
        values.put("page_size", pageSize);
        String whereClause = "id =?";
        String[] whereArgs = {groupId + ""};
        // update returns the number of rows changed, so a groupId with no row gives false and
        // nothing is inserted.
        if (db.update("idiom_group", values, whereClause, whereArgs) > 0) {
            Log.d(TAG, "Update the progress for the group: " + groupId + " (page=" + page + ")");
            result = true;
        }
        return result;
    }
}
