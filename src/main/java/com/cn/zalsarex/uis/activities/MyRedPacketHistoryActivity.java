/*
 * Lists the current user's red packets, received or sent, in a paged pull-to-refresh list with
 * totals shown above it. billType selects the kind and is sent with each request. pageNo and
 * pageSize drive paging: refresh always fetches page 1 and replaces data, while load-more fetches
 * the next page and appends to it. Both loads share data with the adapter and turn load-more off
 * once data holds the server's total. Tapping a row fetches that packet's history and opens
 * RedPackageDetailsActivity.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.RedPacketHistoryEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.WalletRedPacketDetailEntity;
import com.cn.zalsarex.entities.WalletRedPacketHistoryEntity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.WalletRedPacketHistoryAdatper;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.cn.zalsarex.view.PullToRefreshListener;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;
import com.yuyh.library.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyRedPacketHistoryActivity extends BaseSwipeBackActivity {
    private static final String TAG = MyWalletDetailsActivity.class.getSimpleName();

    /**
     * Values of billType, also given to the adapter and sent as "0" or "1" with the history
     * request.
     */
    public static final int TYPE_SEND = 0;
    public static final int TYPE_RECEIVE = 1;

    @BindView(R.id.layout_title)
    RelativeLayout titleLayout;
    @BindView(R.id.pre_v_back)
    ImageView backImg;
    @BindView(R.id.pre_tv_title)
    TextView centerTitle;

    @BindView(R.id.tv_username)
    TextView userNameTv;
    @BindView(R.id.tv_red_packet_amount)
    TextView amountTv;
    @BindView(R.id.tv_red_packet_amount_of_money)
    TextView moneyTv;
    @BindView(R.id.tv_tip1)
    TextView tip1Tv;
    @BindView(R.id.tv_tip2)
    TextView tip2Tv;

    @BindView(R.id.btn_red_packets_received)
    Button redPacketsReceivedBtn;
    @BindView(R.id.btn_red_packets_sent)
    Button redPacketsSentBtn;
    @BindView(R.id.wallet_details_list_view)
    PullToRefreshRecyclerView mListView;

    private PGService mPGservice;
    private int billType;
    private WalletRedPacketHistoryAdatper adapter;
    /**
     * Backing list shared with the adapter; loads change it in place and then call
     * notifyDataSetChanged, and the field itself is never reassigned.
     */
    private List<WalletRedPacketDetailEntity> data = new ArrayList<WalletRedPacketDetailEntity>();
    private int pageSize = 10;
    /**
     * Last page requested, counted from 1; refresh resets it to 1 and each load-more raises it by
     * one.
     */
    private int pageNo = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_redpacket_history;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.details);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        // Starts on received packets; updateViews below relies on billType already being set.
        billType = TYPE_RECEIVE;

        titleLayout.setBackgroundResource(R.color.orange_text);
        backImg.setImageResource(R.drawable.arrow_back_left_white);
        centerTitle.setTextColor(getResources().getColor(R.color.white));
        centerTitle.setText(R.string.my_redpacket_record);

        UserEntivity user = ToolsUtils.getUser();
        String name = ToolsUtils.getNick(user);
        userNameTv.setText(name);

        // Shows placeholder totals and highlights the received button before any data arrives.
        updateViews();

        adapter = new WalletRedPacketHistoryAdatper(data, this);
        adapter.setRedPacketType(billType);
        mListView.setAdapter(adapter);

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // A 1 dp divider, converted to pixels by ScreenUtil.dp2px, drawn in the background colour.
        mListView.addItemDecoration(new DividerItemDecorationUtils(this, 0, ScreenUtil.dp2px(1.0F), getResources().getColor(R.color.background)));
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(true);
        // 添加RecyclerView点击事件响应回调
        mListView.addOnItemTouchListener(new OnRedPacketItemTouchListener(mListView));

        mListView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging, so the next load-more asks for page 2.
                pageNo = 1;
                loadNewData();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request; the error path in loadMoreData lowers it again, so a
                // failed page is requested again next time.
                pageNo++;
                loadMoreData();
            }
        });

        // Starts the first load once the refresh listener is attached.
        mListView.onRefresh();

        redPacketsReceivedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing; switching sets the type
                // on both this screen and the adapter before reloading.
                if (billType != TYPE_RECEIVE) {
                    billType = TYPE_RECEIVE;
                    adapter.setRedPacketType(billType);
                    refreshUIAndReload();
                }
            }
        });
        redPacketsSentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billType != TYPE_SEND) {
                    billType = TYPE_SEND;
                    adapter.setRedPacketType(billType);
                    refreshUIAndReload();
                }
            }
        });
    }

    private void updateViews() {
        if (billType == TYPE_RECEIVE) {
            redPacketsReceivedBtn.setTextColor(getResources().getColor(R.color.orange_text));
            redPacketsSentBtn.setTextColor(getResources().getColor(R.color.gray_text_1));
            tip1Tv.setText(R.string.total_receive);
            tip2Tv.setText(R.string.receive_red_packet);
            amountTv.setText("0");
            moneyTv.setText("¥ 0.00");
        } else {
            redPacketsReceivedBtn.setTextColor(getResources().getColor(R.color.gray_text_1));
            redPacketsSentBtn.setTextColor(getResources().getColor(R.color.orange_text));
            tip1Tv.setText(R.string.total_send);
            tip2Tv.setText(R.string.sent_red_packet);
            amountTv.setText("0");
            moneyTv.setText("¥ 0.00");
        }
    }

    private void refreshUIAndReload() {
        // Resets paging, the header and the list together, so rows of the old type are not shown
        // while the new type loads.
        pageNo = 1;
        updateViews();
        data.clear();
        adapter.notifyDataSetChanged();
        loadNewData();
    }

    private void loadNewData() {
        UserEntivity userEntivity = ToolsUtils.getUser();
        Log.i(TAG, "getData: pageNo:" + pageNo);
        // Always asks for page 1, whatever pageNo holds, and the result replaces data.
        mPGservice.getWalleRedPackettHistory(userEntivity.getId() + "", billType + "", 1, pageSize).subscribe(new AbsAPICallback<WalletRedPacketHistoryEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                try {
                    // The display message is parsed as JSON and its data field is shown; if it is
                    // not JSON or lacks that field, the generic network error string is shown
                    // instead.
                    String error = ex.getDisplayMessage();
                    JSONObject errorObj = new JSONObject(error);
                    String errorMsg = errorObj.getString("data");
                    showToast(errorMsg + "");
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
                // Ends the refresh animation on failure as well.
                mListView.setRefreshComplete();
            }

            @Override
            public void onNext(WalletRedPacketHistoryEntity redPacketHistoryEntity) {
                mListView.setRefreshComplete();
                data.clear();
                data.addAll(redPacketHistoryEntity.getList());
                adapter.notifyDataSetChanged();
                // Load-more stays enabled only while fewer rows than the total are held: with a
                // total of 23, data holds 10 after page 1 and load-more stays on; after page 3 it
                // holds 23 and load-more is turned off.
                if (data.size() >= redPacketHistoryEntity.getTotal()) {
                    mListView.setLoadingMoreEnabled(false);
                } else {
                    mListView.setLoadingMoreEnabled(true);
                }
                // The header shows the server's total count and, depending on billType, the
                // collected or the sent amount.
                amountTv.setText(redPacketHistoryEntity.getTotal() + "");
                if (billType == TYPE_RECEIVE) {
                    moneyTv.setText("¥ " + redPacketHistoryEntity.getCollectAmount());
                } else {
                    moneyTv.setText("¥ " + redPacketHistoryEntity.getSendAmount());
                }
            }
        });
    }

    private void loadMoreData() {
        UserEntivity userEntivity = ToolsUtils.getUser();
        Log.i(TAG, "getData: pageNo:" + pageNo);

        mPGservice.getWalleRedPackettHistory(userEntivity.getId() + "", billType + "", pageNo, pageSize).subscribe(new AbsAPICallback<WalletRedPacketHistoryEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                try {
                    String error = ex.getDisplayMessage();
                    JSONObject errorObj = new JSONObject(error);
                    String errorMsg = errorObj.getString("data");
                    showToast(errorMsg + "");
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
                mListView.setLoadMoreComplete();
                // Undoes the increment from onLoadMore: if pageNo was 3, a failed request leaves
                // it at 2, and the next load-more asks for page 3 again.
                pageNo--;
            }

            @Override
            public void onNext(WalletRedPacketHistoryEntity redPacketHistoryEntity) {
                mListView.setLoadMoreComplete();
                // Appends rather than replaces, since this page follows the rows already held.
                data.addAll(redPacketHistoryEntity.getList());
                adapter.notifyDataSetChanged();
                if (data.size() >= redPacketHistoryEntity.getTotal()) {
                    mListView.setLoadingMoreEnabled(false);
                } else {
                    mListView.setLoadingMoreEnabled(true);
                }
            }
        });

    }

    /**
     * Checks connectivity first, then requests the packet's history for App's myuserid; on success
     * the result is handed to gotoreddetail with the given type.
     */
    public void getRedPacketHistory(final String redpacketId, final int type) {

        if (!ToolsUtils.currentNetState(this)) {
            showToast("网络异常");
        } else {
            showProgress("");
            mPGservice.getRedPacketHistory(redpacketId, App.getInstance().myuserid).subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    try {
                        String error = ex.getDisplayMessage();
                        JSONObject errorObj = new JSONObject(error);
                        String errorMsg = errorObj.getString("data");
                        showToast(errorMsg + "");
                    } catch (Exception e) {
                        showToast(getResources().getString(R.string.net_visit_exception));
                    }
                }

                @Override
                public void onNext(RedPacketHistoryEntivity data) {
                    hideProgress();
                    gotoreddetail(data, redpacketId, type);
                }
            });
        }
    }

    /**
     * The fetched entity is stored under the redPacketId key along with the type, and
     * RedPackageDetailsActivity is opened with that bundle.
     */
    private void gotoreddetail(RedPacketHistoryEntivity data, String redpacketId, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("redPacketId", data);
        bundle.putInt("type", type);
        startActivity(RedPackageDetailsActivity.class, bundle);
    }
    /**
     * Turns single taps on list rows into a detail request for that row's red packet.
     */
    private class RedPackItemGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap outside any row finds no child and is ignored, but the method still returns
            // true.
            View child = mListView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                WalletRedPacketHistoryAdatper.WalletRedPacketInfoViewHolder holder = (WalletRedPacketHistoryAdatper.WalletRedPacketInfoViewHolder) mListView.getChildViewHolder(child);
                // holder.position is used as the index into data, which backs the adapter.
                WalletRedPacketDetailEntity redPacketInfo = data.get(holder.position);

                // A destType of "1" maps to type 0, and any other value maps to 1.
                int redPacketType = redPacketInfo.getDestType().equals("1") ? 0 : 1;//红包类型
                getRedPacketHistory(redPacketInfo.getRedPacketId(), redPacketType);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }

    /**
     * Passes every touch the RecyclerView offers into a GestureDetectorCompat that uses
     * RedPackItemGestureListener.
     */
    public class OnRedPacketItemTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetectorCompat mGestureDetectorCompat;
        private RecyclerView mRecyclerView;

        public OnRedPacketItemTouchListener(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
            mGestureDetectorCompat = new GestureDetectorCompat(mRecyclerView.getContext(), new RedPackItemGestureListener());
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetectorCompat.onTouchEvent(e);
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetectorCompat.onTouchEvent(e);
            // Returning false never takes the gesture from the list, so scrolling and
            // pull-to-refresh keep working while taps are still detected.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
