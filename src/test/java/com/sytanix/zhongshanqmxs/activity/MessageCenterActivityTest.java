/*
 * Checks the message center list with one Notice and one Course message. Dates are reformatted,
 * and the video marker appears only on the course row. A notice opens the article detail with a
 * URL built from its id. A course first fetches its detail, then opens the H5 player with
 * OnlineUrl resolved against the server base.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageCenterActivityTest extends ServerTestBase {

    @Test
    public void listsMessagesAndOpensANoticeOrACourse() throws Exception {
        reply("GetMessageCenter", page(2, "[{\"Id\":5,\"Title\":\"开班通知\",\"Type\":\"Notice\","
                + "\"Createdate\":\"2019-03-05 08:30:00\"},{\"Id\":7,\"Title\":\"新课\",\"Type\":\"Course\","
                + "\"Createdate\":\"2019-04-01 10:00:00\"}]"));
        reply("GetCourseDetail", ok("{\"CourseId\":\"7\",\"CourseType\":\"h5\",\"OnlineUrl\":\"h5/7/http.html\"}"));
        MessageCenterActivity activity = Robolectric.setupActivity(MessageCenterActivity.class);
        settle();
        // Lets delayed main-thread work run so the rows are bound before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listRv);

        View notice = list.getChildAt(0);
        View course = list.getChildAt(1);
        // The created time is cut to its date, with dashes turned into dots.
        assertEquals("2019.03.05", ((TextView) notice.findViewById(R.id.message_date)).getText().toString());
        assertEquals(View.GONE, notice.findViewById(R.id.message_video).getVisibility());
        assertEquals(View.VISIBLE, course.findViewById(R.id.message_video).getVisibility());

        notice.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetialActivity.class.getName(), started.getComponent().getClassName());
        // The notice URL is built from the message Id, 5.
        assertEquals("https://courses.example/api/mobile/GetNoticeInfoContent?id=5", started.getStringExtra("URL"));

        course.performClick();
        // A course click requests GetCourseDetail before starting anything, so the reply must
        // arrive first.
        settle();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayH5Activity.class.getName(), started.getComponent().getClassName());
        // The relative OnlineUrl is prefixed with the server base even though its path contains
        // "http".
        assertEquals("https://courses.example/h5/7/http.html", started.getStringExtra("url"));
        assertEquals("7", started.getStringExtra("CourseId"));
    }
}
