/*
 * Shows a paged three-column grid of books fetched from the server, filtered by a category picked
 * from a tree in a left sliding menu. onCreate wires the views and listeners, then starts two
 * independent async POSTs: one page of books and the category list. Two fields drive getBookList.
 * mCurrentChannelID picks the category, and currentPage picks the page: a refresh or category
 * click resets it to 1, scrolling to the end adds 1, and a failed later page takes it back. The
 * category response is turned into a tree at most three levels deep, whose adapter reports clicks
 * back through onChannelClick.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.UrlConfigs;
import com.sytanix.zhongshanqmxs.adapter.BookItemAdapter;
import com.sytanix.zhongshanqmxs.bean.BookChannelBean;
import com.sytanix.zhongshanqmxs.bean.BookInfo;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.treeview.MyNodeViewFactory;
import com.sytanix.zhongshanqmxs.treeview.TreeNode;
import com.sytanix.zhongshanqmxs.treeview.TreeView;
import com.sytanix.zhongshanqmxs.treeview.TreeViewAdapter;
import com.sytanix.zhongshanqmxs.utils.DialogShowUtils;
import com.sytanix.zhongshanqmxs.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tree callback so the TreeViewAdapter built in parseData, which receives this
 * activity, can call onChannelClick.
 */
public class BookListActivity extends BaseActivity implements ChnnelCallBack.TreeViewCallBack {

    private RelativeLayout backRat, searchBookRat;
    private ImageButton menuRat;
    private SlidingMenu mLeftMenu;
    private RecyclerView bookRv;
    private BookItemAdapter bookItemAdapter;
    private SwipeRefreshLayout bookSrlt;
    /**
     * Starts at 0, so the first request sends bookTypeId=0 before any category is picked.
     */
    private int mCurrentChannelID = 0;

    private ImageView noDataIv;
    /**
     * One-based page number. A response for page 1 goes to AddHeaderItem, and any later page goes
     * to AddFooterItem.
     */
    private int currentPage = 1;

    private RecyclerView left_rlv;
    private SwipeRefreshLayout book_leftSrlt;
    private TreeViewAdapter adapter;
    /**
     * Scratch references reused while parseData builds the tree. After it runs they hold only the
     * last nodes created.
     */
    private TreeNode treeNode;
    private TreeNode treeNode1;
    private TreeNode treeNode2;
    private TreeView treeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        // Order matters: initPullRefresh, initLoadMore and initListener read bookSrlt, bookRv and
        // the buttons found in initViews. initPullRefresh also needs book_leftSrlt from
        // initSlidingMenu, so calling them in another order would hit null fields.
        initViews();
        initSlidingMenu();
        initPullRefresh();
        initLoadMore();
        initListener();
        loadData();
        // Registers this activity in the shared list; onDestroy removes it again.
        MyApplication.activityList.add(this);
    }

    public void initViews() {
        noDataIv = (ImageView) findViewById(R.id.booknoDataIv);
        backRat = (RelativeLayout) findViewById(R.id.bookBackRat);
        menuRat = (ImageButton) findViewById(R.id.menuRat);
        bookRv = (RecyclerView) findViewById(R.id.bookRv);
        searchBookRat = (RelativeLayout) findViewById(R.id.searchBookRat);
        bookSrlt = (SwipeRefreshLayout) findViewById(R.id.bookSrlt);
        bookSrlt.setColorSchemeColors(Color.RED);


        // GridLayoutManager extends LinearLayoutManager, which is what lets onScrolled cast the
        // layout manager and call findLastVisibleItemPosition.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        bookRv.setLayoutManager(gridLayoutManager);
        bookItemAdapter = new BookItemAdapter(this);
        bookRv.setAdapter(bookItemAdapter);

        // Posted to the view's queue, so the spinner is switched on after onCreate returns. It
        // stays on until the first getBookList callback turns it off.
        bookSrlt.post(new Runnable() {
            @Override
            public void run() {
                bookSrlt.setRefreshing(true);
            }
        });
    }

    /**
     * The two requests are independent, and their callbacks may arrive in either order.
     */
    public void loadData() {
        getBookList();
        getBookChannelList();
    }

    /** 初始化左侧菜单 */
    public void initSlidingMenu() {
        mLeftMenu = (SlidingMenu) findViewById(R.id.book_slidingmenulayout);
        mLeftMenu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        mLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mLeftMenu.setShadowDrawable(R.drawable.shadow);
        mLeftMenu.setMenu(R.layout.book_leftmenu);

        left_rlv = (RecyclerView) findViewById(R.id.book_leftrcyView);
        book_leftSrlt = (SwipeRefreshLayout) findViewById(R.id.book_leftSrlt);
        book_leftSrlt.setColorSchemeColors(Color.RED);

    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menuRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLeftMenu.toggle();
            }
        });



        searchBookRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BookListActivity.this,SearchActivity.class);
                intent.putExtra("SRARCH_TYPE","bookList");
                startActivity(intent);
            }
        });
    }

    public void initPullRefresh() {
        bookSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the page is reset to 1, so the response goes through
                // AddHeaderItem instead of being appended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getBookList();
                    }
                }, 500);
            }
        });

        book_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refetches the categories. On success parseData builds a new tree and
                        // adapter.
                        getBookChannelList();
                    }
                }, 500);
            }
        });
    }

    public void initLoadMore() {
        bookRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                 // Asks for the next page only when scrolling has stopped, the last adapter
                 // position is visible and no refresh is running. The code counts getItemCount() -
                 // 1 as the number of books, so with 10 books the item count is 11 and this fires
                 // when lastVisibleItem is 10.
                 if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == bookItemAdapter.getItemCount() && !bookSrlt.isRefreshing()) {
                    // 加载更多状态
                    bookItemAdapter.changeMoreStatus(BookItemAdapter.PULLUP_LOAD_MORE);
                         currentPage+=1;
                        getBookList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Updated on every scroll step and read when the state turns idle.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onChannelClick(TreeNode node) {
        // A null node is ignored, leaving the category and page unchanged.
        if (node != null) {
            LogUtils.e("onChannelClick", node.getValue() +"--"+ node.getChildren());
            mCurrentChannelID = node.getChannelId();
            currentPage = 1;
            getBookList();

           // The list reloads for any clicked node, but only a node without children closes the
           // menu and shows the spinner. A parent node leaves the menu open.
           if (!node.hasChild()) {
               mLeftMenu.toggle();
               bookSrlt.setRefreshing(true);
           }
        }
    }

    public void getBookList(){
        String url = UrlConfigs.GET_BOOK_LIST;
        Map<String, String> heads = new HashMap<>();
        // String concatenation turns a null sign into the text "null" rather than omitting the
        // header.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> params = new HashMap<>();
        params.put("bookTypeId", mCurrentChannelID + "");
        // Page size is fixed at 10 per request.
        params.put("pageCount", "10");
        params.put("page", "" + currentPage);

        OkHttpUtil.Builder().
                build(this).
                doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        bookSrlt.setRefreshing(false);
                        String  result =info.getRetDetail();
                        LogUtils.e("getBookList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type=jsonObject.optString("Type");
                        // A "401" Type shows the logged-out dialog and returns before the list,
                        // paging status or empty view are touched.
                        if("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(BookListActivity.this);
                            return;
                        }
                        // getJSONObject and getJSONArray throw JSONException if Data or List is
                        // missing. onSuccess declares throws Exception, so that error leaves this
                        // handler.
                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                        List<BookInfo> bookLists = JsonUitl.stringToList(jsonArray.toString(), BookInfo.class);
                        if (currentPage == 1) {
                            bookSrlt.setRefreshing(false);
                            bookItemAdapter.AddHeaderItem(bookLists);
                        }else {
                            bookItemAdapter.AddFooterItem(bookLists);
                            // An empty later page briefly sets NO_LOAD_MORE and shows a toast. The
                            // line after this block recomputes the status from the counts anyway.
                            if (bookLists.size() == 0) {
                                // 没有更多数据状态
                                bookItemAdapter.changeMoreStatus(BookItemAdapter.NO_LOAD_MORE);
                                showToast("数据已加载完毕");
                            }
                        }
                        // Compares the books shown with the server's TotalCount. For example, 20
                        // books (item count 21) against a total of 25 keeps PULLUP_LOAD_MORE, and
                        // 25 shown switches to NO_LOAD_MORE. A missing TotalCount reads as 0
                        // through optInt, which gives NO_LOAD_MORE.
                        bookItemAdapter.changeMoreStatus(bookItemAdapter.getItemCount() - 1 < jsonObject.getJSONObject("Data").optInt("TotalCount") ? BookItemAdapter.PULLUP_LOAD_MORE : BookItemAdapter.NO_LOAD_MORE);
                        setEmptyNoData(bookRv, noDataIv, bookItemAdapter.getItemCount() - 1);

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        bookSrlt.setRefreshing(false);
                        // Undoes the increment from initLoadMore so the next scroll to the end
                        // asks for the same page again. Page 1 is never taken below 1.
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                        showToast(info.getRetDetail());
                        setEmptyNoData(bookRv, noDataIv, bookItemAdapter.getItemCount() - 1);

                    }
                });
    }

    public void getBookChannelList(){
        String url = UrlConfigs.GET_BOOK_SORT;
        Map<String, String> params = new HashMap<>();
        // ParentId "0" with an empty ParentCode asks for categories from the top of the hierarchy.
        params.put("ParentId", "0");
        params.put("ParentCode", "");
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder().
                build(this).
                doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failure only stops the left spinner. Any tree already built stays in
                        // place.
                        if (book_leftSrlt.isRefreshing()) {
                            book_leftSrlt.setRefreshing(false);
                        }
                    }
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {

                        if (book_leftSrlt.isRefreshing()) {
                            book_leftSrlt.setRefreshing(false);
                        }
                        String  result =info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type=jsonObject.optString("Type");
                        if("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(BookListActivity.this);
                            return;
                        }
                        // Here Data is an array, whereas the book list response nests an object
                        // holding List.
                        JSONArray dataArr = jsonObject.getJSONArray("Data");
                        List<BookChannelBean> list = JsonUitl.stringToList(dataArr.toString(), BookChannelBean.class);
                        BookChannelBean bcb=new BookChannelBean(0,"全部",-1);
                        // The "全部" entry is put at index 0. If it qualifies as top level in
                        // parseData, it becomes the first node.
                        list.add(0,bcb);
                        // 解析树状结构的数据
                        parseData(list);
                    }
                });


    }
    /*
     * 解析树状结构的数据源
     */
    private void parseData(List<BookChannelBean> list) {
        // Entries with parentId -1 become level-0 nodes. Entries whose parentId equals a level-0
        // id become level 1, and entries under a level-1 id become level 2. For example, with A(3,
        // parent -1), B(7, parent 3), C(9, parent 7) and D(12, parent 9), the tree is A > B > C
        // and D never appears. An entry whose parent is absent is also dropped. Each level rescans
        // the whole list, so the work grows with the cube of the list size.
        TreeNode root = TreeNode.root();
        for (int i = 0; i < list.size(); i++) {

            BookChannelBean bookChannelInfo= list.get(i);
            if (-1 == bookChannelInfo.getParentId()){
                treeNode = new TreeNode(bookChannelInfo.getBookTypeName());
                treeNode.setChannelId(bookChannelInfo.getBookTypeId());
                treeNode.setLevel(0); // 根节点的level=0
                for (int j = 0; j < list.size(); j++){
                    int channel_id = bookChannelInfo.getBookTypeId();
                    BookChannelBean bookChannelInfo2 = list.get(j);
                    if (bookChannelInfo2.getParentId() == channel_id ){
                        treeNode1 = new TreeNode(bookChannelInfo2.getBookTypeName());
                        treeNode1.setChannelId(bookChannelInfo2.getBookTypeId());
                        treeNode1.setLevel(1);
                        // 循环出来所有要插入的三级分类
                        for (int k = 0; k < list.size(); k++){
                            int channel_id2 = bookChannelInfo2.getBookTypeId();
                            BookChannelBean bookChannelInfo3 = list.get(k);
                            if (bookChannelInfo3.getParentId() == channel_id2){
                                treeNode2 = new TreeNode(bookChannelInfo3.getBookTypeName());
                                treeNode2.setLevel(2);
                                treeNode2.setChannelId(bookChannelInfo3.getBookTypeId());
                                treeNode1.addChild(treeNode2);
                            }
                        }
                        treeNode.addChild(treeNode1);
                    }
                }
                root.addChild(treeNode);
                Log.e("root", treeNode.getValue().toString());
            }
        }
        MyNodeViewFactory myNodeViewFactory = new MyNodeViewFactory();
        // Each call builds a new TreeView and adapter from scratch and replaces whatever the
        // RecyclerView held.
        treeView = new TreeView(root, this, myNodeViewFactory);
        left_rlv.setMotionEventSplittingEnabled(false); //取消多指操作
        left_rlv.setLayoutManager(new LinearLayoutManager(this));
        // Passing this activity as the callback is what routes node clicks to onChannelClick.
        adapter = new TreeViewAdapter(this, root, myNodeViewFactory, this);
        adapter.setTreeView(treeView);
        left_rlv.setAdapter(adapter);
    }

    /**
     * 检查是否显示数据
     *
     * @param recyclerView 控件
     * @param noDataIv     没有数据图片
     * @param count        当前数据条目
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView noDataIv, int count) {
        // Only exactly 0 shows the empty image. Any other count, including -1 from an adapter with
        // no items, keeps the list visible.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
