/*
 * Checks the information screen. Channels and articles from canned replies fill two ListViews.
 * Picking a channel reloads the articles with that channel's id, and picking an article opens the
 * detail screen with a URL and title. A channel given in the starting intent is used for the first
 * article load and for the screen title.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InformationActivityTest extends ServerTestBase {

    @Test
    public void listsChannelsAndArticlesAndOpensOne() throws Exception {
        reply("GetArticleChannelInfoList", page(2,
                "[{\"ChannelId\":\"8\",\"ChannelName\":\"通知\"},{\"ChannelId\":\"9\",\"ChannelName\":\"新闻\"}]"));
        reply("GetArticleInfoList", page(1, "[{\"ArticleId\":\"41\",\"Title\":\"开学\"}]"));
        InformationActivity activity = Robolectric.setupActivity(InformationActivity.class);
        settle();

        ListView channels = (ListView) activity.findViewById(R.id.infoChannelLv);
        ListView articles = (ListView) activity.findViewById(R.id.infoArticleLv);
        assertEquals(2, channels.getAdapter().getCount());
        // The channel adapter's items are the ChannelName strings, in reply order.
        assertEquals("新闻", channels.getAdapter().getItem(1));
        assertEquals("开学", articles.getAdapter().getItem(0));

        shadowOf(channels).performItemClick(1);
        settle();
        List<RecordedRequest> lists = requestsTo("GetArticleInfoList");
        // Before any channel is picked, the whole form body is an empty ChannelId.
        assertEquals("ChannelId=", lists.get(0).getBody().readUtf8());
        // Clicking position 1 reloads with that row's id, 9.
        assertEquals("ChannelId=9", lists.get(1).getBody().readUtf8());

        shadowOf(articles).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetialActivity.class.getName(), intent.getComponent().getClassName());
        // The detail URL ends in the article's id, 41, taken from ArticleId.
        assertEquals("https://portal.example/api/mobile/GetArticleDetail?id=41", intent.getStringExtra("URL"));
        assertEquals("开学", intent.getStringExtra("Title"));
    }

    @Test
    public void bannerChannelIsListedFirst() throws Exception {
        reply("GetArticleInfoList", page(0, "[]"));
        // The starting intent supplies the title through info_title and the channel id through
        // mCurrentChannelID.
        Intent intent = new Intent().putExtra("info_title", "通知").putExtra("mCurrentChannelID", "8");
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class,
                intent.setClassName("com.sytanix.zhongshanqmxs", InformationActivity.class.getName())).setup().get();
        settle();

        // The first article load uses the channel id from the intent instead of an empty one.
        assertEquals("ChannelId=8", requestsTo("GetArticleInfoList").get(0).getBody().readUtf8());
        assertEquals("通知", activity.getTitle());
    }
}
