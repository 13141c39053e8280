/*
 * Drives the login screen against canned ValidateUser and GetUserInfo replies and checks what ends
 * up in the User singleton. login() types a fixed user name and the given password, clicks the
 * button and waits for the requests. An accepted login fetches user info with the returned sign. A
 * refusal shows the server message and stops there. A 401 from GetUserInfo raises a dialog whose
 * positive button logs out and reopens the login screen.
 */
package com.sytanix.zhongshanqmxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.ServerTestBase;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.present.UserInfoPresenter;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

    /**
     * Only the password varies; the user name is always zhang.
     */
    private LoginActivity login(String password) throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.loginUserNameEt)).setText("zhang");
        ((EditText) activity.findViewById(R.id.loginPasswordEt)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        settle();
        return activity;
    }

    @Test
    public void goodLoginKeepsSignNameAndCredit() throws Exception {
        reply("ValidateUser", ok("{\"Sign\":\"s-123\"}"));
        reply("GetUserInfo", ok("{\"UserName\":\"张三\",\"TotalCredit\":\"12.5\"}"));
        LoginActivity activity = login("pw");

        RecordedRequest validate = requestsTo("ValidateUser").get(0);
        String form = validate.getBody().readUtf8();
        assertTrue(form, form.contains("UserName=zhang") && form.contains("Password=pw"));
        // GetUserInfo is sent with the sign that ValidateUser returned, so it can only follow a
        // successful validation.
        assertEquals("s-123", requestsTo("GetUserInfo").get(0).getHeader("ASPXAUTH"));
        assertTrue(User.getInstance().isLogin());
        assertEquals("s-123", User.getInstance().getSign());
        assertEquals("张三", User.getInstance().getUserName());
        // TotalCredit is kept as the string sent by the server, not as a number.
        assertEquals("12.5", User.getInstance().getTotalCredit());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedLoginShowsTheMessage() throws Exception {
        // The refusal is written as the full envelope rather than through ok(), with Type 0 and
        // the Message that the toast must show.
        reply("ValidateUser", "{\"Type\":\"0\",\"Message\":\"密码错误\",\"Data\":null}");
        LoginActivity activity = login("bad");

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(User.getInstance().isLogin());
        assertFalse(activity.isFinishing());
        // No user info request follows a refused login.
        assertTrue(requestsTo("GetUserInfo").isEmpty());
    }

    @Test
    public void expiredSignEndsInTheLoginScreen() throws Exception {
        // A Type 401 envelope from GetUserInfo stands for an expired sign.
        reply("GetUserInfo", "{\"Type\":\"401\",\"Message\":\"\",\"Data\":null}");
        User.getInstance().setSign("old");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The presenter is called directly on a started LoginActivity so the 401 path runs without
        // a login click.
        new UserInfoPresenter(activity, activity).GetUserInfo();
        settle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog button before the results are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(User.getInstance().isLogin());
        // The screen opens a new LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
