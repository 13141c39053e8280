/*
 * Fetches course data from the mobile portal API and hands the parsed results to a
 * ChnnelCallBack.CourseCallBack given at construction. Each method builds a parameter map and a
 * header map that carries the user's sign under ASPXAUTH, then sends an asynchronous request
 * through OkHttpUtil. In the success callback it reads the JSON envelope: a Type of "401" opens
 * the login-out dialog with the stored Context, and any other Type has its Data parsed into beans
 * for the matching callback method. Only the channel and course-list requests show a toast on
 * failure; the update and detail requests just log failures.
 */
package com.sytanix.zhongshanqmxs.present;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.bean.CourseChannelBean;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;
import com.sytanix.zhongshanqmxs.utils.ToastUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePresenter {
    private String userid;
    private String password;
    private Context context;
    private ChnnelCallBack.CourseCallBack callBack;

    /**
     * Both arguments are kept for the life of the presenter: the callback receives every parsed
     * result, and the Context is used only to show the login-out dialog.
     */
    public CoursePresenter(ChnnelCallBack.CourseCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }


    /**
     * 获取课程频道列表
     */
    public void getCourseChannelList(

    ) {
        String url = "https://portal.example/api/mobile/GetChannelInfoList?";
        Map<String, String> params = new HashMap<>();
        // The fixed pair ParentId "0" and an empty ParentCode is the only filter sent;
        // InformationPresenter sends the same pair for article channels.
        params.put("ParentId", "0");
        params.put("ParentCode", "");

        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns the sign into a String, so a null sign would go out as the
        // text "null".
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        // The result comes back through the Callback below, not as a return value, so callers must
        // wait for responseCourseChannelList.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(params).build(), new Callback() {

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast("获取课程频道失败");
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                // getRetDetail gives the response body, and new JSONObject throws JSONException if
                // that body is not JSON, so the exception leaves onSuccess.
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                // optString returns an empty string when Type is absent, so a missing Type falls
                // through to the parsing branch.
                if ("401".equals(type)) {

                    DialogShowUtils.showLoginOutDialog(context);
                } else {
                    // getJSONObject and getJSONArray throw JSONException if Data or List is
                    // missing, and the callback is then never reached.
                    JSONObject data = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = data.getJSONArray("List");
                    List<CourseChannelBean> courseChannelList = JsonUitl.stringToList(jsonArray.toString(), CourseChannelBean.class);
                    callBack.responseCourseChannelList(courseChannelList);

                }


            }

        });
    }


    /**
     * 获取课程列表
     *
     * @param teacherName     教师名称
     * @param channelId       课程频道id
     * @param ChannelCode     频道编码
     * @param keyword         关键字
     * @param Sort            排序字段
     * @param order           desc/asc
     * @param page            页码
     * @param Rows            每页条数
     */

    public void getCourseInfoList(
            String teacherName,
            String channelId,
            String ChannelCode,
            String keyword,
            String Sort,
            String order,
            int page,
            int Rows

    ) {
        String url = "https://portal.example/api/mobile/GetCourseInfoList?";
        Map<String, String> params = new HashMap<>();
        params.put("TeacherName", teacherName);
        params.put("ChannelId", channelId);
        params.put("ChannelCode", ChannelCode);
        params.put("Keyword", keyword);
        params.put("Sort", Sort);
        params.put("Order", order);
        // Page and Rows are sent as decimal strings; for example, page 2 with Rows 10 becomes "2"
        // and "10".
        params.put("Page", page + "");
        params.put("Rows", Rows + "");
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(params).build(), new Callback() {

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // The response detail is logged after the toast so the cause of the failure can be
                // traced.
                ToastUtil.showToast("获取课程列表失败");
                LogUtils.e("-----------------------", result);


            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {

                    DialogShowUtils.showLoginOutDialog(context);
                } else {

                    JSONObject data = jsonObject.getJSONObject("Data");
                    // The raw List array is logged before Gson parses it.
                    LogUtils.e("jsonArray", data.optJSONArray("List").toString() + "");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds CourseInfo objects instead of generic maps.
                    Type listType = new TypeToken<List<CourseInfo>>() {
                    }.getType();
                    List<CourseInfo> courseInfoBeen = gson.fromJson(data.get("List").toString(), listType);
                    callBack.responseCourseInfoList(courseInfoBeen);
                    LogUtils.e("-----------------------", result);
                }
            }

        });
    }

    /**
     * 更新用户课程
     */
    public void UpdateUserCourse(
            String CourseId,
            String addAndDel) {
        // This request has no 401 check and no callback. Both outcomes are only logged, so the
        // caller never learns whether the add or delete took effect.
        String url = "https://portal.example/api/mobile/UpdateUserCourse?";
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", CourseId);
        params.put("addAndDel", addAndDel);


        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl(url)
                        .addHeads(map)
                        .addParams(params)
                        .setRequestType(1)
                        .build()
                , new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();

                        LogUtils.e("UpdateUserCourse", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();


                        LogUtils.e("UpdateUserCourse", result);

                    }
                });
    }

    /**
     * Loads one course, with courseId sent as the Id parameter, and passes the Data object, parsed
     * as a single CourseInfo, to onCourseDetail.
     */
    public void GetCourseDetail(
            String courseId) {
        String url = "https://portal.example/api/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", courseId);


        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(this).doAsync(
                HttpInfo.Builder().setUrl(url)
                        .addParams(params)
                        .addHeads(map)
                        .setRequestType(1)
                        .build()
                , new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();

                        LogUtils.e("GetCourseDetail", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {

                            DialogShowUtils.showLoginOutDialog(context);
                        } else {

                            JSONObject data = jsonObject.getJSONObject("Data");
                            // Data is a single object here rather than a List array, so
                            // stringToObject is used instead of stringToList.
                            CourseInfo courseInfo = JsonUitl.stringToObject(data.toString()
                                    , CourseInfo.class);
                            callBack.onCourseDetail(courseInfo);


                            LogUtils.e("GetCourseDetail", result);
                        }
                    }
                });
    }
}
