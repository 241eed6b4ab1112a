/*
 * Connects MyBanksDetailActivity's six @BindView fields to views under a given root, and clears
 * them again. The constructor looks up each id with Utils.findRequiredViewAsType, which fails when
 * a view is missing or has the wrong type. unbind nulls each field and then this binding's target.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class MyBanksDetailActivity_ViewBinding<T extends MyBanksDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyBanksDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the view is missing.
    target.myBankDetailLayout = Utils.findRequiredViewAsType(source, R.id.layout_my_bank_detail, "field 'myBankDetailLayout'", LinearLayout.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'backBtn'", Button.class);
    target.logoIv = Utils.findRequiredViewAsType(source, R.id.iv_bank_logo, "field 'logoIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'nameTv'", TextView.class);
    target.cardNoTv = Utils.findRequiredViewAsType(source, R.id.tv_bankcard_no, "field 'cardNoTv'", TextView.class);
    target.unbindBtn = Utils.findRequiredViewAsType(source, R.id.btn_unbind, "field 'unbindBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myBankDetailLayout = null;
    target.backBtn = null;
    target.logoIv = null;
    target.nameTv = null;
    target.cardNoTv = null;
    target.unbindBtn = null;

    this.target = null;
  }
}
