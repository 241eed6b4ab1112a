/*
 * Connects a PrivacyActivity's layout to its fields and click handling. The constructor looks up
 * each view in the source view by id, stores most of them on the activity, and points seven
 * clickable views at the activity's single onClick method. Those seven views are also kept in
 * private fields so that unbind can detach their listeners later. Construction must finish before
 * unbind, and unbind may run only once; a second call throws because target is already null.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class PrivacyActivity_ViewBinding<T extends PrivacyActivity> implements Unbinder {
  /**
   * Activity being bound; it stays non-null from construction until unbind, and its nullness is
   * how unbind tells that bindings were already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for each view field
   * below, and each is null after unbind.
   */
  private View view2131755654;

  private View view2131755655;

  private View view2131755663;

  private View view2131755664;

  private View view2131755666;

  private View view2131755665;

  private View view2131755657;

  @UiThread
  public PrivacyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if no view with this id exists in source or it is not a Switch, with the quoted text
    // naming the field in the message, so a layout missing a required view fails at bind time
    // rather than later.
    target.isNotifaction = Utils.findRequiredViewAsType(source, R.id.is_notification, "field 'isNotifaction'", Switch.class);
    target.isVerify = Utils.findRequiredViewAsType(source, R.id.is_verify, "field 'isVerify'", Switch.class);
    target.isFindByPhone = Utils.findRequiredViewAsType(source, R.id.is_find_by_phone, "field 'isFindByPhone'", Switch.class);
    target.isAutoOpenRedPacketSwitch = Utils.findRequiredViewAsType(source, R.id.switch_is_auto_open_redpacket, "field 'isAutoOpenRedPacketSwitch'", Switch.class);
    target.redpacketLockSwitch = Utils.findRequiredViewAsType(source, R.id.switch_redpacket_lock, "field 'redpacketLockSwitch'", Switch.class);
    // The view is fetched once and reused: it is cast and stored on the activity, saved for
    // unbind, then given a listener.
    view = Utils.findRequiredView(source, R.id.alter_psd, "field 'alterPSD' and method 'onClick'");
    target.alterPSD = Utils.castView(view, R.id.alter_psd, "field 'alterPSD'", LinearLayout.class);
    view2131755654 = view;
    // Every listener in this constructor forwards to the same target.onClick, so the activity must
    // tell the views apart by the view passed in; the debouncing base drops a further click until
    // the main thread has handled the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alter_pay_psd, "field 'alterPayPSD' and method 'onClick'");
    target.alterPayPSD = Utils.castView(view, R.id.alter_pay_psd, "field 'alterPayPSD'", LinearLayout.class);
    view2131755655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_list, "field 'blackList' and method 'onClick'");
    target.blackList = Utils.castView(view, R.id.black_list, "field 'blackList'", LinearLayout.class);
    view2131755663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_group_redpacket_auth, "field 'groupRedPacketAuthLayout' and method 'onClick'");
    target.groupRedPacketAuthLayout = Utils.castView(view, R.id.layout_group_redpacket_auth, "field 'groupRedPacketAuthLayout'", LinearLayout.class);
    view2131755664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit, "field 'exit' and method 'onClick'");
    target.exit = Utils.castView(view, R.id.exit, "field 'exit'", Button.class);
    view2131755666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.backImg = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'backImg'", ImageView.class);
    target.setPayPsdTV = Utils.findRequiredViewAsType(source, R.id.tv_set_pay_psd, "field 'setPayPsdTV'", TextView.class);
    // This view and notif_set below get a click listener but no field on the activity, so the
    // private field is the only reference unbind has for detaching it.
    view = Utils.findRequiredView(source, R.id.fankui_list, "method 'onClick'");
    view2131755665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notif_set, "method 'onClick'");
    view2131755657 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields means the activity no longer holds its views once unbound.
    target.isNotifaction = null;
    target.isVerify = null;
    target.isFindByPhone = null;
    target.isAutoOpenRedPacketSwitch = null;
    target.redpacketLockSwitch = null;
    target.alterPSD = null;
    target.alterPayPSD = null;
    target.blackList = null;
    target.groupRedPacketAuthLayout = null;
    target.exit = null;
    target.backImg = null;
    target.setPayPsdTV = null;

    // Each anonymous listener captured target, so removing the listeners cuts the link from these
    // views back to the activity.
    view2131755654.setOnClickListener(null);
    view2131755654 = null;
    view2131755655.setOnClickListener(null);
    view2131755655 = null;
    view2131755663.setOnClickListener(null);
    view2131755663 = null;
    view2131755664.setOnClickListener(null);
    view2131755664 = null;
    view2131755666.setOnClickListener(null);
    view2131755666 = null;
    view2131755665.setOnClickListener(null);
    view2131755665 = null;
    view2131755657.setOnClickListener(null);
    view2131755657 = null;

    // Nulling target last makes any later unbind hit the check above and throw.
    this.target = null;
  }
}
