/*
 * Hosts three fragments (home, course, exam) in one container and switches between them from a
 * bottom tab bar. A fragment is added the first time it is shown and afterwards only shown or
 * hidden, so it keeps its state across switches. The tab at the same index as the visible fragment
 * gets the highlight colour. Another screen can queue arguments with setFragmentData before
 * calling toCourseFragment or toExamFragment. showFragment hands those arguments to the fragment
 * it shows next and then drops them.
 */
package com.sytanix.zhongshanqmxs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.zhongshanqmxs.fragment.CourseFragment;
import com.sytanix.zhongshanqmxs.fragment.ExamFragment;
import com.sytanix.zhongshanqmxs.fragment.HomeFragment;

/**
 * 主界面：首页、课程、考试三个页面，底部栏切换（显示/隐藏）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private final HomeFragment homeFragment = new HomeFragment();
    private final CourseFragment courseFragment = new CourseFragment();
    private final ExamFragment examFragment = new ExamFragment();
    private Fragment[] fragments;
    private TextView[] tabs;
    private Bundle fragmentData;//下一个显示的页面要用的数据（Title、ChannelID）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // fragments and tabs are parallel arrays: index i in one belongs to index i in the other,
        // and showFragment relies on this when it colours the tabs.
        fragments = new Fragment[]{homeFragment, courseFragment, examFragment};
        tabs = new TextView[]{(TextView) findViewById(R.id.main_homeTab),
                (TextView) findViewById(R.id.main_courseTab), (TextView) findViewById(R.id.main_examTab)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showFragment(homeFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_homeTab:
                showFragment(homeFragment);
                break;
            case R.id.main_courseTab:
                toCourseFragment();
                break;
            case R.id.main_examTab:
                toExamFragment();
                break;
        }
    }

    public void setFragmentData(Bundle bundle) {
        fragmentData = bundle;
    }

    public void toCourseFragment() {
        showFragment(courseFragment);
    }

    public void toExamFragment() {
        showFragment(examFragment);
    }

    private void showFragment(Fragment fragment) {
        // Pending arguments go to whichever fragment is shown next and are then cleared, so a
        // later tab switch does not reuse them.
        if (fragmentData != null) {
            fragment.setArguments(fragmentData);
            fragmentData = null;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Every fragment is visited: only the chosen one is shown or added, and each other
            // fragment that is already added is hidden.
            boolean shown = fragments[i] == fragment;
            tabs[i].setTextColor(getResources().getColor(shown ? R.color.colorPrimaryContent : R.color.course_title));
            if (shown) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.main_container, fragment);
                }
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow runs the transaction synchronously, so isAdded already reflects this change
        // the next time showFragment runs.
        transaction.commitNow();
    }
}
