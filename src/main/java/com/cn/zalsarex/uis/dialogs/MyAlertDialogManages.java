package com.cn.zalsarex.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.yuyh.library.utils.GlideUtils;

/**
 * The red packet dialog: the sender's avatar and name, the greeting and an "open" button. The
 * dialog shown last is kept in dlg so a closing screen can dismiss it.
 */
public class MyAlertDialogManages {

    public static Dialog dlg;

    public interface OnAlertOkImage {
        /** The open button was tapped; mImageView is that button, e.g. to turn it while opening. */
        void onOkImageClick(ImageView mImageView);
    }

    /** type "1" is a lucky (random amount) packet, any other value an ordinary one. */
    public static Dialog initShowRedPacket(Context context, String headUrl, String name, String content, String type, final OnAlertOkImage listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_packet, null);
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);
        GlideUtils.loadHeadCircularImage(context, headUrl, (ImageView) view.findViewById(R.id.red_head));
        ((TextView) view.findViewById(R.id.red_name)).setText(name);
        ((TextView) view.findViewById(R.id.red_type)).setText("1".equals(type) ? R.string.red_packet_lucky : R.string.red_packet_normal);
        ((TextView) view.findViewById(R.id.red_content)).setText(content);
        final ImageView open = (ImageView) view.findViewById(R.id.red_open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOkImageClick(open);
            }
        });
        view.findViewById(R.id.red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dlg = dialog;
        return dialog;
    }
}
