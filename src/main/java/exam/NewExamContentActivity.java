/*
 * Runs one exam screen. It loads the questions for the exam id in the ExamId extra, shows one
 * inflated page per question in a ViewPager, and submits the answer records when the submit button
 * is tapped. Both requests are asynchronous posts that send the user's sign in an ASPXAUTH header
 * and branch on the reply's Type field. On each successful load, showQuestions rebuilds
 * questionInfos with one record per question, in question order, and passes the pages and
 * questions to NewExamSubmitAdapter. updateUserExam then sends that list as JSON.
 */
package exam;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.bean.SaveQuestionInfo;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import exam.bean.AnSwerInfo;

/**
 * 考试答题：每道题一页，作答记录在 questionInfos（与题目同序）
 */
public class NewExamContentActivity extends BaseActivity {

    /**
     * Rebuilt on every successful load. Before the first load it is empty, so a submit at that
     * point sends an empty JSON array.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exam_content);
        viewPager = (ViewPager) findViewById(R.id.vp_exam);
        findViewById(R.id.btn_exam_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the intent when the button is tapped; it is the same extra
                // that the load uses.
                updateUserExam(getIntent().getStringExtra("ExamId"));
            }
        });
        // Added to the application-wide activity list here and removed in onDestroy, so these two
        // calls must stay paired.
        MyApplication.activityList.add(this);
        getExam(getIntent().getStringExtra("ExamId"));
    }

    private void getExam(String examId) {
        Map<String, String> heads = new HashMap<>();
        // The concatenation with an empty string turns a null sign or exam id into the text null
        // rather than throwing.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ExamId", "" + examId);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.GET_EXAM)
                .addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                LogUtils.e("GetExam", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String type = jsonObject.optString("Type");
                // Type "401" opens the logged-out dialog, "1" shows the questions, and any other
                // value only toasts the server's Message.
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(NewExamContentActivity.this);
                } else if ("1".equals(type)) {
                    // Data must be a JSON array here, because getJSONArray throws inside onSuccess
                    // otherwise.
                    showQuestions(JsonUitl.stringToList(jsonObject.getJSONArray("Data").toString(), AnSwerInfo.class));
                } else {
                    showToast(jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });
    }

    /** 交卷：作答以 JSON 放在 QuestionInfos 里 */
    private void updateUserExam(String examId) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ExamId", "" + examId);
        // Serialised when submit is tapped, so it carries whatever the records hold at that
        // moment.
        params.put("QuestionInfos", new Gson().toJson(questionInfos));
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.UPDATE_USER_EXAM)
                .addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                LogUtils.e("UpdateUserExam", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(NewExamContentActivity.this);
                    // Returning here skips the toast, so a 401 reply shows only the dialog.
                    return;
                }
                showToast(jsonObject.optString("Message"));
                // The message is toasted for every non-401 reply, but only Type "1" closes the
                // screen; other types leave the exam open.
                if ("1".equals(type)) {
                    finish();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });
    }

    private void showQuestions(List<AnSwerInfo> questions) {
        List<View> views = new ArrayList<>();
        // Cleared first so that a repeated load does not append a second set of records after the
        // first.
        questionInfos.clear();
        for (AnSwerInfo question : questions) {
            views.add(View.inflate(this, R.layout.item_exam_question, null));
            // Each record takes the question's id, type and name plus an empty string as its last
            // argument, so record i always belongs to page i.
            questionInfos.add(new SaveQuestionInfo(question.getQuestionId(), question.getQuestionType(), question.getQuestionName(), ""));
        }
        viewPager.setAdapter(new NewExamSubmitAdapter(this, views, questions));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
