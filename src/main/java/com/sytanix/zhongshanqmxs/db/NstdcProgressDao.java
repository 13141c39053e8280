/*
 * Stores playback progress per course in nstdc_progress, matching rows by CourseId alone; UserName
 * is written but never used in a lookup. The two finders read the first matching row.
 * addNstdcProgress inserts a row, the four-argument updateProgress rewrites position, time node
 * and status, and the two-argument form changes only NetStatus.
 */
package com.sytanix.zhongshanqmxs.db;

import android.content.Context;
import android.database.Cursor;

/**
 * Mp4 课程的播放进度
 */
public class NstdcProgressDao {
    private DBHelper helper;

    public NstdcProgressDao(Context context) {
        helper = new DBHelper(context);
    }

    /** 保存的进度(毫秒)，没有时为 -1 */
    public int findProgress(String courseId) {
        // Returns -1 when nothing is found, so a missing row can be told apart from a stored
        // position of 0 ms.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT Progress FROM nstdc_progress WHERE CourseId = ?", new String[]{courseId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** 离线保存、尚未提交的进度节点，没有时为 null */
    public String findOfflineTimeNode(String courseId) {
        // Only rows whose NetStatus is "offline" match; if several match, the first row returned
        // wins.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT TimeNode FROM nstdc_progress WHERE CourseId = ? AND NetStatus = ?", new String[]{courseId, "offline"});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts without checking; insert only when findProgress has returned -1 to keep one row per
     * course.
     */
    public void addNstdcProgress(String userName, String courseId, int ms, String timeNode, String netStatus) {
        helper.getWritableDatabase().execSQL("INSERT INTO nstdc_progress (UserName, CourseId, Progress,"
                + " TimeNode, NetStatus) VALUES (?, ?, ?, ?, ?)", new Object[]{userName, courseId, ms, timeNode, netStatus});
    }

    public void updateProgress(String courseId, int ms, String timeNode, String netStatus) {
        // The parameter order is SET values first, then CourseId for the WHERE clause.
        helper.getWritableDatabase().execSQL("UPDATE nstdc_progress SET Progress = ?, TimeNode = ?, NetStatus = ?"
                + " WHERE CourseId = ?", new Object[]{ms, timeNode, netStatus, courseId});
    }

    /**
     * Changes only NetStatus; Progress and TimeNode stay as stored.
     */
    public void updateProgress(String courseId, String netStatus) {
        helper.getWritableDatabase().execSQL("UPDATE nstdc_progress SET NetStatus = ? WHERE CourseId = ?",
                new Object[]{netStatus, courseId});
    }
}
