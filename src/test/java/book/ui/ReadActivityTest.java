/*
 * Checks that opening the reading screen for a book asks the server for that book's chapters and
 * shows its title, author and chapter list. The book is launched the way the app launches it,
 * through ReadActivity.startActivity from another activity, and the captured intent starts the
 * real activity.
 */
package book.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import book.bean.Recommend;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReadActivityTest extends ServerTestBase {

    @Test
    public void showsTheBookAndItsChapters() throws Exception {
        // The stubbed reply reports a total of 2 and lists two chapter names, which the list must
        // show in the same order.
        reply("GetBookChapterInfoList", page(2, "[{\"ChapterName\":\"第一回\"},{\"ChapterName\":\"第二回\"}]"));
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = "3";
        book.title = "红楼梦";
        book.author = "曹雪芹";
        Activity from = Robolectric.setupActivity(Activity.class);
        ReadActivity.startActivity(from, book, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        // Waits for the chapter reply to reach its callback before any view is read.
        settle();

        assertTrue(requestsTo("GetBookChapterInfoList").get(0).getBody().readUtf8().contains("BookId=3"));
        assertEquals("红楼梦", ((TextView) activity.findViewById(R.id.readTitleTv)).getText());
        assertEquals("曹雪芹", ((TextView) activity.findViewById(R.id.readAuthorTv)).getText());
        ListView chapters = (ListView) activity.findViewById(R.id.readChapterLv);
        assertEquals(2, chapters.getAdapter().getCount());
        assertEquals("第二回", chapters.getAdapter().getItem(1));
    }
}
