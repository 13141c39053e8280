/*
 * Fills a RecyclerView with message rows followed by a single load-more footer row, and sends a
 * tapped row either to an article screen or, for courses, to a network lookup that then opens a
 * player. getItemCount reports the list size plus one, and getItemViewType marks the last position
 * as the footer, so onCreateViewHolder and onBindViewHolder choose layout and binding by that
 * type. The footer's text and visibility follow mLoadMoreStatus, which changeMoreStatus sets
 * before redrawing. AddHeaderItem replaces the list contents, AddFooterItem appends, and both
 * refresh every row.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.activity.ArticleDetialActivity;
import com.sytanix.zhongshanqmxs.activity.PlayH5Activity;
import com.sytanix.zhongshanqmxs.activity.PlayVideoActivity;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.bean.MessageContentBean;
import com.sytanix.zhongshanqmxs.bean.User;
import com.sytanix.zhongshanqmxs.utils.LogUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns one of these and onCreateViewHolder inflates the
     * matching layout.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Footer states passed to changeMoreStatus and switched on in onBindViewHolder; the switch has
     * no default, so any other value leaves the footer as it was last bound.
     */
    public final static int PULLUP_LOAD_MORE = 0; // 上拉加载更多
    public final static int LOADING_MORE = 1;  // 正在加载中
    public final static int NO_LOAD_MORE = 2;  // 已加载完成
    /**
     * Starting at PULLUP_LOAD_MORE means the footer shows the pull-up prompt on the first bind.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    List<MessageContentBean> mDatas = new ArrayList<>();


    /**
     * The caller's list reference is kept as is, so AddHeaderItem and AddFooterItem change that
     * same list object.
     */
    public MessageAdapter(Context context, List<MessageContentBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Expects the year-month-day hour:minute:second form; any other text throws ParseException,
     * which onBindViewHolder catches.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return dateFormat.parse(dateString);
    }


    /**
     * Any viewType other than TYPE_ITEM or TYPE_FOOTER falls through and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        if (viewType == TYPE_ITEM) {
            itemView = inflater.inflate(R.layout.message_adapter, parent, false);
            holder = new ItemViewHolder(itemView);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            itemView = inflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
            return holder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Item positions index mDatas directly; this works because the footer is always the last
        // position, so every item position is below mDatas.size().
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final MessageContentBean messageContentBean = mDatas.get(position);
            itemViewHolder.message_title.setText(messageContentBean.getTitle());

            // Course rows show the video icon and Notice rows hide it; a row of any other type
            // keeps the visibility the recycled holder had.
            if ("Course".equals(messageContentBean.getType())) {
                itemViewHolder.message_video.setVisibility(View.VISIBLE);
            } else if ("Notice".equals(messageContentBean.getType())) {
                itemViewHolder.message_video.setVisibility(View.GONE);
            }
            //解析服务器返回的时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            // Reformats the creation time to year.month.day; if parsing fails the trace is printed
            // and the date view keeps its recycled text.
            try {
                Date date = getDateWithDateString(messageContentBean.getCreatedate());
                itemViewHolder.message_date.setText(sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The listener captures this row's bean: a Notice opens ArticleDetialActivity with a
            // content URL built from the id and a fixed title, while a Course first fetches its
            // details through GetCourseDetail.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageContentBean.getType().equals("Notice")) {
                        Intent intentInfo = new Intent(context, ArticleDetialActivity.class);
                        intentInfo.putExtra("URL", "https://courses.example/api/mobile/GetNoticeInfoContent?id=" + messageContentBean.getId());
                        intentInfo.putExtra("Title", "消息详情");
                        context.startActivity(intentInfo);
                    } else if (messageContentBean.getType().equals("Course")) {
                        // Concatenating with "" turns the id into the String that GetCourseDetail
                        // expects.
                        GetCourseDetail("" + messageContentBean.getId());
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    // 隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }

    }


    @Override
    public int getItemViewType(int position) {

        // With n messages the count is n + 1, so position n is the footer; with an empty list
        // position 0 is the footer.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;

    }

    /**
     * 添加顶部数据
     */
    public void AddHeaderItem(List<MessageContentBean> items) {
        // Clearing before inserting at index 0 makes this a full replacement of the contents, not
        // a prepend.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * 添加底部数据
     */
    public void AddFooterItem(List<MessageContentBean> items) {
        // Appending at the end keeps the footer last, since the footer's position is derived from
        // the list size.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * 更新加载更多状态
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer row.
        return mDatas.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView message_title;
        TextView message_date;
        ImageView message_video;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            message_title = (TextView) itemView.findViewById(R.id.message_title);
            message_date = (TextView) itemView.findViewById(R.id.message_date);
            message_video = (ImageView) itemView.findViewById(R.id.message_video);

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {


        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }


    /**
     * Chooses a player by course type: Mp4 and JYAicc open PlayVideoActivity with the course id;
     * h5 opens PlayH5Activity with a URL and the id; any other type opens nothing.
     */
    private void toplayVideo(CourseInfo courseinfo) {
        String courseType = courseinfo.getCourseType();
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(context, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseinfo.getCourseId());
            context.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(context, PlayH5Activity.class);

            // A URL already starting with "http" is passed unchanged; a relative one such as
            // "course/index.html" gets the site base prefixed.
            if (courseinfo.getOnlineUrl().startsWith("http")) {
                intent.putExtra("url", courseinfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "https://courses.example/" + courseinfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseinfo.getCourseId());
            context.startActivity(intent);
        }
    }

    /**
     * Sends an asynchronous request carrying the course Id parameter and a header holding the
     * user's sign. On success the JSON reply is read and, unless its Type is "401", its Data
     * object becomes a CourseInfo handed to toplayVideo; on failure the reply detail is only
     * logged.
     */
    public void GetCourseDetail(String CourseId) {
        String url = "https://courses.example/api/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", CourseId);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map)
                        .setRequestType(1).build(),
                new Callback() {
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
                        // A Type of "401" skips opening the course; the raw reply is logged in
                        // both cases.
                        if (!"401".equals(type)) {
                            JSONObject object = jsonObject.getJSONObject("Data");
                            CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                            toplayVideo(courseInfo);
                        }
                        LogUtils.e("GetCourseDetail", result);
                    }
                });

    }
}
