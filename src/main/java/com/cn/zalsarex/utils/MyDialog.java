/*
 * Builds and shows a list dialog that passes the tapped item's text to the listener.
 */
package com.cn.zalsarex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A list of choices with a cancel button; the tapped item's text goes to confirm.
 */
public class MyDialog {

    public interface DialogItemClickListener {
        void confirm(String gvTag);
    }

    /**
     * Tapping an item closes the list by itself. The cancel button has no listener, so it only
     * closes the dialog.
     */
    public static AlertDialog ShowDialog(Context context, String title, final String[] items, final DialogItemClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm(items[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
