/*
 * Binds ReadDeleteActivity's image view and background layout from the source view by id, and on
 * unbind clears both along with the activity reference; a second unbind throws because target is
 * then null.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class ReadDeleteActivity_ViewBinding<T extends ReadDeleteActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReadDeleteActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either view is missing or has the wrong type, naming the field in the message.
    target.imgs = Utils.findRequiredViewAsType(source, R.id.img, "field 'imgs'", ImageView.class);
    target.backgroud = Utils.findRequiredViewAsType(source, R.id.backgroud, "field 'backgroud'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgs = null;
    target.backgroud = null;

    this.target = null;
  }
}
