/*
 * Opens the local SQLite file progress.db at schema version 1 and creates two tables on first
 * open: nstdc_progress for per-course playback position and time node, and node_save for per-node
 * data. Both tables have a NetStatus text column that the DAOs filter on.
 */
package com.sytanix.zhongshanqmxs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地保存的学习进度：Mp4 课程的播放进度(nstdc_progress)和 JYAicc 课程的节点进度(node_save)
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // A null cursor factory uses the default cursors; the number 1 is the schema version
        // passed to onUpgrade.
        super(context, "progress.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE nstdc_progress (_id INTEGER PRIMARY KEY AUTOINCREMENT, UserName TEXT,"
                + " CourseId TEXT, Progress INTEGER, TimeNode TEXT, NetStatus TEXT)");
        db.execSQL("CREATE TABLE node_save (_id INTEGER PRIMARY KEY AUTOINCREMENT, UserName TEXT,"
                + " CourseId TEXT, NodeId TEXT, NodePosition INTEGER, Data TEXT, NetStatus TEXT)");
    }

    /**
     * Empty, so raising the version number in the constructor leaves the existing tables as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
