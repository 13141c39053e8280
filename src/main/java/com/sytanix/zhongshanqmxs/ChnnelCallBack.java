/*
 * Collects the callback interfaces that presenters use to return loaded data to screens: tree node
 * clicks, course channels and lists, course detail, information channels and user info. Each
 * screen implements only the interface it needs and passes itself to a presenter. For example,
 * LoginActivity receives user info, and MyCourseActivity receives course data.
 */
package com.sytanix.zhongshanqmxs;

import com.sytanix.zhongshanqmxs.bean.CourseChannelBean;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.bean.InformaticaChannelBean;
import com.sytanix.zhongshanqmxs.bean.UserInfoBean;
import com.sytanix.zhongshanqmxs.treeview.TreeNode;

import java.util.List;

/**
 * 各界面与 presenter 之间的回调
 */
public class ChnnelCallBack {

    public interface TreeViewCallBack {
        void onChannelClick(TreeNode node);
    }

    public interface CourseCallBack {
        void responseCourseChannelList(List<CourseChannelBean> courseChannelList);

        void responseCourseInfoList(List<CourseInfo> courseInfoList);

        void onCourseDetail(CourseInfo courseInfo);
    }

    public interface InformationCallBack {
        void responseInformationChannelList(List<InformaticaChannelBean> channelList);
    }

    public interface UserInfoInterface {
        void responseUserInfo(UserInfoBean userInfoBean);
    }

    public interface CourseDetailCallBack {
        void onCourseDetail(CourseInfo courseInfo);
    }
}
