/*
 * Searches e-books by name and shows the results in a three-column grid. The search button calls
 * searchBook, which posts the user's sign as a header plus fixed paging values and the typed name
 * to the book list URL. On success a "401" Type opens the logged-out dialog; any other reply has
 * Data.List parsed into BookInfo items that replace the grid. A failure shows the reply detail as
 * a toast.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.adapter.BookItemAdapter;
import com.sytanix.zhongshanqmxs.bean.BookInfo;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索（SRARCH_TYPE 说明从哪里打开；电子书列表打开时按书名搜电子书）
 */
public class SearchActivity extends BaseActivity {

    private EditText searchEt;
    private BookItemAdapter bookItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchEt = (EditText) findViewById(R.id.searchEt);
        RecyclerView searchRv = (RecyclerView) findViewById(R.id.searchRv);
        // Three spans per row; the footer row that BookItemAdapter always adds takes one cell like
        // any book.
        searchRv.setLayoutManager(new GridLayoutManager(this, 3));
        bookItemAdapter = new BookItemAdapter(this);
        searchRv.setAdapter(bookItemAdapter);
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBook();
            }
        });
        MyApplication.activityList.add(this);
    }

    public void searchBook() {
        Map<String, String> heads = new HashMap<>();
        // Concatenating with "" turns a null sign into the text "null" instead of a null header
        // value.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> params = new HashMap<>();
        // Only page 1 with 10 rows is requested, across book type "0"; this screen never asks for
        // later pages.
        params.put("bookTypeId", "0");
        params.put("pageCount", "10");
        params.put("page", "1");
        // The text is sent as typed, so an empty field still makes a request.
        params.put("bookName", searchEt.getText().toString());

        OkHttpUtil.Builder().
                build(this).
                doPostAsync(HttpInfo.Builder().setUrl(UrlConfigs.GET_BOOK_LIST).addHeads(heads).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("searchBook", result);
                        JSONObject jsonObject = new JSONObject(result);
                        // optString gives "" when Type is missing, so only an explicit "401" opens
                        // the dialog.
                        if ("401".equals(jsonObject.optString("Type"))) {
                            DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                            return;
                        }
                        // getJSONObject and getJSONArray throw when Data or List is missing, and
                        // that exception leaves onSuccess before the grid changes.
                        List<BookInfo> bookLists = JsonUitl.stringToList(jsonObject.getJSONObject("Data").getJSONArray("List").toString(), BookInfo.class);
                        // AddHeaderItem clears the old items first, so each search shows only its
                        // own results.
                        bookItemAdapter.AddHeaderItem(bookLists);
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
