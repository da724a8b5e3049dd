/*
 * Manages a private SQLite database named "database" with two tables: star_question, holding saved
 * answers keyed by question_link, and user_action, a log of page readings. The constructor stores
 * the context in a static field and opens the database, creating star_question if needed.
 * addStarQuestion is static and takes its database as an argument, but its toasts use that static
 * context, so a DBManager must have been constructed beforehand. user_action exists only after
 * createUserActionTable has run, which addUserAction and getUserAction rely on.
 */
package com.soltazo.zhihuhot.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * Static, so it is shared by all instances; each constructor call overwrites it with the
     * newest context.
     */
    private static Context mContext;

    public DBManager(Context context) {
        mContext = context;
        mSQLiteDatabase = initDB();
    }

    public static void addStarQuestion(EverydayHotBean model, SQLiteDatabase sqLiteDatabase) {
        // The insert lists no column names, so the nine values must follow initDB's column order:
        // question_link, author_name, avatar, format_time, star_time, summary, time, title, vote.
        String sql = "insert into star_question " +
                "values(?,?,?,?,?,?,?,?,?);";
        Object[] bindArgs = new Object[]{
                String.valueOf(model.getQuestionLink()),
                String.valueOf(model.getAuthorName()),
                String.valueOf(model.getAvatar()),
                String.valueOf(new Timestamp(System.currentTimeMillis())),
                String.valueOf(System.currentTimeMillis()),
                model.getContent().replace("'", ""),
                String.valueOf(model.getTime()),
                String.valueOf(model.getTitle()),
                String.valueOf(model.getVote())};
        try {
            sqLiteDatabase.execSQL(sql, bindArgs);
            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
        } catch (SQLiteConstraintException e) {
            Toast.makeText(mContext, "已经收藏过该答案", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void deleteStarQuestion(String answerId) {
            String sql = "delete from star_question where question_link=?";
            mSQLiteDatabase.execSQL(sql, new Object[]{String.valueOf(answerId)});
    }

    public List<EverydayHotBean> queryStarQuestion() {
        String sql = "select * from star_question order by star_time desc";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        // Walks the cursor exactly getCount() times from the first row. An empty table yields an
        // empty list, and the cursor is closed afterwards.
        cursor.moveToFirst();
        List<EverydayHotBean> list = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            EverydayHotBean bean = new EverydayHotBean();
            bean.setQuestionLink(cursor.getString(cursor.getColumnIndex("question_link")));
            bean.setAuthorName(cursor.getString(cursor.getColumnIndex("author_name")));
            bean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            bean.setContent(cursor.getString(cursor.getColumnIndex("summary")));
            // The table has no hot index or topics columns, so every loaded bean gets the fixed
            // values "0" and "nothing".
            bean.setHotIndex("0");
            bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setVote(cursor.getString(cursor.getColumnIndex("vote")));
            bean.setTopics("nothing");
            bean.printAll();
            list.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public SQLiteDatabase initDB() {
        // MODE_PRIVATE keeps the file to this app. "if not exists" makes repeated construction
        // reuse the existing table and its rows.
        SQLiteDatabase sqLiteDatabase = mContext.openOrCreateDatabase("database", Context.MODE_PRIVATE, null);
        String sql = "create table if not exists " +
                " star_question (" +
                "question_link char(50) primary key not null," +
                "author_name char(50) not null," +
                "avatar char(50) not null," +
                "format_time char(50) not null," +
                "star_time char(50) not null," +
                "summary char(1000) not null," +
                "time char(100) not null," +
                "title char(100) not null," +
                "vote char(100) not null);";
        sqLiteDatabase.execSQL(sql);
        return sqLiteDatabase;
    }

    public void createUserActionTable() {
        // The primary key is the insertion time in milliseconds, as supplied by addUserAction.
        String sql = "create table if not exists user_action(" +
                "time primary key not null," +
                "link varchar(100)," +
                "hot_index int," +
                "topics varchar(100)," +
                "read_time long);";
        Log.i("createsql", sql);
        try {
            mSQLiteDatabase.execSQL(sql);
        }catch (SQLiteConstraintException e){
            Log.i("error","create user action table error");
            e.printStackTrace();
        }
    }

    /**
     * One reading of a page: when, which link, its hot index and topics, and the milliseconds read.
     */
    public void addUserAction(String link, String hotIndex, String topics, long readTime) {
        String sql = "insert into user_action values(?,?,?,?,?);";
        mSQLiteDatabase.execSQL(sql, new Object[]{System.currentTimeMillis(), link, hotIndex, topics, readTime});
    }

    public Cursor getUserAction(){
        // Sums read_time per link and sorts descending. For example, rows A=3000, A=2000 and
        // B=4000 give A (5000) before B (4000). The other columns in each group come from one of
        // that link's rows, and the caller owns and must close the cursor.
        String sql="select * ,sum(read_time) as sum_time from user_action group by link order by sum_time desc";
        return mSQLiteDatabase.rawQuery(sql,null);
    }

}
