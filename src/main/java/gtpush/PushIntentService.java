/*
 * Receives push-SDK callbacks through GTIntentService, logging lifecycle events and forwarding the
 * client id to the application as a Message with what set to 1. Each transmitted payload is
 * decoded as JSON into a PushMsg. When the user is logged in, a "Notice" opens
 * ArticleDetialActivity with the notice content URL and title, and a "Course" is wrapped in an Mp4
 * CourseInfo and routed through toplayVideo. When the user is not logged in, the login screen
 * opens instead. Command results with action 10009 or 10006 are cast to their SDK message types
 * and handed to setTagResult or feedbackResult.
 */
package gtpush;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.activity.ArticleDetialActivity;
import com.sytanix.zhongshanqmxs.activity.LoginActivity;
import com.sytanix.zhongshanqmxs.activity.PlayH5Activity;
import com.sytanix.zhongshanqmxs.activity.PlayVideoActivity;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.bean.PushMsg;
import com.sytanix.zhongshanqmxs.bean.User;

public class PushIntentService extends GTIntentService {

    private static int cnt;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("GTIntentService", "onReceiveClientId -> " + clientid);
        // The what value 1 is how the application side can tell this message carries the push
        // client id.
        sendMessage(clientid, 1);
    }

    public void goToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        // The payload bytes are turned into text with the platform default charset, both here and
        // for the JSON parse below.
        Log.e("mag", new String(msg.getPayload()));
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String packageName = msg.getPkgName();
        String clientId = msg.getClientId();

        PushMsg pushMsg = JsonUitl.stringToObject(new String(msg.getPayload()), PushMsg.class);

        // The login state is checked before the message type, so every payload sends a logged-out
        // user to the login screen, whatever its type.
        if (User.getInstance().isLogin()) {
            if (pushMsg.getType().equals("Notice")) {
                Intent intentInfo = new Intent(context, ArticleDetialActivity.class);
                // The notice id from the payload is appended as the id query parameter of the
                // content URL.
                intentInfo.putExtra("URL", "https://portal.example/api/mobile/GetNoticeInfoContent?id=" + pushMsg.getId());
                intentInfo.putExtra("Title", pushMsg.getTitle());
                intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentInfo);
            } else if (pushMsg.getType().equals("Course")) {
                CourseInfo courseInfo = new CourseInfo();
                // Concatenating with an empty string turns the id into the String form CourseInfo
                // stores.
                courseInfo.setCourseId(pushMsg.getId() + "");
                // Fixing the type to "Mp4" makes toplayVideo take its PlayVideoActivity branch.
                courseInfo.setCourseType("Mp4");
                toplayVideo(courseInfo, context);
            }
        } else {
            goToLogin(context);
        }


        Log.d("GTIntentService", "----------------------------------------------------------------------------------------------");
    }

    /**
     * Picks the target screen from the course type. "Mp4" and "JYAicc" open PlayVideoActivity with
     * CourseId, and "h5" opens PlayH5Activity with a url and CourseId. The intent built here is
     * then started.
     */
    private void toplayVideo(CourseInfo courseInfo, Context mContext) {
        String courseType = courseInfo.getCourseType();
        Intent intent = null;
        // The constant is on the left of each equals call, so a null course type matches no branch
        // instead of throwing.
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if ("h5".equals(courseType)) {
            intent = new Intent(mContext, PlayH5Activity.class);
            // An online URL that does not start with "http" is treated as relative to the portal
            // root.
            if (courseInfo.getOnlineUrl().startsWith("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                // For example, an online URL of "course/1.html" is sent with the portal root
                // placed in front of it.
                intent.putExtra("url", "https://portal.example/" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        startActivity(intent);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState ->" + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);

        // The action code decides which concrete command message type this object is.
        int action = cmdMessage.getAction();

        // 10009: set tag result, 10006: third-party feedback
        if (action == 10009) {
            // The cast depends on the SDK delivering a SetTagCmdMessage whenever the action is
            // 10009; likewise for FeedbackCmdMessage and 10006 below.
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

    }

    /**
     * Copies each feedback field out of the message and logs them together in one multi-line
     * entry.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.e("GTIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * 发送消息
     */
    private void sendMessage(String data, int what) {
        // Message.obtain takes a message from the platform pool instead of allocating a new one;
        // ownership passes to MyApplication.sendMessage.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        MyApplication.sendMessage(msg);
    }
}
