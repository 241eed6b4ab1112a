/*
 * Binds TixianResultActivity's views by id, forwards clicks on the back and return views to its
 * onViewClicked, and clears all of this on unbind. The constructor looks up each required view in
 * the given source and casts it to the field's type. It keeps the two clickable views so that
 * unbind can remove their listeners.
 */
package com.cn.zalsarex.uis.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cn.zalsarex.R;

public class TixianResultActivity_ViewBinding<T extends TixianResultActivity> implements Unbinder {
    protected T target;

    private View preVBackView;
    private View returnBtnView;

    @UiThread
    public TixianResultActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
        target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
        preVBackView = view;
        // Butterknife's DebouncingOnClickListener ignores further clicks until the re-enable it
        // posts to the main thread has run, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
        target.bankInfoTv = Utils.findRequiredViewAsType(source, R.id.tv_bankinfo, "field 'bankInfoTv'", TextView.class);
        target.amountTv = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'amountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_return, "field 'returnBtn' and method 'onViewClicked'");
        target.returnBtn = Utils.castView(view, R.id.btn_return, "field 'returnBtn'", Button.class);
        returnBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding works only once; a second call throws because target is set to null at the
        // end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.preVBack = null;
        target.preTvTitle = null;
        target.bankInfoTv = null;
        target.amountTv = null;
        target.returnBtn = null;

        // Listeners are removed through the kept view references, since the target's fields were
        // already set to null above.
        preVBackView.setOnClickListener(null);
        preVBackView = null;
        returnBtnView.setOnClickListener(null);
        returnBtnView = null;

        this.target = null;
    }
}
