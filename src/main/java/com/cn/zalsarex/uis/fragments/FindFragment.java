package com.cn.zalsarex.uis.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.activities.CircleActivity;
import com.cn.zalsarex.uis.activities.MyCircleActivity;
import com.cn.zalsarex.uis.activities.NearbyActivity;
import com.cn.zalsarex.uis.activities.ShakeActivity;
import com.yuyh.library.uis.fragments.BaseFragment;

/**
 * The discover tab: moments (with the number of unread likes and comments, or a dot for friends'
 * new moments), the user's own album, shake and people nearby.
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvCircleNum;
    private View circleDot;
    /** Counts told before the view exists; shown once it does. */
    private int noticeNum;
    private boolean friendNews;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCircleNum = (TextView) view.findViewById(R.id.tv_circle_num);
        circleDot = view.findViewById(R.id.circle_dot);
        for (int id : new int[]{R.id.layout_circle, R.id.layout_my_circle, R.id.layout_shake, R.id.layout_nearby}) {
            view.findViewById(id).setOnClickListener(this);
        }
        showCircleNum();
    }

    /**
     * type 2: n unread likes and comments on the user's moments (0 hides the number); type 1: n > 0
     * marks friends' new moments with a dot, 0 takes it away.
     */
    public void setCircleNum(int n, int type) {
        if (type == 2) {
            noticeNum = n;
        } else if (type == 1) {
            friendNews = n > 0;
        }
        showCircleNum();
    }

    private void showCircleNum() {
        if (tvCircleNum == null) {
            return;
        }
        tvCircleNum.setText(noticeNum > 99 ? "99+" : "" + noticeNum);
        tvCircleNum.setVisibility(noticeNum > 0 ? View.VISIBLE : View.GONE);
        circleDot.setVisibility(noticeNum == 0 && friendNews ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_circle:
                startActivity(CircleActivity.class);
                break;
            case R.id.layout_my_circle:
                startActivity(MyCircleActivity.class);
                break;
            case R.id.layout_shake:
                startActivity(ShakeActivity.class);
                break;
            case R.id.layout_nearby:
                startActivity(NearbyActivity.class);
                break;
        }
    }
}
