/*
 * Plays one course's video and reports study progress. onCreate wires the node list and the video
 * view, builds the presenter with both DAOs, asks it for the course detail and, only when network
 * status is positive, uploads progress saved offline. The presenter is handed this activity as its
 * course detail callback, and onCourseDetail is where the title, nodes and video source get filled
 * in. nodePosition, changed by taps on the node list, picks which node the completion handler and
 * onPause report. onPause reports only after a course detail has arrived.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jylib.base.BaseActivity;
import com.sytanix.zhongshanqmxs.ChnnelCallBack;
import com.sytanix.zhongshanqmxs.MyApplication;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.adapter.NodeItemAdapter;
import com.sytanix.zhongshanqmxs.bean.CourseInfo;
import com.sytanix.zhongshanqmxs.bean.NodeBean;
import com.sytanix.zhongshanqmxs.db.NodeSaveDao;
import com.sytanix.zhongshanqmxs.db.NstdcProgressDao;
import com.sytanix.zhongshanqmxs.present.PlayVideoCommentController;
import com.sytanix.zhongshanqmxs.present.PlayVideoPresenter;
import com.sytanix.zhongshanqmxs.utils.NetworkStatus;

import java.util.Locale;
import java.util.Map;

/**
 * 课程播放：课程详情、节点列表、视频、进度上传和评论(extra "CourseId")
 */
public class PlayVideoActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack {

    private String courseId;
    private CourseInfo courseInfo;
    private TextView courseNameTv;
    private VideoView videoView;
    private NodeItemAdapter nodeItemAdapter;
    private PlayVideoPresenter presenter;
    private NstdcProgressDao nstdcProgressDao;
    /**
     * Index into nodeItemAdapter of the node being reported; it starts at 0, so the first node is
     * used until the user taps another. Each reader first checks getCount() > nodePosition,
     * because the list is empty until onCourseDetail fills it.
     */
    private int nodePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        courseId = getIntent().getStringExtra("CourseId");
        courseNameTv = (TextView) findViewById(R.id.play_course_name);
        videoView = (VideoView) findViewById(R.id.play_video_view);
        ListView nodeLv = (ListView) findViewById(R.id.play_node_lv);
        nodeItemAdapter = new NodeItemAdapter(this);
        nodeLv.setAdapter(nodeItemAdapter);
        nodeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the selection and the reported node; it does not change the
                // video source set in onCourseDetail.
                nodePosition = position;
                nodeItemAdapter.selected(position);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Without this guard getItem would fail when playback ends before the node list
                // has data.
                if (nodeItemAdapter.getCount() > nodePosition) {
                    NodeBean node = nodeItemAdapter.getItem(nodePosition);
                    // The node is marked "C" locally and redrawn before the presenter posts it,
                    // with the whole video duration as the time value.
                    node.setStatus("C");
                    nodeItemAdapter.setNode(node, nodePosition);
                    nodeItemAdapter.notifyDataSetChanged();
                    presenter.postUserStudyData(courseId, node, videoView.getDuration(), nodePosition);
                }
            }
        });
        nstdcProgressDao = new NstdcProgressDao(this);
        NodeSaveDao nodeSaveDao = new NodeSaveDao(this);
        // The presenter receives this activity twice, as context and as callback, so it must be
        // built before any presenter call below.
        presenter = new PlayVideoPresenter(this, this, nstdcProgressDao, nodeSaveDao);
        presenter.GetCourseDetail(courseId);
        presenter.CheckLoginStatus();
        // A status of 0 or less skips both offline uploads for this launch.
        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            String timeNode = nstdcProgressDao.findOfflineTimeNode(courseId);
            if (timeNode != null) {
                presenter.UploadOfflineTimeNode(courseId, timeNode);
            }
            // Each saved entry is sent as its key and value, together with the DAO it came from.
            for (Map.Entry<String, String> node : nodeSaveDao.findOfflineNodes(courseId).entrySet()) {
                presenter.postOfflineUserStudyData(courseId, node.getKey(), node.getValue(), nodeSaveDao);
            }
        }
        // The comment controller is not kept in a field; it gets only the comment section view and
        // the course id.
        new PlayVideoCommentController(this, findViewById(R.id.play_comment_part), courseId);
        // Added here and removed in onDestroy; the two calls must stay paired or the shared list
        // keeps a finished activity.
        MyApplication.activityList.add(this);
    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        // Setting this field is what lets onPause report progress from now on.
        this.courseInfo = courseInfo;
        courseNameTv.setText(courseInfo.getCourseName());
        nodeItemAdapter.setData(courseInfo.getNodeList());
        videoView.setVideoURI(Uri.parse(courseInfo.getOnlineUrl()));
        // The saved value is given to seekTo, which takes milliseconds; 0 or less plays from the
        // start.
        int progress = nstdcProgressDao.findProgress(courseId);
        if (progress > 0) {
            videoView.seekTo(progress);
        }
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before the detail arrives there is no course type and no node list, so nothing is
        // reported.
        if (courseInfo == null) {
            return;
        }
        int ms = videoView.getCurrentPosition();
        // "Mp4" courses send the position as HHMMSS plus raw milliseconds: 3723500 ms gives s =
        // 3723, then 01, 02 and 03, so "010203". Hours are not wrapped, so 100 hours or more gives
        // more than two digits. Locale.US keeps the digits ASCII.
        if ("Mp4".equals(courseInfo.getCourseType())) {
            int s = ms / 1000;
            String timeNode = String.format(Locale.US, "%02d%02d%02d", s / 3600, s / 60 % 60, s % 60);
            presenter.uploadTimeNode(timeNode, courseId, ms);
        } else if ("JYAicc".equals(courseInfo.getCourseType()) && nodeItemAdapter.getCount() > nodePosition) {
            // "JYAicc" courses report the current position against the selected node; any other
            // course type sends nothing on pause.
            presenter.postUserStudyData(courseId, nodeItemAdapter.getItem(nodePosition), ms, nodePosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
