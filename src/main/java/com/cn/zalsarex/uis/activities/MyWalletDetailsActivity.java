/*
 * Lists the user's wallet records for one month, filtered by the bill type in the intent extra
 * "type", in a pull-to-refresh list with paging. The data list is shared with the adapter: a
 * refresh replaces it with page 1, load-more appends page pageNo, and picking a date in the dialog
 * clears it and loads again. After each reply, load-more is switched off once the list holds at
 * least the server's total.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.WalletDetailsEntity;
import com.cn.zalsarex.entities.WalletHistoryEntiity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.WalletDetailsAdatper;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.cn.zalsarex.view.DateTimeDialogOnlyYMD;
import com.cn.zalsarex.view.PullToRefreshListener;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;
import com.yuyh.library.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyWalletDetailsActivity extends BaseSwipeBackActivity implements DateTimeDialogOnlyYMD.MyOnDateSetListener {
    private static final String TAG = MyWalletDetailsActivity.class.getSimpleName();


    @BindView(R.id.wallet_details_list_view)
    PullToRefreshRecyclerView mListView;
    @BindView(R.id.tv_date)
    TextView dateTv;
    @BindView(R.id.btn_select_date)
    Button selectDateButton;

    /**
     * Owned here and handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<WalletDetailsEntity> data = new ArrayList<>();
    private WalletDetailsAdatper adapter;

    private int pageSize = 10;
    /**
     * 1-based page; onLoadMore raises it before the request and a failed load-more steps it back.
     */
    private int pageNo = 1;


    public final static String BILL_TYPE_CHARGE = "1"; //充值
    public final static String BILL_TYPE_WITHDRAW = "2";//提现
    public final static String BILL_TYPE_TRANSFER = "3";//转账
    public final static String BILL_TYPE_REDPACKET = "4";//红包


    private PGService mPGservice;

    private String type;  //传递的账单类型，为上面四个其中一个

    /**
     * Year-month filter sent with every request, built by getYearMonthString and changed only by
     * onDateSet.
     */
    private String filterDateString;
    private DateTimeDialogOnlyYMD dateTimeDialogOnlyYM;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_wallet_details;
    }

    @Override
    protected String getTitleText() {

        return getResources().getString(R.string.details);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        dateTimeDialogOnlyYM = new DateTimeDialogOnlyYMD(this, this, false, true, true);

        mPGservice = PGService.getInstance();
        // Passed to the service as given, including null when the extra is absent.
        type = getIntent().getStringExtra("type");
        filterDateString = getYearMonthString(new Date());
        dateTv.setText(filterDateString);

        adapter = new WalletDetailsAdatper(data, this);

        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mListView.addItemDecoration(new DividerItemDecorationUtils(this, 0, ScreenUtil.dp2px(1), getResources().getColor(R.color.background)));
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(true);


        mListView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadNewData();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                loadMoreData();
            }
        });

        mListView.onRefresh();

        selectDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTimeDialogOnlyYM.hideOrShow();
            }
        });
    }
    /**
     * Always asks for page 1 whatever pageNo holds, then replaces data with the result. On error
     * it only ends the refresh and keeps the old rows.
     */
    private void loadNewData() {
        UserEntivity userEntivity = ToolsUtils.getUser();

        Log.i(TAG, "getData: pageNo:" + pageNo);
        mPGservice.getWalletHistory(userEntivity.getId() + "", type, filterDateString, 1, pageSize).subscribe(new AbsAPICallback<WalletHistoryEntiity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(getResources().getString(R.string.net_visit_exception));
                mListView.setRefreshComplete();
            }

            @Override
            public void onNext(WalletHistoryEntiity walletHistoryEntiity) {
                mListView.setRefreshComplete();
                data.clear();
                data.addAll(walletHistoryEntiity.getList());
                adapter.notifyDataSetChanged();
                // With a total of 25 and pageSize 10, pages 1 and 2 leave 10 and 20 rows, so
                // load-more stays on; page 3 brings 25, and 25 >= 25 turns it off.
                if (data.size() >= walletHistoryEntiity.getTotal()) {
                    mListView.setLoadingMoreEnabled(false);
                } else {
                    mListView.setLoadingMoreEnabled(true);
                }
            }
        });
    }

    /**
     * Uses the pageNo already raised by onLoadMore and appends the reply to the rows on screen.
     */
    private void loadMoreData() {
        UserEntivity userEntivity = ToolsUtils.getUser();
        Log.i(TAG, "getData: pageNo:" + pageNo);
        mPGservice.getWalletHistory(userEntivity.getId() + "", type, filterDateString, pageNo, pageSize).subscribe(new AbsAPICallback<WalletHistoryEntiity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(getResources().getString(R.string.net_visit_exception));
                mListView.setLoadMoreComplete();
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again.
                pageNo--;
            }

            @Override
            public void onNext(WalletHistoryEntiity walletHistoryEntiity) {
                mListView.setLoadMoreComplete();
                data.addAll(walletHistoryEntiity.getList());
                adapter.notifyDataSetChanged();
                if (data.size() >= walletHistoryEntiity.getTotal()) {
                    mListView.setLoadingMoreEnabled(false);
                } else {
                    mListView.setLoadingMoreEnabled(true);
                }
            }
        });
    }

    @Override
    public void onDateSet(Date date, int type) {
        // Only the date sets the filter; the dialog's type argument is not used.
        filterDateString = getYearMonthString(date);
        dateTv.setText(filterDateString);
        Log.i(TAG, "onDateSet: filterDateString:" + filterDateString);

        // The list is emptied at once, so rows from the previous month are not shown while the new
        // month loads, and load-more starts again from page 1.
        pageNo = 1;
        data.clear();
        adapter.notifyDataSetChanged();

        loadNewData();
    }

    private String getYearMonthString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March comes back as 2 and becomes 3; %02d pads it to
        // "03".
        int month = calendar.get(Calendar.MONTH) + 1;
        return String.format("%d-%02d", year, month);
    }
}
