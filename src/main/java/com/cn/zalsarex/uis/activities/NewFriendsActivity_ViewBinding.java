/*
 * Binds the views of a NewFriendsActivity layout to the activity's fields and sends clicks on the
 * back and right icons to its onClick method. unbind undoes this. The constructor must run on the
 * UI thread before the activity reads those fields. unbind clears the fields and detaches both
 * click listeners. A second call to unbind throws.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class NewFriendsActivity_ViewBinding<T extends NewFriendsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener, because unbind sets the target's own
   * preVBack field to null before it reaches this step.
   */
  private View preVBackView;

  @UiThread
  public NewFriendsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the error ButterKnife raises when source has no such
    // view, so a missing required view makes binding fail at once instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    preVBackView = view;
    // The debouncing listener ignores further clicks until the next frame, so a fast double tap on
    // back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.right, "field 'right'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.newFriendsList = Utils.findRequiredViewAsType(source, R.id.new_friends_list, "field 'newFriendsList'", RecyclerView.class);
    target.activityNewFriends = Utils.findRequiredViewAsType(source, R.id.activity_new_friends, "field 'activityNewFriends'", LinearLayout.class);
    target.noNewMessageLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout_no_new_message, "field 'noNewMessageLinearLayout'", LinearLayout.class);
  }
  private View rightView;

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a repeat call throws here instead of working
    // on views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.preVBack = null;
    target.preTvTitle = null;
    target.right = null;
    target.newFriendsList = null;
    target.activityNewFriends = null;
    target.noNewMessageLinearLayout = null;

    // Removing the listeners stops the views from holding the target through the anonymous click
    // handlers after unbinding.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
