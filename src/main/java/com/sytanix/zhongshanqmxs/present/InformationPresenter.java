/*
 * Loads the article channel list from the mobile portal API for an InformationCallBack supplied at
 * construction. It follows the same path as the course channel request: ParentId "0" with an empty
 * ParentCode, the user's sign as the ASPXAUTH header, and an asynchronous POST through OkHttpUtil.
 * On success, a Type of "401" opens the login-out dialog, and any other Type has its Data.List
 * array parsed into InformaticaChannelBean objects for responseInformationChannelList.
 */
package com.sytanix.zhongshanqmxs.present;

import android.content.Context;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.bean.InformaticaChannelBean;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationPresenter {


    private String userid;
    private String password;
    private Context context;
    private ChnnelCallBack.InformationCallBack callBack;

    /**
     * The Context is used only to show the login-out dialog; the callback receives the parsed
     * channel list.
     */
    public InformationPresenter(ChnnelCallBack.InformationCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }


    public void getInformationChannelList(

    ) {
        String url = "https://portal.example/api/mobile/GetArticleChannelInfoList?";
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", "0");
        params.put("ParentCode", "");
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" sends a null sign as the text "null".
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(params).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Failures are only logged, with no toast and no callback, so the caller's screen
                // gets no signal.
                String result = info.getRetDetail();
                LogUtils.e("getInformationChannelList", result);

            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                // optString yields an empty string when Type is missing, which goes to the parsing
                // branch.
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {

                    DialogShowUtils.showLoginOutDialog(context);
                } else {

                    JSONObject data = jsonObject.getJSONObject("Data");
                    // A missing Data or List makes getJSONObject or getJSONArray throw
                    // JSONException before the callback runs.
                    JSONArray jsonArray = data.getJSONArray("List");
                    List<InformaticaChannelBean> channelList = JsonUitl.stringToList(jsonArray.toString(), InformaticaChannelBean.class);
                    callBack.responseInformationChannelList(channelList);
                    LogUtils.e("getInformationChannelList", result);
                }

            }

        });
    }


}
