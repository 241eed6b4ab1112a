package com.yuyh.library.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuyh.library.utils.ScreenUtil;

/**
 * One modal progress box at a time: a 0-100 progress bar with a line of text under it.
 */
public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        /** The screen behind the box is dimmed black and touches on it are blocked. */
        Black
    }

    private static Dialog dialog;
    private static ProgressBar progressBar;
    private static TextView textView;

    public static void showWithProgress(Context context, String text, SVProgressHUDMaskType maskType) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        textView = new TextView(context);
        textView.setText(text);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dp2px(16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ScreenUtil.dp2px(220), ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(textView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Black: the dialog window's default dim covers the screen, and it cannot be cancelled.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static ProgressBar getProgressBar(Context context) {
        return progressBar;
    }

    public static void setText(Context context, String text) {
        textView.setText(text);
    }

    public static void dismiss(Context context) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
