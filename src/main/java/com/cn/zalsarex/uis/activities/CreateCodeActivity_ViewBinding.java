/*
 * Connects CreateCodeActivity's key field, two image views and two buttons to their views. Both
 * buttons send their clicks to target.clickListener, which tells them apart by the view it
 * receives. unbind clears the fields and both listeners, and throws if it is called again after
 * target was cleared.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class CreateCodeActivity_ViewBinding<T extends CreateCodeActivity> implements Unbinder {
  protected T target;

  /**
   * Both button views are kept here so unbind can detach their listeners; only the first is also
   * stored on the target.
   */
  private View view2131755422;

  private View view2131755423;

  @UiThread
  public CreateCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etCodeKey = Utils.findRequiredViewAsType(source, R.id.et_code_key, "field 'etCodeKey'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_create_code, "field 'btnCreateCode' and method 'clickListener'");
    target.btnCreateCode = Utils.castView(view, R.id.btn_create_code, "field 'btnCreateCode'", Button.class);
    view2131755422 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickListener(p0);
      }
    });
    target.iv2Code = Utils.findRequiredViewAsType(source, R.id.iv_2_code, "field 'iv2Code'", ImageView.class);
    target.ivBarCode = Utils.findRequiredViewAsType(source, R.id.iv_bar_code, "field 'ivBarCode'", ImageView.class);
    // This button has no field on the target; it is looked up only to attach the shared click
    // handler.
    view = Utils.findRequiredView(source, R.id.btn_create_code_and_img, "method 'clickListener'");
    view2131755423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCodeKey = null;
    target.btnCreateCode = null;
    target.iv2Code = null;
    target.ivBarCode = null;

    view2131755422.setOnClickListener(null);
    view2131755422 = null;
    view2131755423.setOnClickListener(null);
    view2131755423 = null;

    this.target = null;
  }
}
