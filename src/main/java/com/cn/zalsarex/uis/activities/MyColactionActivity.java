/*
 * Loads the favourites once in initViews with one fixed request for the signed-in user. It
 * replaces the list and toggles the empty label. A long press shows a one-item dialog. Choosing
 * delete removes that favourite on the server and, once the server accepts, reloads the whole
 * list, so rows are never removed locally.
 */
package com.cn.zalsarex.uis.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ColactionEntity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.ColactionAdpter;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My favourites (from the me tab): the messages saved from the chats, of every category, newest
 * first. A long press offers to delete one on the server.
 */
public class MyColactionActivity extends BaseSwipeBackActivity implements ColactionAdpter.OnColactionLongClickListener {

    private ColactionAdpter mAdapter;
    private List<ColactionEntity.ListBean> colactions = new ArrayList<>();
    private TextView tvEmpty;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_colaction;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_colaction);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.list_colaction);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        mAdapter = new ColactionAdpter(this, colactions);
        mAdapter.setOnColactionLongClickListener(this);
        list.setAdapter(mAdapter);
        loadColactions();
    }

    private void loadColactions() {
        // One request with fixed arguments. The screen has no paging and no pull to refresh.
        PGService.getInstance().getcolaction("1", App.getInstance().myuserid, "", "100").subscribe(new AbsAPICallback<ColactionEntity>() {
            @Override
            public void onNext(ColactionEntity colactionEntity) {
                // A null list becomes an empty one, so the isEmpty check below cannot fail.
                colactions = colactionEntity.getList() == null ? new ArrayList<ColactionEntity.ListBean>() : colactionEntity.getList();
                mAdapter.refresh(colactions);
                tvEmpty.setVisibility(colactions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onResultError(ApiException ex) {
                showErrorMsgToast(ex);
            }
        });
    }

    @Override
    public void onColactionLongClick(final int position) {
        // Guards against a position that is not in the current list.
        if (position < 0 || position >= colactions.size()) {
            return;
        }
        new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is looked up when the delete item is tapped, using the position captured
                // at the long press.
                PGService.getInstance().deletelaction(colactions.get(position).getFavoriteId(), App.getInstance().myuserid)
                        .subscribe(new AbsAPICallback<ValidateEntivity>() {
                            @Override
                            public void onNext(ValidateEntivity validateEntivity) {
                                // Success reloads from the server instead of removing the row,
                                // which also updates the empty label.
                                loadColactions();
                            }

                            @Override
                            protected void onResultError(ApiException ex) {
                                showErrorMsgToast(ex);
                            }
                        });
            }
        }).show();
    }
}
