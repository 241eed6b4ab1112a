/*
 * Binds GroupUsersActivity's annotated fields to views in the layout root and routes clicks on the
 * back and ok views to the activity's onClick. The constructor looks up each view with
 * ButterKnife's required lookups, which fail if the id is absent or has the wrong type. It keeps
 * the two clickable views so unbind can detach their listeners, and unbind may run only once.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.widgets.sidebar.SideBar;

public class GroupUsersActivity_ViewBinding<T extends GroupUsersActivity> implements Unbinder {
  /**
   * Cleared by unbind; its null value is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View view2131755027;

  private View view2131755331;

  @UiThread
  public GroupUsersActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view2131755027 = view;
    // Forwards the click to the activity's onClick while ignoring rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.list_friend = Utils.findRequiredViewAsType(source, R.id.list_friend, "field 'list_friend'", RecyclerView.class);
    target.friend_dialog = Utils.findRequiredViewAsType(source, R.id.friend_dialog, "field 'friend_dialog'", TextView.class);
    target.friend_sidebar = Utils.findRequiredViewAsType(source, R.id.friend_sidebar, "field 'friend_sidebar'", SideBar.class);
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view2131755331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.swipeRefreshWidget = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefreshWidget'", SwipeRefreshLayout.class);
    target.search_edit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'search_edit'", EditText.class);
    target.relattive_noresult = Utils.findRequiredViewAsType(source, R.id.relative_noresult, "field 'relattive_noresult'", LinearLayout.class);
    target.tvcontent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvcontent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.preVBack = null;
    target.list_friend = null;
    target.friend_dialog = null;
    target.friend_sidebar = null;
    target.ok = null;
    target.swipeRefreshWidget = null;
    target.search_edit = null;
    target.relattive_noresult = null;
    target.tvcontent = null;

    // Listeners are detached so the views no longer hold a reference to the activity.
    view2131755027.setOnClickListener(null);
    view2131755027 = null;
    view2131755331.setOnClickListener(null);
    view2131755331 = null;

    // Cleared last so the guard above fails on any later call.
    this.target = null;
  }
}
