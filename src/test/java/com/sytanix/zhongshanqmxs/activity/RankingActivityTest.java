/*
 * Drives RankingActivity against the canned replies and recorded requests of ServerTestBase. One
 * test queues a GetRankInfoList reply and checks the request form and the drawn rows. The other
 * queues no reply and checks that the list hides and the no-data image shows.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RankingActivityTest extends ServerTestBase {

    /**
     * Starts the activity through its whole setup, then calls settle() so the request made on
     * start has been answered and the views drawn before any assert runs.
     */
    private RankingActivity open() throws Exception {
        RankingActivity activity = Robolectric.setupActivity(RankingActivity.class);
        settle();
        return activity;
    }

    @Test
    public void listsTheUnitsWithPlaceNameAndCredit() throws Exception {
        reply("GetRankInfoList", page(2, "[{\"Name\":\"一中\",\"Credit\":\"30\"},{\"Name\":\"二中\",\"Credit\":\"20\"}]"));
        RankingActivity activity = open();

        // RankType=3 is the only form field checked; the place column comes from the row's
        // position, so the second row reads 2 although the reply carries no place.
        assertTrue(requestsTo("GetRankInfoList").get(0).getBody().readUtf8().contains("RankType=3"));
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rankRv);
        assertEquals(2, rows.getAdapter().getItemCount());
        View second = rows.getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.rankPlaceTv)).getText());
        assertEquals("二中", ((TextView) second.findViewById(R.id.rankNameTv)).getText());
        assertEquals("20", ((TextView) second.findViewById(R.id.rankCreditTv)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.Rank_noDataIv).getVisibility());
    }

    @Test
    public void failedRequestShowsTheNoDataImage() throws Exception {
        // No reply is queued for GetRankInfoList, so the request is expected to fail, leaving
        // rankRv gone and the no-data image visible.
        RankingActivity activity = open();

        assertEquals(View.GONE, activity.findViewById(R.id.rankRv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Rank_noDataIv).getVisibility());
    }
}
