/*
 * Hosts ExamFragment alone in a plain FragmentActivity and checks the list it fetches from
 * GetExamList. The request must carry the user's sign in the ASPXAUTH header, each row shows an
 * exam name, and tapping a row starts NewExamContentActivity with that exam's ExamId. A reply of
 * Type 0 must show its Message as a toast.
 */
package com.sytanix.zhongshanqmxs.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;
import com.sytanix.zhongshanqmxs.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import exam.NewExamContentActivity;

public class ExamFragmentTest extends ServerTestBase {

    /**
     * commitNow adds the fragment synchronously, so its request has already been sent when
     * settle() waits for the reply.
     */
    private FragmentActivity show() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ExamFragment()).commitNow();
        settle();
        return activity;
    }

    @Test
    public void tappingAnExamOpensItsQuestions() throws Exception {
        User.getInstance().setSign("s-1");
        reply("GetExamList", ok("[{\"ExamId\":\"7\",\"ExamName\":\"安全考试\"},{\"ExamId\":\"8\",\"ExamName\":\"法规考试\"}]"));
        FragmentActivity activity = show();

        assertEquals("s-1", requestsTo("GetExamList").get(0).getHeader("ASPXAUTH"));
        ListView list = (ListView) activity.findViewById(R.id.examLv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("法规考试", list.getAdapter().getItem(1));
        // Clicks position 1 without a view; the started Intent must carry ExamId 8, so the id is
        // picked by position from the reply's list.
        list.performItemClick(null, 1, 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewExamContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("8", started.getStringExtra("ExamId"));
    }

    @Test
    public void refusalShowsTheMessage() throws Exception {
        reply("GetExamList", "{\"Type\":\"0\",\"Message\":\"暂无考试\",\"Data\":null}");
        show();

        assertEquals("暂无考试", ShadowToast.getTextOfLatestToast());
    }
}
