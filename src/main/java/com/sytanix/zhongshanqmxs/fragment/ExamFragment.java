/*
 * Lists exams by name and opens NewExamContentActivity with the chosen exam's ExamId. The list is
 * fetched once the activity has been created, by an asynchronous POST that carries the login sign
 * in the ASPXAUTH header. The Type field of the JSON reply decides the outcome: "401" shows the
 * re-login dialog, "1" parses Data into ExamInfo objects, and any other value shows Message.
 * examList and examNames are kept in step by position, so the index of the clicked row picks the
 * matching exam.
 */
package com.sytanix.zhongshanqmxs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;
import com.sytanix.zhongshanqmxs.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import exam.NewExamContentActivity;
import exam.bean.ExamInfo;

/**
 * 考试列表，点击进入答题
 */
public class ExamFragment extends Fragment {
    private ListView examLv;
    private List<ExamInfo> examList = new ArrayList<>();
    private List<String> examNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam, container, false);
        examLv = (ListView) view.findViewById(R.id.examLv);
        // The adapter wraps examNames itself, so that list is changed in place rather than
        // replaced.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, examNames);
        examLv.setAdapter(adapter);
        examLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewExamContentActivity.class);
                // position indexes examList directly; this holds because examNames is rebuilt from
                // examList in the same order.
                intent.putExtra("ExamId", examList.get(position).getExamId());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter the reply updates already exists.
        getExamList();
    }

    public void getExamList() {
        Map<String, String> heads = new HashMap<>();
        // String concatenation turns a null sign into the text "null" instead of putting null in
        // the header map.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.GET_EXAM_LIST)
                .addHeads(heads).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                LogUtils.e("GetExamList", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else if ("1".equals(type)) {
                    // examList is replaced with a new list, while examNames is cleared and
                    // refilled, because only examNames is shared with the adapter.
                    examList = JsonUitl.stringToList(jsonObject.getJSONArray("Data").toString(), ExamInfo.class);
                    examNames.clear();
                    for (ExamInfo examInfo : examList) {
                        examNames.add(examInfo.getExamName());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // optString yields an empty string when Message is absent.
                    ToastUtil.showToast(jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Shows the failure detail from the request info as a toast.
                ToastUtil.showToast(info.getRetDetail());
            }
        });
    }
}
