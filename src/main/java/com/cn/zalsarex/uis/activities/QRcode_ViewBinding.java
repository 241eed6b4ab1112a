/*
 * Looks up the five views QRcode displays by id and assigns them to its fields. unbind clears
 * those fields and the stored activity, and throws if it is called again after that.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class QRcode_ViewBinding<T extends QRcode> implements Unbinder {
  protected T target;

  @UiThread
  public QRcode_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, so a layout
    // change that drops one of these views fails here at bind time.
    target.mQRcode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'mQRcode'", ImageView.class);
    target.centerImg = Utils.findRequiredViewAsType(source, R.id.center_img, "field 'centerImg'", ImageView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'avatarImage'", QMUIRadiusImageView.class);
    target.usernameTV = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'usernameTV'", TextView.class);
    target.textDetails = Utils.findRequiredViewAsType(source, R.id.text_details, "field 'textDetails'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mQRcode = null;
    target.centerImg = null;
    target.avatarImage = null;
    target.usernameTV = null;
    target.textDetails = null;

    this.target = null;
  }
}
