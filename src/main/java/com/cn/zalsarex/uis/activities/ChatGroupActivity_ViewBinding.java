/*
 * Looks up the views of a ChatGroupActivity layout by resource id, stores them in the activity's
 * fields and sends clicks on three of them to the activity's onClick, and unbind undoes all of it.
 * The constructor expects the layout to be present under source already, and unbind can succeed
 * only once, because it leaves target null and a second call throws IllegalStateException.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class ChatGroupActivity_ViewBinding<T extends ChatGroupActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.preVBack so that unbind can still reach the view and remove its
   * listener after the activity's field has been nulled.
   */
  private View preVBackView;

  private View rightView;

  private View tvAiteView;

  @UiThread
  public ChatGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source, and the quoted description is
    // used only in that error message.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    // castView throws, naming the field, if the found view is not an ImageView.
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    preVBackView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // released on the main thread, then passes the clicked view to the activity's single onClick.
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
    view = Utils.findRequiredView(source, R.id.tv_aite, "field 'tvAite' and method 'onClick'");
    target.tvAite = Utils.castView(view, R.id.tv_aite, "field 'tvAite'", Button.class);
    tvAiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgdelete, "field 'imgDelete'", ImageView.class);
    target.viewNewMessageLayout = Utils.findRequiredViewAsType(source, R.id.layout_view_new_message, "field 'viewNewMessageLayout'", RelativeLayout.class);
    target.viewNewMessageButton = Utils.findRequiredViewAsType(source, R.id.button_view_new_message, "field 'viewNewMessageButton'", Button.class);
    target.newMessageNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_new_message_number, "field 'newMessageNumberTv'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.preVBack = null;
    target.preTvTitle = null;
    target.right = null;
    target.tvAite = null;
    target.imgDelete = null;
    target.viewNewMessageLayout = null;
    target.viewNewMessageButton = null;
    target.newMessageNumberTv = null;
    target.loading = null;

    // The anonymous listener holds target, so clearing it keeps the view from holding the activity
    // after release.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    tvAiteView.setOnClickListener(null);
    tvAiteView = null;

    // Cleared last, so the guard above only trips once the release is complete.
    this.target = null;
  }
}
