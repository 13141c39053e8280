/*
 * Checks the play history list built from tagged sections. Each section adds a header row followed
 * by its courses, and a section with more than eight courses is cut to eight. Progress text is
 * derived from BrowseScore. A reused header row shows its strip only when bound to a later
 * section, and tapping a course opens the video player with its id.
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
import org.robolectric.annotation.Config;

/**
 * A tall screen, so all twelve rows are laid out and child index i matches adapter position i.
 */
@Config(qualifiers = "h2000dp")
public class PlayHistoryActivityTest extends ServerTestBase {

    /**
     * Course ids are the tag plus the index. For example, section("更早", 2, ...) gives 更早0 and 更早1;
     * row 11 must open 更早1.
     */
    private static String section(String tag, int count, String score) {
        StringBuilder courses = new StringBuilder();
        for (int i = 0; i < count; i++) {
            courses.append(i == 0 ? "" : ",").append("{\"CourseId\":\"").append(tag).append(i)
                    .append("\",\"CourseName\":\"课").append(i).append("\",\"BrowseScore\":\"").append(score)
                    .append("\"}");
        }
        return "{\"Tag\":\"" + tag + "\",\"CourseInfoList\":[" + courses + "]}";
    }

    private RecyclerView list;

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void historyInSectionsWithTheLongOneCappedAtEight() throws Exception {
        reply("GetHistoryCourse", ok("[" + section("今天", 10, "37.8") + "," + section("更早", 2, "50%") + "]"));
        PlayHistoryActivity activity = Robolectric.setupActivity(PlayHistoryActivity.class);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list = (RecyclerView) activity.findViewById(R.id.listRv);

        // A header, 8 of the 10 courses in the first section, a header, then the 2 courses of the
        // second.
        assertEquals(1 + 8 + 1 + 2, list.getAdapter().getItemCount());
        assertEquals("今天", text(0, R.id.tv_title));
        // Row 8 is the eighth course kept. "37.8" is shown as 37%, and "50%", already a
        // percentage, as 50%.
        assertEquals("已看37%", text(8, R.id.course_SurplusTimeTv));
        assertEquals("更早", text(9, R.id.tv_title));
        assertEquals("已看50%", text(11, R.id.course_SurplusTimeTv));
        // the first header, reused for the second section, shows its strip again
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, header.itemView.findViewById(R.id.viewBg).getVisibility());
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(header, 9);
        assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.viewBg).getVisibility());

        list.getChildAt(11).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("更早1", started.getStringExtra("CourseId"));
    }
}
