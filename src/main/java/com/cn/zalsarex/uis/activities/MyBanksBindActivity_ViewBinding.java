/*
 * Fills the ten view fields of MyBanksBindActivity by id from a source view, and nulls the same
 * ten on unbind. Every @BindView field in the activity has a matching line in both places, so
 * adding a view means editing both methods. A missing or wrongly typed view makes the constructor
 * throw, so the failure shows at bind time rather than at first use.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class MyBanksBindActivity_ViewBinding<T extends MyBanksBindActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyBanksBindActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string is the field name reported in the exception when the lookup fails.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'titleLayout'", RelativeLayout.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'okBtn'", Button.class);
    target.bankNameTv = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'bankNameTv'", TextView.class);
    target.bankTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_bank_type, "field 'bankTypeTv'", TextView.class);
    target.realNameEditText = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'realNameEditText'", EditText.class);
    target.bankNoEditText = Utils.findRequiredViewAsType(source, R.id.et_bank_no, "field 'bankNoEditText'", EditText.class);
    target.idCardNoEditText = Utils.findRequiredViewAsType(source, R.id.et_id_card_no, "field 'idCardNoEditText'", EditText.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEditText'", EditText.class);
    target.authCodeEditText = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'authCodeEditText'", EditText.class);
    // The code-request label that the activity uses for both the captcha trigger and the countdown
    // text.
    target.getSignTextView = Utils.findRequiredViewAsType(source, R.id.tv_get_sign, "field 'getSignTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeat call: target is nulled at the end of the first unbind, so a second
    // one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLayout = null;
    target.okBtn = null;
    target.bankNameTv = null;
    target.bankTypeTv = null;
    target.realNameEditText = null;
    target.bankNoEditText = null;
    target.idCardNoEditText = null;
    target.phoneEditText = null;
    target.authCodeEditText = null;
    target.getSignTextView = null;

    // Dropping the reference lets the activity be collected even if this binder object is still
    // held somewhere.
    this.target = null;
  }
}
