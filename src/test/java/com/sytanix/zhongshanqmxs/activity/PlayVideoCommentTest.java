/*
 * Tests the comment tab of the course player. open() supplies one comment page with a total of 12
 * and a single comment, then starts the player for c1. The tests cover the list and its count
 * header, paging after failed loads, and posting a comment with its star rating followed by a
 * reload. lastPage reports the Page value from the latest getcommentlist request.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;

import java.net.URLDecoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayVideoCommentTest extends ServerTestBase {

    private PlayVideoActivity open() throws Exception {
        // The total of 12 feeds the count header; only one comment is delivered.
        reply("getcommentlist", page(12, "[{\"UserName\":\"张三\",\"CommentComtent\":\"很好\",\"Createtime\":\"2020-01-02\",\"Star\":4}]"));
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("CourseId", "c1")).setup().get();
        settle();
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void listShowsItsCommentsAndCount() throws Exception {
        PlayVideoActivity activity = open();

        String form = requestsTo("getcommentlist").get(0).getBody().readUtf8();
        // Comments are fetched for object c1 with objType=1, starting at Page=1.
        assertTrue(form, form.contains("objId=c1") && form.contains("objType=1") && form.contains("Page=1"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.evaluate_rcylv);
        // Three items: the single comment sits at position 1, between a leading row and a trailing
        // row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("评论详情(12个评论)", text(activity.getWindow().getDecorView(), R.id.comment_count));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("张三", text(row, R.id.comment_name));
        assertEquals("很好", text(row, R.id.comment_content));
    }

    private String lastPage() {
        String form = requestsTo("getcommentlist").get(requestsTo("getcommentlist").size() - 1).getBody().readUtf8();
        // Keeps only the digits after Page=, so a form containing Page=2 gives "2". The latest
        // request's body is drained by this read.
        return form.replaceAll(".*Page=(\\d+).*", "$1");
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void failedLoadsStopAndPagingGoesOnFromThePagesShown() throws Exception {
        reply("AddComment", ok("null"));
        PlayVideoActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.evaluate_rcylv);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.evaluate_Srlt);
        String comments = page(12, "[]");
        // A null reply is used here as a failed load, for both the refresh and the first drag.
        reply("getcommentlist", null);
        pull(layout);
        settle();
        // A failed refresh must stop the spinner.
        assertFalse(layout.isRefreshing());
        dragList(list);
        // After the failed refresh, the drag still asks for page 2, because page 1 from opening is
        // still shown.
        assertEquals("2", lastPage());
        reply("getcommentlist", comments);
        dragList(list);
        // Page 2 failed, so it is asked for again rather than page 3.
        assertEquals("2", lastPage());

        activity.findViewById(R.id.comment_layout).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_comment_et)).setText("好");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_comment_commit).performClick();
        settle();
        // Posting a comment reloads from page 1, and the next drag goes on to page 2.
        assertEquals("1", lastPage());
        dragList(list);
        assertEquals("2", lastPage());
    }

    @Test
    public void newCommentIsPostedWithItsStarsAndTheListReloads() throws Exception {
        reply("AddComment", ok("null"));
        PlayVideoActivity activity = open();
        activity.findViewById(R.id.comment_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("讲得清楚");
        ((ViewGroup) dialog.findViewById(R.id.dialog_comment_RatingBar)).getChildAt(2).performClick();
        assertEquals("良好", text(dialog.getWindow().getDecorView(), R.id.comment_recommend));
        dialog.findViewById(R.id.dialog_comment_commit).performClick();
        settle();

        // Decoded so the Chinese content can be compared as typed.
        String form = URLDecoder.decode(requestsTo("AddComment").get(0).getBody().readUtf8(), "UTF-8");
        assertTrue(form, form.contains("objId=c1") && form.contains("Star=3") && form.contains("Content=讲得清楚"));
        // Two list loads: one on opening and one after the post.
        assertEquals(2, requestsTo("getcommentlist").size());

        activity.findViewById(R.id.comment_layout).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText("再评");
        dialog.findViewById(R.id.dialog_comment_commit).performClick();
        settle();
        // The second comment is posted without touching the stars and goes out with Star=5.
        assertTrue(requestsTo("AddComment").get(1).getBody().readUtf8().contains("Star=5"));
    }
}
