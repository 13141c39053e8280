/*
 * Stand-in for the push SDK (com.igexin.sdk), which no registry serves: the base of the app's push
 * service. The SDK would start the service with what its server pushed; here the Intent that
 * starts the service carries it as extras, and each is handed to its callback:
 *   "payload" (the message's JSON text) with "appid", "taskid", "messageid", "clientid"
 *       -> onReceiveMessageData
 *   "action" (int) -> onReceiveCommandResult; 10009 (set tag) with "sn", "code", 10006 (feedback)
 *       with "appid", "taskid", "actionid", "result", "timestamp" (long), "clientid"
 *   "online" (boolean) -> onReceiveOnlineState
 *   "clientid" alone -> onReceiveClientId
 * The service's process id is reported once, when it is created.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.nio.charset.StandardCharsets;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public void onCreate() {
        super.onCreate();
        onReceiveServicePid(this, Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            deliver(intent);
        }
        return START_NOT_STICKY;
    }

    private void deliver(Intent intent) {
        String clientId = intent.getStringExtra("clientid");
        String payload = intent.getStringExtra("payload");
        if (payload != null) {
            onReceiveMessageData(this, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8),
                    intent.getStringExtra("appid"), intent.getStringExtra("taskid"),
                    intent.getStringExtra("messageid"), getPackageName(), clientId));
        } else if (intent.hasExtra("action")) {
            int action = intent.getIntExtra("action", 0);
            GTCmdMessage cmd;
            if (action == 10009) {
                cmd = new SetTagCmdMessage(action, intent.getStringExtra("sn"), intent.getStringExtra("code"));
            } else if (action == 10006) {
                cmd = new FeedbackCmdMessage(action, intent.getStringExtra("appid"),
                        intent.getStringExtra("taskid"), intent.getStringExtra("actionid"),
                        intent.getStringExtra("result"), intent.getLongExtra("timestamp", 0), clientId);
            } else {
                cmd = new GTCmdMessage(action);
            }
            onReceiveCommandResult(this, cmd);
        } else if (intent.hasExtra("online")) {
            onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
        } else if (clientId != null) {
            onReceiveClientId(this, clientId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
