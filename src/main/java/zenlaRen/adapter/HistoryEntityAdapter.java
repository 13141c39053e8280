/*
 * Renders watch history as a sectioned list. Each HistotyCourseBean is one section, its tag
 * becomes the header and its CourseInfo list becomes the rows; no section has a footer. setData
 * replaces the source and refreshes the whole list. A section is capped at 8 rows unless its flag
 * in mBooleanMap is true. Tapping a row opens PlayVideoActivity for that course.
 */
package zenlaRen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.activity.PlayVideoActivity;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.bean.HistotyCourseBean;
import com.sytanix.zhongshanqmxs.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import zenlaRen.util.Utils;

public class HistoryEntityAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * 数据源
     */
    public List<HistotyCourseBean> allTagList;

    /**
     * Per-section expanded flag keyed by section index; SparseBooleanArray.get returns false for
     * keys never set, so every section starts capped.
     */
    private SparseBooleanArray mBooleanMap;
    List<CourseInfo> courseInfoList = new ArrayList<>();

    public HistoryEntityAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBooleanMap = new SparseBooleanArray();
    }


    /**
     * Stores the caller's list reference rather than a copy, so later changes to it show up only
     * after another notify.
     */
    public void setData( List<HistotyCourseBean> allTagList) {

        this.allTagList = allTagList;
        notifyDataSetChanged();
    }


    @Override
    protected int getSectionCount() {
        // Zero sections whenever Utils.isEmpty reports the source empty.
        return Utils.isEmpty(allTagList) ? 0 : allTagList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {

         int  count  = allTagList.get(section).getCourseInfoList().size();
        // Example: 12 courses in a collapsed section give 8 rows, in an expanded section 12 rows,
        // and 5 courses give 5 rows either way.
        if (count >= 8 && !mBooleanMap.get(section)) {
            count = 8;
        }
        if (Utils.isEmpty(allTagList.get(section).getCourseInfoList())) {
            count = 0;
        }
        return count;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Footers are off for every section, which matches the empty footer create and bind
        // methods below.
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.history_title_item, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.history_desc_item, parent, false);
        return new DescHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {

        // The first section has no background strip above its title.
        holder.viewBg.setVisibility(section == 0 ? View.GONE : View.VISIBLE);
        holder.titleView.setText(allTagList.get(section).getTag());

    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(final DescHolder holder, final int section, final int position) {
        LogUtils.e("onBindItemViewHolder", "" + allTagList.get(section).getCourseInfoList().get(position).toString());

        holder.course_nameTv.setText(allTagList.get(section).getCourseInfoList().get(position).getCourseName());
        // A score that already contains "%" is shown as-is. Otherwise it is parsed as a double and
        // truncated, so "37.8" is shown as 37%.
        if (allTagList.get(section).getCourseInfoList().get(position).getBrowseScore().contains("%")) {
            holder.course_SurplusTimeTv.setText("已看" + allTagList.get(section).getCourseInfoList().get(position).getBrowseScore());
        } else {
            int percent = (int) Double.parseDouble(allTagList.get(section).getCourseInfoList().get(position).getBrowseScore());
            holder.course_SurplusTimeTv.setText("已看" + percent + "%");
        }
        holder.course_Havesee.setText("剩余" + allTagList.get(section).getCourseInfoList().get(position).getRemainder() + "分钟");
        // The same image serves as placeholder during loading and as fallback when loading fails.
        Glide.with(mContext).load(allTagList.get(section).getCourseInfoList().get(position).getCourseImg()).error(R.mipmap.video_no_img).placeholder(R.mipmap.video_no_img).into(holder.courseIv);
        // The listener captures the section and position from this bind, so a recycled holder gets
        // a fresh listener on each bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("asdf", "asdf");
                toplayVideo(allTagList.get(section).getCourseInfoList().get(position));
            }
        });
    }


    private void toplayVideo(CourseInfo courseInfo) {
        Intent intent = new Intent(mContext, PlayVideoActivity.class);
        intent.putExtra("CourseId", courseInfo.getCourseId());
        // mContext can be a non-activity context, and starting an activity from one requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


}
