package com.yuyh.library.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts on the application context, which the base activities hand over through init when they
 * are created.
 */
public class ToastUtils {

    private static Context context;
    private static Toast singleToast;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Shows the text in one shared toast, replacing whatever it showed before.
     */
    public void showSingleToast(String text) {
        if (singleToast == null) {
            singleToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            singleToast.setText(text);
        }
        singleToast.show();
    }

    public void showSingleToast(int resId) {
        showSingleToast(context.getString(resId));
    }

    public void showLongToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
