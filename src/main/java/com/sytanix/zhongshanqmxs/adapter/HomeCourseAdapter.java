/*
 * BaseAdapter for recommended courses on the home page: each cell shows the course name and loads
 * the course image with Glide. It keeps the list it is given by reference, and changeDataAdapter
 * swaps in a new list and redraws.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;

import java.util.List;

/**
 * 首页推荐课程：图片和课程名
 */
public class HomeCourseAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseInfo> mDatas;

    public HomeCourseAdapter(Context context, List<CourseInfo> courseInfoList) {
        mContext = context;
        // The list is kept as given, not copied, so a null list fails in getCount.
        mDatas = courseInfoList;
    }

    public void changeDataAdapter(List<CourseInfo> courseInfoList) {
        mDatas = courseInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; with no view holder, both child views are looked up
        // again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_course_item, parent, false);
        }
        CourseInfo courseInfo = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.homeCourseTv)).setText(courseInfo.getCourseName());
        // The placeholder shows while loading and the same image is shown on error, so a course
        // with no image URL still gets a picture.
        Glide.with(mContext)
                .load(courseInfo.getCourseImg())
                .error(R.mipmap.video_no_img)
                .placeholder(R.mipmap.video_no_img)
                .into((ImageView) convertView.findViewById(R.id.homeCourseIv));
        return convertView;
    }
}
