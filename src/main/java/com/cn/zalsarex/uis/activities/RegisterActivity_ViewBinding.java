/*
 * Connects a RegisterActivity's view fields to views found under a source view, and sends clicks
 * on ten of them to the activity's single onClick. The constructor looks up each id, casts the
 * view to the field's type, and stores it in the target. The clickable views are also kept in this
 * object's own fields so that unbind can detach their listeners. unbind clears the target's
 * fields, removes those listeners and drops the target, so the bindings can be cleared only once.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

/**
 * The type parameter lets the binding fill the fields of RegisterActivity or of any subclass.
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null to detect that the bindings
   * were already cleared.
   */
  protected T target;

  /**
   * This and the nine fields below each hold one view that received a click listener. They are
   * kept only so unbind can remove those listeners.
   */
  private View view2131755302;

  private View view2131755696;

  private View view2131755513;

  private View view2131755027;

  private View view2131755629;

  private View view2131755700;

  private View view2131755299;

  private View view2131755693;

  private View view2131755707;

  private View view2131755708;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", EditText.class);
    // The same view serves both as the getSign field and as a click source. It is cast to TextView
    // after lookup, and the cast fails if the layout holds another type.
    view = Utils.findRequiredView(source, R.id.get_sign, "field 'getSign' and method 'onClick'");
    target.getSign = Utils.castView(view, R.id.get_sign, "field 'getSign'", TextView.class);
    view2131755302 = view;
    // Butter Knife's DebouncingOnClickListener drops repeated clicks that arrive before it
    // re-enables itself. Every handler here calls the same target.onClick with the clicked view,
    // so onClick must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.authCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'authCode'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    target.isAgree = Utils.findRequiredViewAsType(source, R.id.is_agree, "field 'isAgree'", CheckBox.class);
    // Both registrationProtocol here and protocolTv further down are routed to the same onClick.
    view = Utils.findRequiredView(source, R.id.registration_protocol, "field 'registrationProtocol' and method 'onClick'");
    target.registrationProtocol = Utils.castView(view, R.id.registration_protocol, "field 'registrationProtocol'", TextView.class);
    view2131755696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", Button.class);
    view2131755513 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityRegister = Utils.findRequiredViewAsType(source, R.id.activity_register, "field 'activityRegister'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view2131755027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_img, "field 'headImg' and method 'onClick'");
    target.headImg = Utils.castView(view, R.id.head_img, "field 'headImg'", ImageView.class);
    view2131755629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // imgBack is bound with no click handler, like the RadioGroups and edit fields.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_backgroud, "field 'imgBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_niandai, "field 'btNiandai' and method 'onClick'");
    target.btNiandai = Utils.castView(view, R.id.bt_niandai, "field 'btNiandai'", Button.class);
    view2131755700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.referrer = Utils.findRequiredViewAsType(source, R.id.referrer, "field 'referrer'", EditText.class);
    view = Utils.findRequiredView(source, R.id.country, "field 'country' and method 'onClick'");
    target.country = Utils.castView(view, R.id.country, "field 'country'", TextView.class);
    view2131755299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.countryCode = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'countryCode'", TextView.class);
    // The sex and age RadioGroups are bound only as fields; any selection listener has to be set
    // by the activity itself.
    target.groupSex = Utils.findRequiredViewAsType(source, R.id.sex_select_group, "field 'groupSex'", RadioGroup.class);
    target.groupAge = Utils.findRequiredViewAsType(source, R.id.age_select_group, "field 'groupAge'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.dqxz, "field 'dqxz' and method 'onClick'");
    target.dqxz = Utils.castView(view, R.id.dqxz, "field 'dqxz'", TextView.class);
    view2131755693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'codeLayout'", LinearLayout.class);
    target.agreeProtocolCB = Utils.findRequiredViewAsType(source, R.id.cb_agree_protocol, "field 'agreeProtocolCB'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'protocolTv' and method 'onClick'");
    target.protocolTv = Utils.castView(view, R.id.tv_protocol, "field 'protocolTv'", TextView.class);
    view2131755707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'privacyTv' and method 'onClick'");
    target.privacyTv = Utils.castView(view, R.id.tv_privacy, "field 'privacyTv'", TextView.class);
    view2131755708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so each binding can be cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields stops the activity from holding on to its views after unbinding.
    target.nick = null;
    target.getSign = null;
    target.authCode = null;
    target.phoneNumber = null;
    target.pwd = null;
    target.isAgree = null;
    target.registrationProtocol = null;
    target.register = null;
    target.activityRegister = null;
    target.preVBack = null;
    target.headImg = null;
    target.imgBack = null;
    target.btNiandai = null;
    target.referrer = null;
    target.country = null;
    target.countryCode = null;
    target.groupSex = null;
    target.groupAge = null;
    target.dqxz = null;
    target.codeLayout = null;
    target.agreeProtocolCB = null;
    target.protocolTv = null;
    target.privacyTv = null;

    // Each listener captures target, so it is removed from its view before that view's reference
    // is dropped.
    view2131755302.setOnClickListener(null);
    view2131755302 = null;
    view2131755696.setOnClickListener(null);
    view2131755696 = null;
    view2131755513.setOnClickListener(null);
    view2131755513 = null;
    view2131755027.setOnClickListener(null);
    view2131755027 = null;
    view2131755629.setOnClickListener(null);
    view2131755629 = null;
    view2131755700.setOnClickListener(null);
    view2131755700 = null;
    view2131755299.setOnClickListener(null);
    view2131755299 = null;
    view2131755693.setOnClickListener(null);
    view2131755693 = null;
    view2131755707.setOnClickListener(null);
    view2131755707 = null;
    view2131755708.setOnClickListener(null);
    view2131755708 = null;

    // Marks the binding as cleared for the check at the top of unbind.
    this.target = null;
  }
}
