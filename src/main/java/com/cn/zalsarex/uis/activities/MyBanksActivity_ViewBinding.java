/*
 * Binds MyBanksActivity's title bar and bank-card RecyclerView with Butter Knife. Neither view
 * gets a listener, so unbind only clears the two fields and the target.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class MyBanksActivity_ViewBinding<T extends MyBanksActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyBanksActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'titleLayout'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.recycler_view_mybanks, "field 'mListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLayout = null;
    target.mListView = null;

    this.target = null;
  }
}
