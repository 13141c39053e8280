/*
 * Talks to the study server for a course player: it fetches course details, reports playback time
 * nodes and per-node study records, and checks or ends the login session. Each request carries the
 * User singleton's sign in an ASPXAUTH header and is sent asynchronously. Replies are JSON whose
 * "Type" is "401" for an expired session, which shows a logout dialog, and "1" for an accepted
 * write. Progress that cannot be sent is kept as "offline" rows through NstdcProgressDao (time
 * nodes) or NodeSaveDao (study records). UploadOfflineTimeNode and postOfflineUserStudyData later
 * resend those rows and then mark them online or delete them.
 */
package com.sytanix.zhongshanqmxs.present;

import android.content.Context;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.bean.NodeBean;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.db.NodeSaveDao;
import com.sytanix.zhongshanqmxs.db.NstdcProgressDao;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.ImeiUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;
import com.sytanix.zhongshanqmxs.utils.NetworkStatus;
import com.sytanix.zhongshanqmxs.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoPresenter {
    private Context mContext;
    /**
     * Receives the parsed course from GetCourseDetail; it stays null when the one-argument
     * constructor is used.
     */
    private ChnnelCallBack.CourseDetailCallBack callBack;
    /**
     * Store for time-node progress, one row per course; only the four-argument constructor sets
     * it, and uploadTimeNode writes to it whenever it does not skip the node.
     */
    private NstdcProgressDao nstdcProgressDao;
    /**
     * Store for per-node study records; saveJYAiccProgress writes to this field, while
     * postOfflineUserStudyData uses the DAO passed to it instead.
     */
    private NodeSaveDao nodeSaveDao;
    /**
     * Last study record built by postUserStudyData, a one-element JSON array string; it is shared
     * between calls, so each call copies it into a final local before queuing the request.
     */
    String studyData = "";
    /**
     * Set by CheckLoginStatus's callback to "online" or "offline" from the server's OnlineFlag; it
     * is null until a check has completed.
     */
    String loginStatus;

    /**
     * Leaves callBack and both DAOs null, so this instance can only be used for calls that touch
     * neither of them.
     */
    public PlayVideoPresenter(Context mContext) {
        this.mContext = mContext;
    }

    public PlayVideoPresenter(Context mContext, ChnnelCallBack.CourseDetailCallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
    }

    /**
     * The only constructor that sets the DAOs that the local-save paths of uploadTimeNode and
     * postUserStudyData write to.
     */
    public PlayVideoPresenter(Context mContext, ChnnelCallBack.CourseDetailCallBack callBack, NstdcProgressDao nstdcProgressDao, NodeSaveDao nodeSaveDao) {
        this.callBack = callBack;
        this.mContext = mContext;
        this.nstdcProgressDao = nstdcProgressDao;
        this.nodeSaveDao = nodeSaveDao;
    }

    /**
     * 获取课程详情
     */
    public void GetCourseDetail(String courseId) {
        String url = "https://study.example/api/mobile/GetCourseDetail?";
        Map<String, String> map = new HashMap<>();
        map.put("Id", courseId);
        Map<String, String> heads = new HashMap<>();
        // The "" + prefix turns the sign into a String, so a null sign is sent as the text null.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        // Built with its own cache settings, unlike the other requests here, which use the default
        // client.
        OkHttpUtil.Builder()
                .setCacheSurvivalTime(10)
                .setCacheType(4).build(this)
                .doAsync(HttpInfo.Builder()
                                .setUrl(url)
                                .addParams(map)
                                .addHeads(heads)
                                .setRequestType(1)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // A "401" Type shows the logout dialog and makes no callback, so
                                // the screen gets no course for this request.
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(mContext);
                                } else {
                                    // Any other Type is read as success; Data must be an object,
                                    // or getJSONObject throws before the callback runs.
                                    JSONObject object = jsonObject.getJSONObject("Data");
                                    CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                                    callBack.onCourseDetail(courseInfo);
                                    LogUtils.e("GetCourseDetail", result);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                // The callback is not told of the failure, so the caller sees only
                                // the toast.
                                ToastUtil.showToast("获取课程信息失败");
                                LogUtils.e("GetCourseDetail", result);
                            }
                        });
    }

    //上传进度
    public void uploadTimeNode(final String TimeNode, final String CourseId, int ms) {
        // A TimeNode of "000000" is neither uploaded nor stored.
        if (!TimeNode.equals("000000")) {
            String netStatus;
            // A positive network status counts as connected; otherwise the node is only stored
            // locally as offline.
            if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
                LogUtils.e("uploadTimeNode", TimeNode + "id==" + CourseId + "ms==" + ms);
                // The row is written as online right after the request is queued; if the request
                // fails or is rejected, a callback rewrites the same course row as offline, so the
                // row ends up online only when the server accepts it.
                netStatus = "online";
                String url = "https://study.example/api/mobile/UploadTimeNode?";
                Map<String, String> map = new HashMap<>();
                map.put("TimeNode", TimeNode);
                map.put("CourseId", CourseId);
                Map<String, String> heads = new HashMap<>();
                heads.put("ASPXAUTH", "" + User.getInstance().getSign());
                OkHttpUtil.getDefault(this)
                        .doAsync(HttpInfo.Builder()
                                        .setUrl(url)
                                        .addParams(map)
                                        .addHeads(heads)
                                        .setRequestType(1)
                                        .build(),
                                new Callback() {
                                    @Override
                                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                        String result = info.getRetDetail();
                                        JSONObject jsonObject = new JSONObject(result);
                                        String type = jsonObject.optString("Type");
                                        // Anything other than "1" is a rejection, including "401",
                                        // which also shows the logout dialog before the offline
                                        // save.
                                        if (!"1".equals(type)) {
                                            if ("401".equals(type)) {
                                                DialogShowUtils.showLoginOutDialog(mContext);
                                            }
                                            saveMp4Progress(TimeNode, CourseId, ms, "offline");
                                            ToastUtil.showToast("进度提交失败");
                                        }
                                        LogUtils.e("uploadTimeNode", result);
                                    }

                                    @Override
                                    public void onFailure(HttpInfo info) throws IOException {
                                        String result = info.getRetDetail();
                                        saveMp4Progress(TimeNode, CourseId, ms, "offline");
                                        ToastUtil.showToast("进度提交失败,保存本地");
                                        LogUtils.e("uploadTimeNode", result);
                                    }
                                });
            } else {
                netStatus = "offline";
            }
            // Runs on both branches after doAsync has only queued the request, so this write lands
            // before either callback's write.
            saveMp4Progress(TimeNode, CourseId, ms, netStatus);
        }
    }

    /**
     * Keeps one row per course: findProgress returning -1 means no row exists yet, so a new one is
     * added under the current user name; otherwise the time, node and status are overwritten.
     */
    private void saveMp4Progress(String TimeNode, String CourseId, int ms, String netStatus) {
        if (nstdcProgressDao.findProgress(CourseId) != -1) {
            nstdcProgressDao.updateProgress(CourseId, ms, TimeNode, netStatus);
        } else {
            nstdcProgressDao.addNstdcProgress(User.getInstance().getUserName(), CourseId, ms, TimeNode, netStatus);
        }
    }

    /**
     * 上传已经保存的进度
     */
    public void UploadOfflineTimeNode(final String CourseId, final String TimeNode) {
        // Resends a time node that was saved offline, to the same endpoint uploadTimeNode uses.
        String url = "https://study.example/api/mobile/UploadTimeNode?";
        Map<String, String> map = new HashMap<>();
        map.put("CourseId", CourseId);
        map.put("TimeNode", TimeNode);
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder()
                                .setUrl(url)
                                .addParams(map)
                                .addHeads(heads)
                                .setRequestType(1)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String result = info.getRetDetail();
                                LogUtils.e("UploadOfflineTimeNode", result);
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(mContext);
                                } else if ("1".equals(type)) {
                                    // On acceptance the course row is flipped to online; without a
                                    // DAO the resend still happens but nothing is marked.
                                    if (nstdcProgressDao != null)
                                        nstdcProgressDao.updateProgress(CourseId, "online");
                                } else {
                                    // A rejection leaves the stored row as it was.
                                    ToastUtil.showToast("离线进度提交失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                // A transport failure is only logged, and the row stays as stored.
                                LogUtils.e("UploadOfflineTimeNode", result);
                            }
                        });
    }

    /**
     * 提交用户学习轨迹
     */
    public void postUserStudyData(final String courseId, NodeBean node, int ms, int nodePosition) {
        // The body is {"courseId": id, "Data": [{NodeId, Time, Status}]} with exactly one node.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonnode = new JSONObject();
            jsonnode.put("NodeId", node.getNodeId());
            // Time is sent in whole seconds by integer division; for example, ms 65432 gives 65.
            jsonnode.put("Time", ms / 1000);
            // A status of C in either case is sent as given, so "c" stays lowercase; every other
            // status, including null, is sent as S.
            if ("C".equalsIgnoreCase(node.getStatus())) {
                jsonnode.put("Status", node.getStatus());
            } else {
                jsonnode.put("Status", "S");
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, jsonnode);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);
            LogUtils.e("date", jsonArray.toString());
            // Only the array is kept, without the courseId wrapper, because
            // postOfflineUserStudyData rebuilds the wrapper from its own courseId.
            studyData = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The copy is needed because studyData is a shared field that a later call can overwrite
        // before this request's failure callback runs.
        final String nodeData = studyData;
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            LogUtils.e("postUserStudyData", studyData + "id==" + courseId + "nodePosition==" + nodePosition);
            String url = "https://study.example/api/mobile/SyncUserStudyData?";
            Map<String, String> heads = new HashMap<>();
            heads.put("ASPXAUTH", "" + User.getInstance().getSign());
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                            .setUrl(url)
                            .addParamJson(jsonObject.toString())
                            .addHeads(heads)
                            .setRequestType(1)
                            .build(),
                    new Callback() {
                        @Override
                        public void onSuccess(HttpInfo info) throws IOException, JSONException {
                            String result = info.getRetDetail();
                            JSONObject jsonObject = new JSONObject(result);
                            String type = jsonObject.optString("Type");
                            if ("401".equals(type)) {
                                DialogShowUtils.showLoginOutDialog(mContext);
                            } else {
                                // A server rejection only shows a toast; unlike a transport
                                // failure, it is not saved for a resend.
                                if (!"1".equals(type)) {
                                    ToastUtil.showToast("进度提交失败");
                                }
                                LogUtils.e("postUserStudyData", result);
                            }
                        }

                        @Override
                        public void onFailure(HttpInfo info) throws IOException {
                            // A transport failure stores the array for this course and node so
                            // that postOfflineUserStudyData can resend it.
                            saveJYAiccProgress(courseId, node, nodePosition, nodeData);
                            LogUtils.e("postUserStudyData", info.getRetDetail());
                        }
                    });
        } else {
            LogUtils.e("postUserStudyData", "离线保存");
            // With no network, the array the request would have carried is stored right away.
            saveJYAiccProgress(courseId, node, nodePosition, studyData);
        }
    }

    /**
     * Writes one row per course and node id; both branches mark it offline and store the node
     * position with the serialized Data array.
     */
    private void saveJYAiccProgress(String courseId, NodeBean node, int nodePosition, String studyData) {
        if (nodeSaveDao.isExite(courseId, node.getNodeId())) {
            nodeSaveDao.updateVedioProgress(courseId, node.getNodeId(), nodePosition, studyData, "offline");
        } else {
            nodeSaveDao.insertVedioProgress(User.getInstance().getUserName(), courseId, node.getNodeId(), nodePosition, studyData, "offline");
        }
    }

    /**
     * 提交离线进度
     */
    public void postOfflineUserStudyData(final String courseId, final String nodeId, String Data, final NodeSaveDao nodeSaveDao) {
        String url = "https://study.example/api/mobile/SyncUserStudyData?";
        JSONObject jsonObject = new JSONObject();
        try {
            // Data is the array string stored by saveJYAiccProgress; if it does not parse, the
            // exception is printed and an empty object {} is sent.
            JSONArray jsonArray = new JSONArray(Data);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url)
                        .addParamJson(jsonObject.toString())
                        .addHeads(heads)
                        .setRequestType(1)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        LogUtils.e("postOfflineUserStudyData", result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                        } else if ("1".equals(type)) {
                            // Acceptance removes the stored row through the nodeSaveDao passed in,
                            // not the field; any other outcome leaves the row for another attempt.
                            nodeSaveDao.deleteofflineInfo(courseId, nodeId);
                        } else {
                            ToastUtil.showToast("进度提交失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("postOfflineUserStudyData", result);
                    }
                });
    }

    /**
     * Sends the device identifier from ImeiUtils as Mac. Because the request is asynchronous, the
     * returned value is whatever loginStatus holds when the method returns: the result of an
     * earlier check whose reply has arrived, or null if none has.
     */
    public String CheckLoginStatus() {
        String url = "https://study.example/api/mobile/CheckLoginStatus?";
        Map<String, String> map = new HashMap<>();
        map.put("Mac", ImeiUtils.getImei());
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder()
                                .setUrl(url)
                                .addParams(map)
                                .addHeads(heads)
                                .setRequestType(1)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(mContext);
                                } else {
                                    JSONObject data = jsonObject.getJSONObject("Data");
                                    // A missing OnlineFlag reads as false, which gives offline.
                                    boolean onlineFlag = data.optBoolean("OnlineFlag");
                                    if (onlineFlag) {
                                        result = "online";
                                    } else {
                                        result = "offline";
                                    }
                                    loginStatus = result;
                                    LogUtils.e("CheckLoginStatus", result);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                LogUtils.e("CheckLoginStatus", result);
                            }
                        });

        return loginStatus;
    }

    /**
     * Asks the server to end the session for this device's Mac; the reply is only logged, and no
     * local state is cleared here.
     */
    public void LoginOut() {
        String url = "https://study.example/api/mobile/LoginOut?";
        Map<String, String> map = new HashMap<>();
        map.put("Mac", ImeiUtils.getImei());
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder()
                                .setUrl(url)
                                .addParams(map)
                                .addHeads(heads)
                                .setRequestType(1)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String result = info.getRetDetail();
                                LogUtils.e("LoginOut", result);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                LogUtils.e("LoginOut", result);
                            }
                        });
    }
}
