/*
 * Runs the course list inside MainActivity against canned replies: channels come from
 * GetChannelInfoList, and courses of the chosen channel come from GetCourseInfoList, paged by a
 * Page form field. The main test walks one path in order: first page, a second page on drag, an
 * empty third page that ends loading, a channel switch that restarts at Page=1, a tap that opens
 * the player, and a return that refetches the tapped course through GetCourseDetail and redraws
 * its badge. Each step relies on the list state the step before it left.
 */
package com.sytanix.zhongshanqmxs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.MainActivity;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;
import com.sytanix.zhongshanqmxs.activity.PlayVideoActivity;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CourseFragmentTest extends ServerTestBase {
    /**
     * Builds one course as JSON with type Mp4, credit 2 and the given select flag; its name is 课程
     * followed by the id.
     */
    private static String course(String id, String flag) {
        return "{\"CourseId\":\"" + id + "\",\"CourseName\":\"课程" + id + "\",\"CourseType\":\"Mp4\",\"Credit\":\"2\","
                + "\"TeacherName\":\"李\",\"SelectFlag\":\"" + flag + "\"}";
    }

    /**
     * Reads the form of the newest GetCourseInfoList request, because each page or channel change
     * sends another one.
     */
    private String lastCourseForm() {
        List<RecordedRequest> list = requestsTo("GetCourseInfoList");
        return list.get(list.size() - 1).getBody().readUtf8();
    }

    /**
     * Looks up the row by adapter position, so that row must already be laid out, and returns the
     * text of the given view in it.
     */
    private String badge(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(id)).getText().toString();
    }

    @Test
    public void listsAChannelPagesReloadsAndRedrawsTheBadgeAfterReturn() throws Exception {
        reply("GetChannelInfoList", page(2, "[{\"ChannelId\":\"3\",\"ChannelName\":\"党建\"},{\"ChannelId\":\"4\",\"ChannelName\":\"业务\"}]"));
        reply("GetCourseInfoList", page(4, "[" + course("1", "未选") + "," + course("2", "已选") + "]"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Bundle bundle = new Bundle();
        bundle.putString("Title", "党课");
        bundle.putString("ChannelID", "7");
        // The Bundle is set before toCourseFragment, so the fragment opens with title 党课 and its
        // first request carries ChannelId=7.
        activity.setFragmentData(bundle);
        activity.toCourseFragment();
        settle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.courseRv);
        // Two courses give three items, so the adapter holds one item beyond the courses; after
        // the second page the same rule gives five.
        assertEquals(3, list.getAdapter().getItemCount());
        String form = lastCourseForm();
        assertTrue(form, form.contains("ChannelId=7") && form.contains("Page=1"));
        assertEquals("党课", ((TextView) activity.findViewById(R.id.courseTitleTv)).getText().toString());

        reply("GetCourseInfoList", page(4, "[" + course("3", "未选") + "," + course("4", "未选") + "]"));
        dragList(list);
        assertTrue(lastCourseForm().contains("Page=2"));
        assertEquals(5, list.getAdapter().getItemCount());
        // An empty page still sends Page=3; the toast then reports that loading is over and the
        // count stays at five.
        reply("GetCourseInfoList", page(4, "[]"));
        dragList(list);
        assertTrue(lastCourseForm().contains("Page=3"));
        assertEquals("数据已加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(5, list.getAdapter().getItemCount());

        // Course 5 becomes a Pdf course; tapping the second child of courseChannelLl, channel 4
        // named 业务, must reload from Page=1 and replace the five items with three.
        reply("GetCourseInfoList", page(2, "[" + course("5", "未选").replace("Mp4", "Pdf") + "," + course("6", "未选") + "]"));
        ((LinearLayout) activity.findViewById(R.id.courseChannelLl)).getChildAt(1).performClick();
        settle();
        form = lastCourseForm();
        assertTrue(form, form.contains("ChannelId=4") && form.contains("Page=1"));
        assertEquals("业务", ((TextView) activity.findViewById(R.id.courseTitleTv)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 0 holds course 5, whose type badge is expected to read as an empty string.
        assertEquals("", badge(list, 0, R.id.courseFragment_imagetype));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("未选", badge(list, 1, R.id.courseFragment_selected));
        // The detail reply marks course 6 as 已完成, but it is only requested when the activity comes
        // back, so until then the badge still reads 未选.
        reply("GetCourseDetail", ok(course("6", "已完成")));
        // Pausing, stopping and restarting the activity plays the return from the player; the
        // fragment must then send Id=6 for the course last tapped.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals("Id=6", requestsTo("GetCourseDetail").get(0).getBody().readUtf8());
        assertEquals("已完成", badge(list, 1, R.id.courseFragment_selected));
    }

    @Test
    public void failedRequestsAreToldToTheUser() throws Exception {
        // No replies are queued, so both the channel request and the course request fail, and each
        // failure must show its own toast.
        Robolectric.setupActivity(MainActivity.class).toCourseFragment();
        settle();
        assertTrue(ShadowToast.showedToast("获取课程频道失败"));
        assertTrue(ShadowToast.showedToast("获取课程列表失败"));
    }
}
