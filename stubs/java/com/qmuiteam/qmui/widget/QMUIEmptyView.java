package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for QMUI's QMUIEmptyView (QMUI 1.x is not served, 2.x needs AndroidX): a centred
 * placeholder with a title and a detail line, shown when a list has nothing to show.
 */
public class QMUIEmptyView extends LinearLayout {
    private final TextView titleView;
    private final TextView detailView;

    public QMUIEmptyView(Context context) {
        this(context, null);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.DKGRAY);
        detailView = new TextView(context);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        detailView.setTextColor(Color.GRAY);
        addView(titleView);
        addView(detailView);
    }

    public void show(String titleText, String detailText) {
        titleView.setText(titleText);
        titleView.setVisibility(titleText == null || titleText.isEmpty() ? GONE : VISIBLE);
        detailView.setText(detailText);
        detailView.setVisibility(detailText == null || detailText.isEmpty() ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
