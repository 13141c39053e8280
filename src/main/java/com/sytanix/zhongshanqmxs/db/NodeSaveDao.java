/*
 * Reads and writes the node_save table through a DBHelper it creates itself. Rows are found by the
 * pair CourseId and NodeId. isExite checks whether a row exists, insertVedioProgress adds one, and
 * updateVedioProgress rewrites every matching row, so checking first and then choosing insert or
 * update keeps one row per pair. findOfflineNodes gathers rows marked "offline", and
 * deleteofflineInfo removes a pair's rows.
 */
package com.sytanix.zhongshanqmxs.db;

import android.content.Context;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JYAicc 课程未能提交的节点进度
 */
public class NodeSaveDao {
    private DBHelper helper;

    public NodeSaveDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * True when at least one row matches the course and node. The cursor is closed in finally on
     * every path.
     */
    public boolean isExite(String courseId, String nodeId) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT _id FROM node_save WHERE CourseId = ? AND NodeId = ?", new String[]{courseId, nodeId});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** 离线保存的节点进度：NodeId 到 Data */
    public Map<String, String> findOfflineNodes(String courseId) {
        // LinkedHashMap keeps the query order; if two offline rows share a NodeId, the later row's
        // Data replaces the earlier one.
        Map<String, String> nodes = new LinkedHashMap<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT NodeId, Data FROM node_save WHERE CourseId = ? AND NetStatus = ?", new String[]{courseId, "offline"});
        try {
            while (cursor.moveToNext()) {
                nodes.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return nodes;
    }

    /**
     * Inserts without looking for an existing row; use isExite first to keep one row per course
     * and node.
     */
    public void insertVedioProgress(String userName, String courseId, String nodeId, int nodePosition, String data, String netStatus) {
        helper.getWritableDatabase().execSQL("INSERT INTO node_save (UserName, CourseId, NodeId, NodePosition, Data,"
                + " NetStatus) VALUES (?, ?, ?, ?, ?, ?)", new Object[]{userName, courseId, nodeId, nodePosition, data, netStatus});
    }

    /**
     * Changes every row for the pair and leaves UserName unchanged.
     */
    public void updateVedioProgress(String courseId, String nodeId, int nodePosition, String data, String netStatus) {
        helper.getWritableDatabase().execSQL("UPDATE node_save SET NodePosition = ?, Data = ?, NetStatus = ?"
                + " WHERE CourseId = ? AND NodeId = ?", new Object[]{nodePosition, data, netStatus, courseId, nodeId});
    }

    /**
     * Removes every row for the pair, whatever its NetStatus.
     */
    public void deleteofflineInfo(String courseId, String nodeId) {
        helper.getWritableDatabase().execSQL("DELETE FROM node_save WHERE CourseId = ? AND NodeId = ?",
                new Object[]{courseId, nodeId});
    }
}
