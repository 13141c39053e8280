/*
 * Drives the main screen under Robolectric against the local server from ServerTestBase. It covers
 * the home banner, shortcut entries and course grid, where each tap leads with and without a login
 * sign, the unread-message badge and account dialog, banner links routed by their path, and the
 * exam tab. Each test registers replies by API name, builds the activity through start, waits with
 * settle, and then checks views, captured intents and the recorded request bodies.
 */
package com.sytanix.zhongshanqmxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.sytanix.zhongshanqmxs.activity.ArticleDetialActivity;
import com.sytanix.zhongshanqmxs.activity.BookListActivity;
import com.sytanix.zhongshanqmxs.activity.InformationActivity;
import com.sytanix.zhongshanqmxs.activity.LoginActivity;
import com.sytanix.zhongshanqmxs.activity.MessageCenterActivity;
import com.sytanix.zhongshanqmxs.activity.MyCourseActivity;
import com.sytanix.zhongshanqmxs.activity.PlayH5Activity;
import com.sytanix.zhongshanqmxs.activity.PlayHistoryActivity;
import com.sytanix.zhongshanqmxs.activity.PlayVideoActivity;
import com.sytanix.zhongshanqmxs.activity.RankingActivity;
import com.sytanix.zhongshanqmxs.bean.User;

import book.bean.Recommend;
import book.ui.ReadActivity;
import exam.NewExamContentActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends ServerTestBase {
    /**
     * Two courses: an Mp4 course and an h5 course with a relative OnlineUrl, which open the video
     * screen and the H5 screen.
     */
    private static final String COURSES = "[{\"CourseId\":\"c1\",\"CourseName\":\"课程一\",\"CourseType\":\"Mp4\",\"Credit\":\"2\",\"SelectFlag\":\"未选\"},"
            + "{\"CourseId\":\"c2\",\"CourseName\":\"课程二\",\"CourseType\":\"h5\",\"OnlineUrl\":\"h5/2/http.html\",\"Credit\":\"1.5\",\"SelectFlag\":\"已选\"}]";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Replies are registered before setup runs the activity through start-up, which already sends
     * the link and course requests.
     */
    private void start(String links) throws Exception {
        reply("getlink", ok(links));
        reply("GetCourseInfoList", page(2, COURSES));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** The intent of the screen the last tap opened, which must be {@code screen}. */
    private Intent next(Class<?> screen) {
        // Each call consumes the oldest started intent not yet taken, so every tap needs one
        // matching call, in the same order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startsOnTheHomeWithBannerEntriesAndCourses() throws Exception {
        // Links with an empty Url still give one banner page each, so two links make two pages.
        start("[{\"Name\":\"a\",\"Url\":\"\"},{\"Name\":\"b\",\"Url\":\"\"}]");

        ViewPager pager = (ViewPager) ((RollPagerView) activity.findViewById(R.id.roll_view_pager)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView entries = (RecyclerView) activity.findViewById(R.id.id_recyclerview_horizontal);
        assertEquals(4, entries.getAdapter().getItemCount());
        assertEquals("电子书", ((TextView) entries.getChildAt(3).findViewById(R.id.homeItemTv)).getText().toString());
        GridView courses = (GridView) activity.findViewById(R.id.courseGv);
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("课程二", ((TextView) courses.getChildAt(1).findViewById(R.id.homeCourseTv)).getText().toString());
        // The home course request carries ChannelId -3 in its form body.
        assertTrue(requestsTo("GetCourseInfoList").get(0).getBody().readUtf8().contains("ChannelId=-3"));
    }

    @Test
    public void entriesAndButtonsOpenTheirScreensOrLoginFirst() throws Exception {
        // No sign is set, so the user counts as logged out; ServerTestBase calls loginOut after
        // every test.
        start("[]");
        RecyclerView entries = (RecyclerView) activity.findViewById(R.id.id_recyclerview_horizontal);
        GridView courses = (GridView) activity.findViewById(R.id.courseGv);
        // While logged out, the first entry leads to login and the other three open their screens
        // directly.
        Class<?>[] screens = {LoginActivity.class, InformationActivity.class, RankingActivity.class, BookListActivity.class};
        for (int i = 0; i < 4; i++) {
            entries.findViewHolderForAdapterPosition(i).itemView.performClick();
            next(screens[i]);
        }
        // History, the person button, the first course and mail all require a login first.
        tap(R.id.home_historyBtn);
        next(LoginActivity.class);
        tap(R.id.main_persionBtn);
        next(LoginActivity.class);
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        next(LoginActivity.class);
        tap(R.id.home_mail);
        next(LoginActivity.class);
        // Joins the texts of the mail button's parent's direct children in order; children that
        // are not text views add nothing.
        ViewGroup header = (ViewGroup) activity.findViewById(R.id.home_mail).getParent();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < header.getChildCount(); i++) {
            View child = header.getChildAt(i);
            words.append(child instanceof TextView ? ((TextView) child).getText() : "");
        }
        // a touch on the word laid over a button reaches the button
        View history = activity.findViewById(R.id.home_historyBtn);
        // The centre of the history button comes from its left, top, width and height, which are
        // measured in its own parent's coordinates; these values are sent as a touch to header.
        float x = history.getLeft() + history.getWidth() / 2f, y = history.getTop() + history.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that the UP event posts, so the intent exists before next is called.
        shadowOf(Looper.getMainLooper()).idle();
        next(LoginActivity.class);
        assertEquals("我的首页消息历史", words.toString());

        // Once a sign is set, the same taps open their screens instead of login.
        User.getInstance().setSign("s");
        tap(R.id.home_mail);
        next(MessageCenterActivity.class);
        // While logged in, the first entry opens the course list instead of login.
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        next(MyCourseActivity.class);
        tap(R.id.home_historyBtn);
        next(PlayHistoryActivity.class);
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        assertEquals("c1", next(PlayVideoActivity.class).getStringExtra("CourseId"));
        // For the h5 course, the relative OnlineUrl is joined to a base address to form the url
        // extra, and the course id is passed as well.
        courses.performItemClick(courses.getChildAt(1), 1, 1);
        Intent h5 = next(PlayH5Activity.class);
        assertEquals("https://learning.example/h5/2/http.html", h5.getStringExtra("url"));
        assertEquals("c2", h5.getStringExtra("CourseId"));
    }

    @Test
    public void loggedInTheBadgeCountsUnreadMessagesAndThePersonButtonShowsNameAndCredit() throws Exception {
        // Registered before start so that the first load shows a count of 3.
        reply("GetMessageUnreadCount", ok("{\"UnreadCount\":\"3\"}"));
        User.getInstance().setSign("s");
        User.getInstance().setUserName("张三");
        User.getInstance().setTotalCredit("12");
        start("[]");
        TextView badge = (TextView) activity.findViewById(R.id.home_badgeview);
        assertEquals("3", badge.getText().toString());
        // Swapping the reply and then pausing and resuming makes the screen fetch the count again;
        // a count of 0 leaves the badge text empty.
        reply("GetMessageUnreadCount", ok("{\"UnreadCount\":\"0\"}"));
        controller.pause().resume();
        settle();
        assertEquals("", badge.getText().toString());
        tap(R.id.main_persionBtn);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("张三", ((TextView) dialog.findViewById(R.id.dlgUserNameTv)).getText().toString());
        // The credit set as "12" is shown as 12.0.
        assertEquals("已获学分12.0", ((TextView) dialog.findViewById(R.id.dlgUserScoreTv)).getText().toString());
        // Cancel does not close the dialog at once: it is still showing right after the click and
        // gone once 600 ms of main-looper time have passed.
        dialog.findViewById(R.id.cancelDlgRat).performClick();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerLinksRouteByKind() throws Exception {
        // Seven links share one host and differ only by path: article details, an article index
        // with a query, course details with a query, book details, a book index, an about page and
        // a course index.
        String host = "\"Url\":\"https://portal.example/";
        start("[{\"Name\":\"通知\"," + host + "Article/Details/5\"},{\"Name\":\"新闻\"," + host + "Article/Index/15?page=2\"},"
                + "{\"Name\":\"课\"," + host + "Course/Details/9?x=1\"},{\"Name\":\"书\"," + host + "Book/Details/12\"},"
                + "{\"Name\":\"书库\"," + host + "Book/Index/3\"},{\"Name\":\"关于\"," + host + "About\"},"
                + "{\"Name\":\"党课\"," + host + "Course/Index/7\"}]");
        ViewPager pager = (ViewPager) ((RollPagerView) activity.findViewById(R.id.roll_view_pager)).getChildAt(0);
        StaticPagerAdapter banner = (StaticPagerAdapter) pager.getAdapter();

        // Article details opens the article screen with the mobile detail API for id 5 as its URL
        // and the link name as its title.
        banner.getView(pager, 0).performClick();
        Intent article = next(ArticleDetialActivity.class);
        assertEquals("https://portal.example/api/mobile/GetArticleDetail?id=5", article.getStringExtra("URL"));
        assertEquals("通知", article.getStringExtra("Title"));
        // A second tap on the same page produces the same URL.
        banner.getView(pager, 0).performClick();
        assertEquals(article.getStringExtra("URL"), next(ArticleDetialActivity.class).getStringExtra("URL"));
        // For the article index and course details links, the id passed is the number in the path
        // before the query: 15 for the news list and 9 for the video screen.
        banner.getView(pager, 1).performClick();
        assertEquals("15", next(InformationActivity.class).getStringExtra("mCurrentChannelID"));
        banner.getView(pager, 2).performClick();
        assertEquals("9", next(PlayVideoActivity.class).getStringExtra("CourseId"));
        banner.getView(pager, 3).performClick();
        // The book id 12 travels inside a serializable book object rather than as a plain string
        // extra.
        Recommend.RecommendBooks book = (Recommend.RecommendBooks) next(ReadActivity.class).getSerializableExtra("recommendBooksBean");
        assertEquals("12", book._id);
        banner.getView(pager, 4).performClick();
        next(BookListActivity.class);
        // The about link matches no kind, so no screen starts.
        banner.getView(pager, 5).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A course index link starts no screen either. It reloads the home list for channel 7 from
        // page 1 and shows the link name as a title in place of the grid.
        banner.getView(pager, 6).performClick();
        settle();
        assertEquals("党课", ((TextView) activity.findViewById(R.id.courseTitleTv)).getText().toString());
        assertTrue(activity.findViewById(R.id.courseTitleTv).isShown());
        assertFalse(activity.findViewById(R.id.courseGv).isShown());
        // Index 1 is the second course request; the first was sent at start.
        String form = requestsTo("GetCourseInfoList").get(1).getBody().readUtf8();
        assertTrue(form, form.contains("ChannelId=7") && form.contains("Page=1"));
    }

    @Test
    public void examTabListsExamsAndOpensOneAndHomeTabReloads() throws Exception {
        reply("GetExamList", ok("[{\"ExamId\":\"8\",\"ExamName\":\"法规考试\"}]"));
        start("[]");
        tap(R.id.main_examTab);
        settle();
        ListView exams = (ListView) activity.findViewById(R.id.examLv);
        assertTrue(exams.isShown());
        assertFalse(activity.findViewById(R.id.courseGv).isShown());
        // A null view is enough, because performItemClick still runs the list's item listener for
        // position 0.
        exams.performItemClick(null, 0, 0);
        assertEquals("8", next(NewExamContentActivity.class).getStringExtra("ExamId"));

        // Going back to the home tab shows the grid again and fetches the links a second time,
        // which makes two getlink requests.
        tap(R.id.main_homeTab);
        settle();
        assertTrue(activity.findViewById(R.id.courseGv).isShown());
        assertEquals(2, requestsTo("getlink").size());
    }
}
