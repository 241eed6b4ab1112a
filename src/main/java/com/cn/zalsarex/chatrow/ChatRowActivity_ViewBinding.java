/*
 * Binds ChatRowActivity's basechatlist field to the view with that id in the source view, and
 * clears it again on unbind. findRequiredViewAsType throws when the view is missing or of another
 * type. A second unbind throws IllegalStateException, because target is already null.
 */
package com.cn.zalsarex.chatrow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class ChatRowActivity_ViewBinding<T extends ChatRowActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChatRowActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.basechatlist = Utils.findRequiredViewAsType(source, R.id.basechatlist, "field 'basechatlist'", BaseChatmessageList.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.basechatlist = null;

    this.target = null;
  }
}
