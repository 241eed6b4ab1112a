/*
 * Fills MyBanksAddActivity's four view fields by id from a source view, and clears them again on
 * unbind.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class MyBanksAddActivity_ViewBinding<T extends MyBanksAddActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyBanksAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has another view type, and the quoted field name
    // goes into that message.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'titleLayout'", RelativeLayout.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'nextBtn'", Button.class);
    target.realNameEditText = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'realNameEditText'", EditText.class);
    target.bankNoEditText = Utils.findRequiredViewAsType(source, R.id.et_bank_no, "field 'bankNoEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target at its end, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLayout = null;
    target.nextBtn = null;
    target.realNameEditText = null;
    target.bankNoEditText = null;

    this.target = null;
  }
}
