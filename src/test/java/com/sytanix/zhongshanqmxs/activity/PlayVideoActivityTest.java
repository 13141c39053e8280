/*
 * Exercises the course player against canned course details and the local SQLite store. open()
 * supplies course c1 of the given type with two nodes (n1 with status C, n2 with status S), starts
 * the activity and caches the node list and video view. The tests cover resuming from a saved
 * position, posting the time node on pause and saving offline when there is no network, posting
 * completed JYAicc nodes while keeping them locally, and uploading offline rows when the course
 * opens online. savedNetStatus reads NetStatus straight from nstdc_progress.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;
import com.sytanix.zhongshanqmxs.db.DBHelper;
import com.sytanix.zhongshanqmxs.db.NodeSaveDao;
import com.sytanix.zhongshanqmxs.db.NstdcProgressDao;
import com.sytanix.zhongshanqmxs.present.PlayVideoPresenter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PlayVideoActivityTest extends ServerTestBase {
    /**
     * The application context gives the DAOs and DBHelper the same database the activity writes
     * to.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PlayVideoActivity> controller;
    private ListView nodeLv;
    private VideoView videoView;

    private void open(String type) throws Exception {
        reply("GetCourseDetail", ok("{\"CourseId\":\"c1\",\"CourseName\":\"安全课\",\"CourseType\":\"" + type
                + "\",\"OnlineUrl\":\"https://study.example/v/1.mp4\",\"NodeList\":["
                + "{\"NodeId\":\"n1\",\"NodeName\":\"第一节\",\"Status\":\"C\"},"
                + "{\"NodeId\":\"n2\",\"NodeName\":\"第二节\",\"Status\":\"S\"}]}"));
        controller = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent(context, PlayVideoActivity.class).putExtra("CourseId", "c1")).setup();
        settle();
        nodeLv = (ListView) controller.get().findViewById(R.id.play_node_lv);
        videoView = (VideoView) controller.get().findViewById(R.id.play_video_view);
    }

    /**
     * Builds a fresh row through getView, so it reads the adapter's current data rather than
     * on-screen children.
     */
    private String status(int position) {
        return ((TextView) nodeLv.getAdapter().getView(position, null, nodeLv).findViewById(R.id.node_complete))
                .getText().toString();
    }

    /**
     * Expects a row for c1 to exist. With none, moveToFirst returns false and getString fails.
     */
    private String savedNetStatus() {
        Cursor cursor = new DBHelper(context).getReadableDatabase()
                .rawQuery("SELECT NetStatus FROM nstdc_progress WHERE CourseId = 'c1'", null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    @Test
    public void detailShowsNodesWithStatusAndResumesTheVideo() throws Exception {
        // Progress saved before opening: 5000 ms, stored with time node 000005 (5 s).
        new NstdcProgressDao(context).addNstdcProgress("u", "c1", 5000, "000005", "online");
        open("Mp4");

        assertTrue(requestsTo("GetCourseDetail").get(0).getBody().readUtf8().contains("Id=c1"));
        assertEquals("安全课", ((TextView) controller.get().findViewById(R.id.play_course_name)).getText().toString());
        assertEquals(2, nodeLv.getAdapter().getCount());
        assertEquals("已完成", status(0));
        assertEquals("未完成", status(1));
        assertEquals("https://study.example/v/1.mp4", shadowOf(videoView).getVideoURIString());
        // The video resumes at the saved 5000 ms.
        assertEquals(5000, videoView.getCurrentPosition());
    }

    @Test
    public void pausedMp4PostsItsTimeNodeAndSavesOfflineWithoutNetwork() throws Exception {
        reply("UploadTimeNode", ok("null"));
        open("Mp4");
        // 3723000 ms is 1 h 2 min 3 s, which the pause posts as TimeNode=010203.
        videoView.seekTo(3723000);
        controller.pause();
        settle();

        String form = requestsTo("UploadTimeNode").get(0).getBody().readUtf8();
        assertTrue(form, form.contains("TimeNode=010203") && form.contains("CourseId=c1"));
        assertEquals("online", savedNetStatus());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the next pause save locally instead of posting.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.resume();
        videoView.seekTo(60000);
        controller.pause();
        settle();

        // Still one post: the offline pause sends nothing, marks the row offline and stores
        // position 60000.
        assertEquals(1, requestsTo("UploadTimeNode").size());
        assertEquals("offline", savedNetStatus());
        assertEquals(60000, new NstdcProgressDao(context).findProgress("c1"));
    }

    @Test
    public void completedJyaiccNodeIsPostedAndSavedWhenThePostFails() throws Exception {
        open("JYAicc");
        // Selects node n2, position 1.
        nodeLv.performItemClick(null, 1, 1);
        // A duration of 90000 ms is reported as Time 90, in seconds.
        shadowOf(videoView).setDuration(90000);
        // Fires completion directly, as if playback had ended.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        settle();

        JSONObject body = new JSONObject(requestsTo("SyncUserStudyData").get(0).getBody().readUtf8());
        assertEquals("c1", body.getString("courseId"));
        JSONObject node = body.getJSONArray("Data").getJSONObject(0);
        assertEquals("n2", node.getString("NodeId"));
        assertEquals(90, node.getInt("Time"));
        assertEquals("C", node.getString("Status"));
        assertEquals("已完成", status(1));
        // No SyncUserStudyData reply is set in this test, and the completed node is still kept in
        // NodeSaveDao.
        assertTrue(new NodeSaveDao(context).isExite("c1", "n2"));

        nodeLv.performItemClick(null, 0, 0);
        // Pausing while n1 is selected leaves a saved record for n1, which findOfflineNodes
        // returns under the key n1.
        controller.pause();
        nodeLv.performItemClick(null, 1, 1);
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        settle();
        assertTrue(new NodeSaveDao(context).findOfflineNodes("c1").get("n1").contains("\"NodeId\":\"n1\""));
    }

    @Test
    public void rowsSavedOfflineAreUploadedWhenTheCourseOpensOnline() throws Exception {
        reply("SyncUserStudyData", ok("null"));
        reply("UploadTimeNode", ok("null"));
        reply("CheckLoginStatus", ok("{\"OnlineFlag\":true}"));
        NodeSaveDao nodeSaveDao = new NodeSaveDao(context);
        // Seeds an offline node record and offline progress of 5000 ms for c1 before opening.
        nodeSaveDao.insertVedioProgress("u", "c1", "n1", 0, "[{\"NodeId\":\"n1\",\"Time\":5,\"Status\":\"S\"}]", "offline");
        new NstdcProgressDao(context).addNstdcProgress("u", "c1", 5000, "000005", "offline");
        open("JYAicc");

        // Opening online posts the saved progress as TimeNode=000005 and marks the row online.
        String form = requestsTo("UploadTimeNode").get(0).getBody().readUtf8();
        assertTrue(form, form.contains("TimeNode=000005") && form.contains("CourseId=c1"));
        assertEquals("online", savedNetStatus());
        assertTrue(requestsTo("SyncUserStudyData").get(0).getBody().readUtf8().contains("\"NodeId\":\"n1\""));
        // The uploaded node record is removed once it has been sent.
        assertFalse(nodeSaveDao.isExite("c1", "n1"));
        // Opening made exactly one CheckLoginStatus request.
        assertEquals(1, requestsTo("CheckLoginStatus").size());
        PlayVideoPresenter presenter = new PlayVideoPresenter(controller.get());
        // The first call's result is ignored. Only after settle has delivered the OnlineFlag true
        // reply is the returned value checked.
        presenter.CheckLoginStatus();
        settle();
        assertEquals("online", presenter.CheckLoginStatus());
    }
}
