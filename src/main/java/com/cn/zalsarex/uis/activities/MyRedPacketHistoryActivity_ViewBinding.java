/*
 * Binds the red-packet history screen's views to fields of the activity and clears them again. The
 * constructor looks up each view by id inside the source view and stores it in the matching target
 * field; the Butter Knife lookup throws if a view is missing or is not of the requested class.
 * unbind sets each of those fields back to null and then drops the target, so it works once: a
 * second call finds target null and throws.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;

public class MyRedPacketHistoryActivity_ViewBinding<T extends MyRedPacketHistoryActivity> implements Unbinder {
  /**
   * Set by the constructor and held until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public MyRedPacketHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'titleLayout'", RelativeLayout.class);
    target.centerTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'centerTitle'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'backImg'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userNameTv'", TextView.class);
    target.redPacketsSentBtn = Utils.findRequiredViewAsType(source, R.id.btn_red_packets_sent, "field 'redPacketsSentBtn'", Button.class);
    target.redPacketsReceivedBtn = Utils.findRequiredViewAsType(source, R.id.btn_red_packets_received, "field 'redPacketsReceivedBtn'", Button.class);
    target.moneyTv = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_amount_of_money, "field 'moneyTv'", TextView.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_amount, "field 'amountTv'", TextView.class);
    target.tip1Tv = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'tip1Tv'", TextView.class);
    target.tip2Tv = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tip2Tv'", TextView.class);
    // The list is the app's own pull-to-refresh view, so the lookup casts to that class rather
    // than to a framework widget.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.wallet_details_list_view, "field 'mListView'", PullToRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, since the first one nulls target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLayout = null;
    target.centerTitle = null;
    target.backImg = null;
    target.userNameTv = null;
    target.redPacketsSentBtn = null;
    target.redPacketsReceivedBtn = null;
    target.moneyTv = null;
    target.amountTv = null;
    target.tip1Tv = null;
    target.tip2Tv = null;
    target.mListView = null;

    this.target = null;
  }
}
