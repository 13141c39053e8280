/*
 * Starts PushIntentService with push data placed in the starting Intent's extras, then checks
 * which activity the service starts from the application. A clientid alone must be stored in
 * MyApplication.clientId and start nothing. For a signed-in user, a payload's Type picks the page
 * to open, while a Notice for a logged-out user opens LoginActivity. The user is logged out after
 * each test so that a sign set in one test does not reach the next.
 */
package gtpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.activity.ArticleDetialActivity;
import com.sytanix.zhongshanqmxs.activity.LoginActivity;
import com.sytanix.zhongshanqmxs.activity.PlayVideoActivity;
import com.sytanix.zhongshanqmxs.bean.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes reach the service as the SDK stand-in's Intent extras. */
@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

    @After
    public void logOut() {
        User.getInstance().loginOut();
    }

    /**
     * Creates the service, sends one start command and idles the main looper so posted work has
     * run; returns the next activity started on the application, or null when none was.
     */
    private Intent push(String extra, String value) {
        Intent intent = new Intent().putExtra(extra, value);
        Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Setting a sign marks the user as logged in; the JSON names the pushed item by Id 42, its
     * Type and its Title.
     */
    private Intent payload(String type, boolean loggedIn) {
        if (loggedIn) {
            User.getInstance().setSign("s-1");
        }
        return push("payload", "{\"Id\":42,\"Type\":\"" + type + "\",\"Title\":\"Exam week\"}");
    }

    @Test
    public void clientIdIsKeptByTheApplication() {
        assertNull(push("clientid", "cid-7"));
        assertEquals("cid-7", MyApplication.clientId);
    }

    @Test
    public void noticeOpensTheNoticePage() {
        Intent started = payload("Notice", true);
        assertEquals(ArticleDetialActivity.class.getName(), started.getComponent().getClassName());
        // Notice 42 becomes the GetNoticeInfoContent address with id=42, and its title is passed
        // on in the Title extra.
        assertEquals("https://portal.example/api/mobile/GetNoticeInfoContent?id=42",
                started.getStringExtra("URL"));
        assertEquals("Exam week", started.getStringExtra("Title"));
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context, outside any task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void courseOpensThePlayer() {
        Intent started = payload("Course", true);
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("CourseId"));
    }

    @Test
    public void otherTypeOpensNothing() {
        // Exam is not one of the handled types, so nothing is started.
        assertNull(payload("Exam", true));
    }

    @Test
    public void loggedOutOpensLogin() {
        Intent started = payload("Notice", false);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
