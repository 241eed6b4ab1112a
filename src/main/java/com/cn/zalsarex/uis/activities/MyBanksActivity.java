/*
 * Lists the user's bound bank cards fetched from PGService and acts on a tapped card according to
 * the "page_type" extra. In the normal mode a tap opens the card's details; otherwise it returns
 * the card to the caller as the result and closes. The list is loaded when the views are set up.
 * It is loaded again when a new intent reports a successful card binding. Each load replaces the
 * shared data list in place and tells the adapter to redraw.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.MyBankItemEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.MyBanksAdapter;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;
import com.yuyh.library.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MyBanksActivity extends BaseSwipeBackActivity {
    private static final String TAG = MyBanksActivity.class.getSimpleName();
    /**
     * Mode set by the "page_type" extra: normal mode opens details on a tap, while any other value
     * returns the tapped card.
     */
    public static final int PAGE_TYPE_NORMAL = 1;
    public static final int PAGE_TYPE_SELECTA_BANK = 2;
    @BindView(R.id.layout_title)
    RelativeLayout titleLayout;
    @BindView(R.id.recycler_view_mybanks)
    RecyclerView mListView;

    /**
     * Refilled in place and never reassigned, so the adapter always receives the same list object.
     */
    private List<MyBankItemEntivity> data = new ArrayList<>();
    private MyBanksAdapter adapter;
    private int pageType = PAGE_TYPE_NORMAL;

    private PGService mPGservice;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_banks;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.my_bank_card);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        // Only PAGE_TYPE_NORMAL, which is also used when the extra is missing, opens details;
        // every other value, not just PAGE_TYPE_SELECTA_BANK, makes a tap return the card.
        pageType = getIntent().getIntExtra("page_type", PAGE_TYPE_NORMAL);
        adapter = new MyBanksAdapter(data, this);
        adapter.setItemClickListener(new MyBanksAdapter.MyBanksClickListener() {
            @Override
            public void onBanksItemClick(View v, int position) { //点击显示银行卡相信信息
                if (pageType == PAGE_TYPE_NORMAL) {
                    Intent intent = new Intent(MyBanksActivity.this, MyBanksDetailActivity.class);
                    // Putting the entity in an Intent requires MyBankItemEntivity to be Parcelable
                    // or Serializable.
                    intent.putExtra("bankInfo", data.get(position));
                    intent.putExtra("position",position);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("bankInfo", data.get(position));
                    // A caller that started this screen for a result gets the chosen card under
                    // "bankInfo" with RESULT_OK.
                    MyBanksActivity.this.setResult(RESULT_OK, intent);
                    MyBanksActivity.this.finish();
                }
            }

            @Override
            public void onAddBankClick(View v, int position) {    //点击添加银行卡
                startActivity(MyBanksAddActivity.class);
            }
        });
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // A one-dp divider in the background colour separates the rows.
        mListView.addItemDecoration(new DividerItemDecorationUtils(this, 0, ScreenUtil.dp2px(1), getResources().getColor(R.color.background)));

        getBindBankCardList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a new intent carrying isBindSuccess true reloads the list; any other new intent
        // leaves it as it is.
        boolean isBindSuccess = intent.getBooleanExtra("isBindSuccess", false);
        if (isBindSuccess) {
            getBindBankCardList();
        }
    }

    private void getBindBankCardList() {
        // The progress view is hidden in both callbacks, so it never stays up after a reply or an
        // error.
        showProgress("");
        mPGservice.getBindBankCardList().subscribe(new AbsAPICallback<List<MyBankItemEntivity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                // On error the previously shown cards stay in the list.
                hideProgress();
                showErrorMsgToast(ex);
            }

            @Override
            public void onNext(List<MyBankItemEntivity> banksEntivitys) {
                hideProgress();
                if(null != data){
                    // Clearing first makes the list show only the latest reply. A null reply
                    // leaves the list empty and shows a toast, while an empty non-null list shows
                    // no toast.
                    data.clear();
                }
                if (null != banksEntivitys) {
                    data.addAll(banksEntivitys);
                    adapter.notifyDataSetChanged();
                }else{
                    adapter.notifyDataSetChanged();
                    showToast(getResources().getString(R.string.no_bind_bank_card));
                }
            }
        });
    }
}
