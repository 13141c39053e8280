/*
 * Tests the my-courses list. open() sets a sign, supplies two courses (a required one at 37.5 and
 * an elective at 100), builds the activity and stores the RecyclerView in list for text(). The
 * tests cover progress and flag labels, delete allowed only for unfinished courses via a
 * swipe-revealed button, one row's progress refreshed after returning from the player, a reused
 * row rebound for a course of another type with no score, and the login dialog on a 401.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;
import com.sytanix.zhongshanqmxs.bean.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyCourseActivityTest extends ServerTestBase {

    /**
     * Type is always Mp4 and credit 2. RequiredFlag "1" is shown as 必修 and "0" as 选修.
     */
    static String course(String id, String score, String required) {
        return "{\"CourseId\":\"" + id + "\",\"CourseType\":\"Mp4\",\"Credit\":\"2\",\"BrowseScore\":\""
                + score + "\",\"RequiredFlag\":\"" + required + "\"}";
    }

    /**
     * Set by open(), so text() only works after open() has run.
     */
    private RecyclerView list;

    private ActivityController<MyCourseActivity> open() throws Exception {
        User.getInstance().setSign("s1");
        reply("getusercourseinfolist", page(2, "[" + course("c1", "37.5", "1") + ","
                + course("c2", "100", "0") + "]"));
        ActivityController<MyCourseActivity> controller = Robolectric.buildActivity(MyCourseActivity.class).setup();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list = (RecyclerView) controller.get().findViewById(R.id.listRv);
        return controller;
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Builds a touch event at height 10 with event times 0, so only the action and x matter.
     */
    private void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void listsCoursesAndDeletesOnlyUnfinishedOnesBySwipe() throws Exception {
        reply("UpdateUserCourse", ok("null"));
        open();
        assertEquals("s1", requestsTo("getusercourseinfolist").get(0).getHeader("ASPXAUTH"));
        // 37.5 is shown as 37%: the fractional part is dropped, not rounded.
        assertEquals("学习进度:37%", text(0, R.id.courseProgressTv));
        assertEquals("必修", text(0, R.id.requiredFlagTv));
        assertEquals("选修", text(1, R.id.requiredFlagTv));

        // c2 has score 100, so it counts as finished; the delete is refused with a toast and
        // nothing is sent.
        list.getChildAt(1).findViewById(R.id.myCourseDelTv).performClick();
        settle();
        assertEquals("当前课程已完成，不可删除", ShadowToast.getTextOfLatestToast());
        assertTrue(requestsTo("UpdateUserCourse").isEmpty());

        View row = list.getChildAt(0);
        // Drags left from x 250 to 50 in two moves, 200 px in all.
        touch(row, MotionEvent.ACTION_DOWN, 250);
        touch(row, MotionEvent.ACTION_MOVE, 200);
        touch(row, MotionEvent.ACTION_MOVE, 50);
        touch(row, MotionEvent.ACTION_UP, 50);
        // Lets the settle animation finish. The row should rest scrolled by exactly the delete
        // button's width, fully revealing it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View delete = row.findViewById(R.id.myCourseDelTv);
        assertTrue(row.getScrollX() > 0);
        assertEquals(delete.getWidth(), row.getScrollX());

        delete.performClick();
        settle();
        String form = requestsTo("UpdateUserCourse").get(0).getBody().readUtf8();
        // The delete is sent as UpdateUserCourse with addAndDel=del for c1.
        assertTrue(form, form.contains("CourseId=c1") && form.contains("addAndDel=del"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void progressIsRedrawnAfterReturningFromTheCourse() throws Exception {
        ActivityController<MyCourseActivity> controller = open();
        // The detail reply must be ready before the click, because returning to the screen
        // requests it.
        reply("GetCourseDetail", ok(course("c1", "66.6", "1")));
        list.getChildAt(0).findViewById(R.id.myCourseLl).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c1", started.getStringExtra("CourseId"));

        // Walks the activity through pause, stop, restart, start and resume, as when coming back
        // from the player. The return asks GetCourseDetail for the course opened, c1, and redraws
        // row 0 from 66.6 as 66%.
        controller.pause().stop().restart().start().resume();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Id=c1", requestsTo("GetCourseDetail").get(0).getBody().readUtf8());
        assertEquals("学习进度:66%", text(0, R.id.courseProgressTv));
    }

    @Test
    public void aCourseWithNoScoreOfAnotherTypeIsDrawnInAReusedRow() throws Exception {
        ActivityController<MyCourseActivity> controller = open();
        // The new list holds one Pdf course without BrowseScore, and getMyCourse reloads it into
        // the row first bound to an Mp4 course. The type text must come back empty, not stale.
        reply("getusercourseinfolist", page(1, "[{\"CourseId\":\"c3\",\"CourseType\":\"Pdf\",\"Credit\":\"1\"}]"));
        controller.get().getMyCourse();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(0, R.id.courseTypeTv));
    }

    @Test
    public void expiredSignShowsTheLoginDialog() throws Exception {
        // A Type 401 envelope for the course list stands for an expired sign.
        reply("getusercourseinfolist", "{\"Type\":\"401\",\"Message\":\"\",\"Data\":null}");
        Robolectric.setupActivity(MyCourseActivity.class);
        settle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
