/*
 * Checks that SignRecordActivity asks GetClassUserSignList for the class in the ClassId extra and
 * turns each sign flag into a label: 已签 on green_style for true, 未签 on gray_style for false. The
 * first day of the reply fills the top row of signLv, and every day also appears in the signRv
 * list. A second, empty reply fetched through getSignList must reset the top row to -- with no
 * background.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignRecordActivityTest extends ServerTestBase {

    /**
     * Builds one day's JSON where only the two morning flags vary; the afternoon pair is fixed at
     * true and false, so only morning cells are asserted.
     */
    private static String day(String date, String amIn, String amOut) {
        return "{\"SignInDate\":\"" + date + " 00:00:00\",\"AmSignIn\":{\"SignFlag\":\"" + amIn
                + "\"},\"AmSignOut\":{\"SignFlag\":\"" + amOut + "\"},\"PmSignIn\":{\"SignFlag\":\"true\"},"
                + "\"PmSignOut\":{\"SignFlag\":\"false\"}}";
    }

    /**
     * Compares both the label and the drawable resource the background was created from, read
     * through the Robolectric shadow.
     */
    private static void assertFlag(View row, int id, String text, int drawable) {
        TextView flag = (TextView) row.findViewById(id);
        assertEquals(text, flag.getText().toString());
        assertEquals(drawable, shadowOf(flag.getBackground()).getCreatedFromResId());
    }

    @Test
    public void latestDayAndEveryDayShowSignedAndUnsignedFlags() throws Exception {
        reply("GetClassUserSignList", page(2, "[" + day("2019-03-06", "true", "false") + ","
                + day("2019-03-05", "false", "true") + "]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignRecordActivity.class).putExtra("ClassId", "9");
        SignRecordActivity activity = Robolectric.buildActivity(SignRecordActivity.class, intent).setup().get();
        settle();
        // Runs main-looper work posted with a delay of up to one second, so it has run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String form = requestsTo("GetClassUserSignList").get(0).getBody().readUtf8();
        assertTrue(form, form.contains("ClassId=9"));

        View latest = ((ListView) activity.findViewById(R.id.signLv)).getChildAt(0);
        assertFlag(latest, R.id.amInTv, "已签", R.drawable.green_style);
        assertFlag(latest, R.id.amOutTv, "未签", R.drawable.gray_style);

        RecyclerView days = (RecyclerView) activity.findViewById(R.id.signRv);
        // Two days are sent yet three items are expected, so the adapter holds one item beyond the
        // days.
        assertEquals(3, days.getAdapter().getItemCount());
        View second = days.getChildAt(1);
        // SignInDate 2019-03-05 00:00:00 must show as 2019.03.05, keeping the date part only with
        // dashes turned to dots.
        assertEquals("2019.03.05", ((TextView) second.findViewById(R.id.signDetailTimeTv)).getText().toString());
        assertFlag(second, R.id.amInDetailTv, "未签", R.drawable.gray_style);
        assertFlag(second, R.id.amOutDetailTv, "已签", R.drawable.green_style);

        // An empty page with total 0 must clear the top row rather than keep the flags from the
        // first reply.
        reply("GetClassUserSignList", page(0, "[]"));
        activity.getSignList();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView amIn = (TextView) ((ListView) activity.findViewById(R.id.signLv)).getChildAt(0).findViewById(R.id.amInTv);
        assertEquals("--", amIn.getText().toString());
        assertNull(amIn.getBackground());
    }
}
