/*
 * Binds the wallet details screen's list, date label and date button to the activity's fields by
 * id, and clears them on unbind. Each lookup throws if the view is missing or of another class.
 * unbind nulls the three fields and then the target, so calling it a second time throws
 * IllegalStateException.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;

public class MyWalletDetailsActivity_ViewBinding<T extends MyWalletDetailsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyWalletDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.wallet_details_list_view, "field 'mListView'", PullToRefreshRecyclerView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
    target.selectDateButton = Utils.findRequiredViewAsType(source, R.id.btn_select_date, "field 'selectDateButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.dateTv = null;
    target.selectDateButton = null;

    this.target = null;
  }
}
