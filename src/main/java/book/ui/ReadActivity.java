/*
 * Shows one book's title and author and loads its chapter names from the server. A caller opens it
 * through startActivity with a RecommendBooks object. onCreate reads that object back, fills the
 * two text views and attaches an empty adapter before starting the chapter request, so the adapter
 * already exists when the request's callback fires. Each successful response replaces the
 * adapter's whole contents with the chapter names. The activity adds itself to the shared
 * open-activity list on create and removes itself on destroy.
 */
package book.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import book.bean.Recommend;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阅读：书名、作者和章节目录
 */
public class ReadActivity extends BaseActivity {
    private static final String INTENT_BEAN = "recommendBooksBean";
    private static final String INTENT_SD = "isFromSD";

    private Recommend.RecommendBooks recommendBooks;
    private ArrayAdapter<String> chapterAdapter;

    /**
     * The book travels as a Serializable extra, which is why RecommendBooks implements
     * Serializable; onCreate reads it back under the same key.
     */
    public static void startActivity(Context context, Recommend.RecommendBooks recommendBooks, boolean isFromSD) {
        context.startActivity(new Intent(context, ReadActivity.class)
                .putExtra(INTENT_BEAN, recommendBooks)
                .putExtra(INTENT_SD, isFromSD));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        // The extra must be present, because the next two lines read its fields directly.
        recommendBooks = (Recommend.RecommendBooks) getIntent().getSerializableExtra(INTENT_BEAN);
        ((TextView) findViewById(R.id.readTitleTv)).setText(recommendBooks.title);
        ((TextView) findViewById(R.id.readAuthorTv)).setText(recommendBooks.author);
        chapterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.readChapterLv)).setAdapter(chapterAdapter);
        // Called only after the adapter is attached, since the response callback writes into
        // chapterAdapter.
        getChapterList();
        MyApplication.activityList.add(this);
    }

    /** 获取章节目录 */
    public void getChapterList() {
        Map<String, String> heads = new HashMap<>();
        // The sign saved at login goes in the ASPXAUTH header; concatenating with "" turns a null
        // sign into the text "null" instead of throwing.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("BookId", recommendBooks._id);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.GET_BOOK_CHAPTER)
                .addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                LogUtils.e("getChapterList", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                // Type "401" means the session is no longer accepted: the logout dialog is shown
                // and the current chapter list is left as it was.
                if ("401".equals(jsonObject.optString("Type"))) {
                    DialogShowUtils.showLoginOutDialog(ReadActivity.this);
                    return;
                }
                // getJSONObject and getJSONArray throw when Data or List is missing, while
                // optString gives an empty name for an item without ChapterName.
                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                List<String> chapters = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    chapters.add(jsonArray.getJSONObject(i).optString("ChapterName"));
                }
                // The adapter is cleared before adding, so a repeated request replaces the list
                // instead of appending to it.
                chapterAdapter.clear();
                chapterAdapter.addAll(chapters);
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
