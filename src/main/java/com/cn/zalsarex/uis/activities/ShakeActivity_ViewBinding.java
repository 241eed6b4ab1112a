/*
 * Wires ShakeActivity's views by id. The constructor looks up each required view in source, casts
 * it and stores it in the target's field. It also gives the back view a debounced click listener
 * that calls onViewClicked. unbind nulls those fields, removes the listener and then drops the
 * target, so it works only once; a second call throws IllegalStateException.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class ShakeActivity_ViewBinding<T extends ShakeActivity> implements Unbinder {
  protected T target;

  private View preVBackView;

  @UiThread
  public ShakeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    // Kept so unbind can remove the click listener from this view after the target fields are
    // cleared.
    preVBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    target.topLineIv = Utils.findRequiredViewAsType(source, R.id.shake_top_line, "field 'topLineIv'", ImageView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.shake_top_layout, "field 'topLayout'", LinearLayout.class);
    target.bottomLineIv = Utils.findRequiredViewAsType(source, R.id.shake_bottom_line, "field 'bottomLineIv'", ImageView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.shake_bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linearLayout'", LinearLayout.class);
    target.imgbottom = Utils.findRequiredViewAsType(source, R.id.img_bottom, "field 'imgbottom'", ImageView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'tvSetting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.preVBack = null;
    target.preTvTitle = null;
    target.topLineIv = null;
    target.topLayout = null;
    target.bottomLineIv = null;
    target.bottomLayout = null;
    target.linearLayout = null;
    target.imgbottom = null;
    target.tvSetting = null;

    preVBackView.setOnClickListener(null);
    preVBackView = null;

    this.target = null;
  }
}
