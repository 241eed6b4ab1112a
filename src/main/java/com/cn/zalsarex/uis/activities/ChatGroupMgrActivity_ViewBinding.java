/*
 * Binds a ChatGroupMgrActivity layout into that activity: each required id is looked up under
 * source, checked against its expected widget type and stored in an activity field. Eleven of the
 * views also get a debounced click listener that passes the clicked view to the activity's single
 * onClick. One of them, ll_tip_offs, is bound only for its listener and has no activity field.
 * unbind undoes this in two passes, first nulling the activity fields and then detaching listeners
 * through this class's private references, and it throws if target has already been cleared.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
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

public class ChatGroupMgrActivity_ViewBinding<T extends ChatGroupMgrActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, and null is the only sign this class uses to tell
   * that the bindings were already released.
   */
  protected T target;

  /**
   * Each of these private view fields keeps a clickable view apart from the activity's own field,
   * so unbind can still remove its listener after the activity fields are nulled.
   */
  private View preVBackView;

  private View rightView;

  private View addView;

  private View groupEwmView;

  private View txtLookUsersView;

  private View findAllChatMessageView;

  private View clearChatMessageView;

  private View exitGroupView;

  private View linearGroupNameView;

  private View linearGroupNickView;

  /**
   * The only reference to the ll_tip_offs view, because the activity gets no field for it, and
   * without it unbind could not remove that listener.
   */
  private View llTipOffsView;

  @UiThread
  public ChatGroupMgrActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id fails at once: findRequiredView throws an IllegalStateException whose message
    // includes the description, here "field 'preVBack' and method 'onClick'".
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    preVBackView = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread
    // re-enables clicks, so a quick double tap reaches onClick once.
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
    // findRequiredViewAsType does the lookup and typed cast in one step, which is enough here
    // because group_member needs no listener and so no separate private reference.
    target.groupMember = Utils.findRequiredViewAsType(source, R.id.group_member, "field 'groupMember'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_ewm, "field 'groupEwm' and method 'onClick'");
    target.groupEwm = Utils.castView(view, R.id.group_ewm, "field 'groupEwm'", ImageView.class);
    groupEwmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.groupNick = Utils.findRequiredViewAsType(source, R.id.group_nick, "field 'groupNick'", TextView.class);
    // The field keeps its underscore name, so the description string and the activity field both
    // read txt_look_users, and any rename must change the activity field, this line and the unbind
    // line together.
    view = Utils.findRequiredView(source, R.id.txt_look_users, "field 'txt_look_users' and method 'onClick'");
    target.txt_look_users = Utils.castView(view, R.id.txt_look_users, "field 'txt_look_users'", TextView.class);
    txtLookUsersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four switches are only bound here, with no listener, so any checked-change handling
    // has to be attached by the activity itself.
    target.isNotDisturb = Utils.findRequiredViewAsType(source, R.id.is_not_disturb, "field 'isNotDisturb'", Switch.class);
    target.isTopChat = Utils.findRequiredViewAsType(source, R.id.is_top_chat, "field 'isTopChat'", Switch.class);
    target.jinyanBt = Utils.findRequiredViewAsType(source, R.id.jinyan_bt, "field 'jinyanBt'", Switch.class);
    target.viewBt = Utils.findRequiredViewAsType(source, R.id.view_bt, "field 'viewBt'", Switch.class);
    view = Utils.findRequiredView(source, R.id.find_all_chat_message, "field 'findAllChatMessage' and method 'onClick'");
    // The listener sits on the LinearLayout itself, so a tap anywhere inside it that no child
    // consumes reaches onClick.
    target.findAllChatMessage = Utils.castView(view, R.id.find_all_chat_message, "field 'findAllChatMessage'", LinearLayout.class);
    findAllChatMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_chat_message, "field 'clearChatMessage' and method 'onClick'");
    target.clearChatMessage = Utils.castView(view, R.id.clear_chat_message, "field 'clearChatMessage'", LinearLayout.class);
    clearChatMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_group, "field 'exitGroup' and method 'onClick'");
    target.exitGroup = Utils.castView(view, R.id.exit_group, "field 'exitGroup'", Button.class);
    exitGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityChatGroupMgr = Utils.findRequiredViewAsType(source, R.id.activity_chat_group_mgr, "field 'activityChatGroupMgr'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_group_name, "field 'linearGroupName' and method 'onClick'");
    target.linearGroupName = Utils.castView(view, R.id.linear_group_name, "field 'linearGroupName'", LinearLayout.class);
    linearGroupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_group_nick, "field 'linearGroupNick' and method 'onClick'");
    target.linearGroupNick = Utils.castView(view, R.id.linear_group_nick, "field 'linearGroupNick'", LinearLayout.class);
    linearGroupNickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.createName = Utils.findRequiredViewAsType(source, R.id.create_name, "field 'createName'", TextView.class);
    // Here the ids and the field names differ (jinyan and jinyanlayout, tvjingyan and tvjinyan,
    // viewfiend and viewfiendlayout), so renaming either side must keep the R.id reference in step
    // with the layout.
    target.jinyanlayout = Utils.findRequiredViewAsType(source, R.id.jinyan, "field 'jinyanlayout'", LinearLayout.class);
    target.tvjinyan = Utils.findRequiredViewAsType(source, R.id.tvjingyan, "field 'tvjinyan'", TextView.class);
    target.viewfiendlayout = Utils.findRequiredViewAsType(source, R.id.viewfiend, "field 'viewfiendlayout'", LinearLayout.class);
    target.tvviewfiend = Utils.findRequiredViewAsType(source, R.id.tvviewfiend, "field 'tvviewfiend'", TextView.class);
    // Each red-packet group binds a layout, a label and a Switch, and all six lookups are
    // required, so a layout that lacks any one of them makes binding throw.
    target.adminSendRedPacketLayout = Utils.findRequiredViewAsType(source, R.id.layout_admin_send_redPacket, "field 'adminSendRedPacketLayout'", LinearLayout.class);
    target.adminSendRedPacketTv = Utils.findRequiredViewAsType(source, R.id.tv_admin_send_redPacket, "field 'adminSendRedPacketTv'", TextView.class);
    target.adminSendRedPacketSwitch = Utils.findRequiredViewAsType(source, R.id.switch_admin_send_redPacket, "field 'adminSendRedPacketSwitch'", Switch.class);
    target.adminOpenRedPacketLayout = Utils.findRequiredViewAsType(source, R.id.layout_admin_open_redPacket, "field 'adminOpenRedPacketLayout'", LinearLayout.class);
    target.adminOpenRedPacketTv = Utils.findRequiredViewAsType(source, R.id.tv_admin_open_redPacket, "field 'adminOpenRedPacketTv'", TextView.class);
    target.adminOpenRedPacketSwitch = Utils.findRequiredViewAsType(source, R.id.switch_admin_open_redPacket, "field 'adminOpenRedPacketSwitch'", Switch.class);
    // Only the click method is bound here, so the view is never cast and may be of any View type.
    view = Utils.findRequiredView(source, R.id.ll_tip_offs, "method 'onClick'");
    llTipOffsView = view;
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
    // The first unbind leaves target null, so a repeated call throws here instead of failing later
    // on the already-nulled private views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this pass, code in the activity that reads any of these fields sees null rather than a
    // view from the released layout.
    target.preVBack = null;
    target.preTvTitle = null;
    target.right = null;
    target.groupMember = null;
    target.add = null;
    target.groupName = null;
    target.groupEwm = null;
    target.groupNick = null;
    target.txt_look_users = null;
    target.isNotDisturb = null;
    target.isTopChat = null;
    target.jinyanBt = null;
    target.viewBt = null;
    target.findAllChatMessage = null;
    target.clearChatMessage = null;
    target.exitGroup = null;
    target.activityChatGroupMgr = null;
    target.linearGroupName = null;
    target.linearGroupNick = null;
    target.createName = null;
    target.jinyanlayout = null;
    target.tvjinyan = null;
    target.viewfiendlayout = null;
    target.tvviewfiend = null;
    target.adminSendRedPacketLayout = null;
    target.adminSendRedPacketTv = null;
    target.adminSendRedPacketSwitch = null;
    target.adminOpenRedPacketLayout = null;
    target.adminOpenRedPacketTv = null;
    target.adminOpenRedPacketSwitch = null;

    // Each listener is removed before its reference is dropped, because the anonymous listener
    // holds target and would otherwise keep the activity reachable through the view.
    preVBackView.setOnClickListener(null);
    preVBackView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    addView.setOnClickListener(null);
    addView = null;
    groupEwmView.setOnClickListener(null);
    groupEwmView = null;
    txtLookUsersView.setOnClickListener(null);
    txtLookUsersView = null;
    findAllChatMessageView.setOnClickListener(null);
    findAllChatMessageView = null;
    clearChatMessageView.setOnClickListener(null);
    clearChatMessageView = null;
    exitGroupView.setOnClickListener(null);
    exitGroupView = null;
    linearGroupNameView.setOnClickListener(null);
    linearGroupNameView = null;
    linearGroupNickView.setOnClickListener(null);
    linearGroupNickView = null;
    // ll_tip_offs is released only here, since it has no activity field in the pass above.
    llTipOffsView.setOnClickListener(null);
    llTipOffsView = null;

    // Done last so the guard above only trips once every field and listener has been released.
    this.target = null;
  }
}
