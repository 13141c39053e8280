/*
 * Drives the book list screen against canned server replies. open() sets the sign, supplies the
 * category reply and starts the activity. The tests then cover the channel menu tree, paging and
 * pull-to-refresh, the empty state, and the handoff to the reader and search screens. Outgoing
 * requests are checked through their form bodies and the ASPXAUTH header. SORTS holds a two-level
 * category chain, and tapNode walks the menu tree built from it.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import book.bean.Recommend;
import book.ui.ReadActivity;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;
import com.sytanix.zhongshanqmxs.bean.User;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookListActivityTest extends ServerTestBase {

    /**
     * Two categories: id 5 at the root (ParentId 0) and id 7 under it. The menu test taps down
     * this chain and expects the last load to carry bookTypeId=7.
     */
    private static final String SORTS = ok("[{\"BookTypeId\":5,\"BookTypeName\":\"文学\",\"ParentId\":0},"
            + "{\"BookTypeId\":7,\"BookTypeName\":\"诗歌\",\"ParentId\":5}]");

    /**
     * The sign must be set before setup because the first book list request is expected to carry
     * it as ASPXAUTH. Each test sets its own GetBookInfoList reply before calling this.
     */
    private BookListActivity open() throws Exception {
        User.getInstance().setSign("s-1");
        reply("GetBookSort", SORTS);
        BookListActivity activity = Robolectric.setupActivity(BookListActivity.class);
        settle();
        return activity;
    }

    /**
     * readUtf8 drains the request's body buffer, so read each request's form at most once.
     */
    private static String form(RecordedRequest request) {
        return request.getBody().readUtf8();
    }

    /** Taps the row of the menu's tree whose text ends with {@code name}. */
    private static void tapNode(BookListActivity activity, String name) {
        RecyclerView tree = (RecyclerView) activity.findViewById(R.id.book_leftrcyView);
        // Runs pending main-thread work so the tree's rows are laid out before its children are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Only rows currently attached as children are searched, and the match is by suffix, so
        // any leading text before the name still matches.
        for (int i = 0; i < tree.getChildCount(); i++) {
            TextView row = (TextView) tree.getChildAt(i);
            if (row.getText().toString().endsWith(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsBooksThenAChannelTappedInTheMenuReloadsIt() throws Exception {
        // page(1, ...) announces a total of one book and delivers exactly one.
        reply("GetBookInfoList", page(1, "[{\"BookNameId\":\"3\",\"BookName\":\"红楼梦\",\"AutoName\":\"曹雪芹\"}]"));
        BookListActivity activity = open();

        // The load made on opening uses bookTypeId=0 because no channel has been picked yet.
        RecordedRequest first = requestsTo("GetBookInfoList").get(0);
        assertEquals("s-1", first.getHeader("ASPXAUTH"));
        assertTrue(form(first).contains("bookTypeId=0"));
        RecyclerView books = (RecyclerView) activity.findViewById(R.id.bookRv);
        // One book plus one trailing row; the paging test shows that row as the footer at child 1.
        assertEquals(2, books.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, books.getVisibility());
        assertEquals("红楼梦", ((TextView) books.getChildAt(0).findViewById(R.id.bookNameTv)).getText());

        // "全部" expands to its children and keeps the menu open; a leaf loads and closes it.
        View menu = activity.findViewById(R.id.book_leftSrlt);
        // menuRat opens the category menu.
        activity.findViewById(R.id.menuRat).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        tapNode(activity, "全部");
        settle();
        tapNode(activity, "文学");
        settle();
        tapNode(activity, "诗歌");
        settle();
        // Four loads: one on opening and one for each of the three tapped nodes, so tapping a node
        // that expands also reloads the list.
        List<RecordedRequest> lists = requestsTo("GetBookInfoList");
        assertEquals(4, lists.size());
        assertTrue(form(lists.get(3)).contains("bookTypeId=7"));
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void pagingShowsWhenMoreAreLeftAsksAgainForAFailedPageAndRefreshRestarts() throws Exception {
        String book = "{\"BookNameId\":\"3\",\"BookName\":\"红楼梦\"}";
        // The total of 3 against one delivered book means more pages are left, so the footer at
        // child 1 must be visible.
        reply("GetBookInfoList", page(3, "[" + book + "]"));
        BookListActivity activity = open();
        RecyclerView books = (RecyclerView) activity.findViewById(R.id.bookRv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, books.getChildAt(1).getVisibility());
        // This refresh is request index 1 and loads page 1 again with the same single book.
        pullBooks(activity);

        // A null reply is used here as a failed load; the drag that follows asks for page 2 and
        // gets nothing.
        reply("GetBookInfoList", null);
        dragList(books);
        reply("GetBookInfoList", page(3, "[" + book + "," + book + "]"));
        dragList(books);
        // Index 3 still asks for page 2, so a failed page is requested again rather than skipped.
        // It now brings two books, making 1 + 2 = 3 shown, which equals the total, so the footer
        // at child 3 is hidden.
        assertTrue(form(requestsTo("GetBookInfoList").get(3)).contains("page=2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, books.getChildAt(3).getVisibility());
        pullBooks(activity);
        // Refreshing restarts paging from page 1.
        assertTrue(form(requestsTo("GetBookInfoList").get(4)).contains("page=1"));
    }

    private void pullBooks(BookListActivity activity) throws Exception {
        // Moves the main looper clock on one second so delayed refresh work runs before settle
        // waits for the request.
        pull((SwipeRefreshLayout) activity.findViewById(R.id.bookSrlt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    @Test
    public void emptyListShowsTheNoDataImage() throws Exception {
        // A total of 0 with an empty array hides the list and shows the no-data image.
        reply("GetBookInfoList", page(0, "[]"));
        BookListActivity activity = open();

        assertEquals(View.GONE, activity.findViewById(R.id.bookRv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.booknoDataIv).getVisibility());
    }

    @Test
    public void tappedBookOpensTheReaderAndSearchListsTheBooksFoundByName() throws Exception {
        reply("GetBookInfoList", page(1, "[{\"BookNameId\":\"3\",\"BookName\":\"红楼梦\",\"AutoName\":\"曹雪芹\"}]"));
        BookListActivity activity = open();

        RecyclerView books = (RecyclerView) activity.findViewById(R.id.bookRv);
        books.getChildAt(0).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The extra carries BookNameId as _id, BookName as title and AutoName as author.
        Recommend.RecommendBooks book = (Recommend.RecommendBooks) read.getSerializableExtra("recommendBooksBean");
        assertEquals("3", book._id);
        assertEquals("红楼梦", book.title);
        assertEquals("曹雪芹", book.author);

        activity.findViewById(R.id.searchBookRat).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is told which list it serves through the SRARCH_TYPE extra.
        assertEquals("bookList", search.getStringExtra("SRARCH_TYPE"));

        // The reply must be set before the search is clicked. It announces two books, and the
        // search list then counts three items: two books plus a trailing row.
        reply("GetBookInfoList", page(2, "[{\"BookNameId\":\"1\",\"BookName\":\"论语\"},{\"BookNameId\":\"5\",\"BookName\":\"实践论\"}]"));
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((EditText) searchActivity.findViewById(R.id.searchEt)).setText("论");
        searchActivity.findViewById(R.id.searchBtn).performClick();
        settle();
        String sent = form(requestsTo("GetBookInfoList").get(1));
        // Index 1 because index 0 is the load made on opening. The search sends channel 0, page 1
        // and the typed text UTF-8 percent-encoded.
        assertTrue(sent.contains("bookTypeId=0") && sent.contains("page=1") && sent.contains("bookName=%E8%AE%BA"));
        RecyclerView found = (RecyclerView) searchActivity.findViewById(R.id.searchRv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, found.getAdapter().getItemCount());
        // Child 1 is the second book, so its title must reach the reader intent.
        found.getChildAt(1).performClick();
        book = (Recommend.RecommendBooks) shadowOf(searchActivity).getNextStartedActivity().getSerializableExtra("recommendBooksBean");
        assertEquals("实践论", book.title);
    }
}
