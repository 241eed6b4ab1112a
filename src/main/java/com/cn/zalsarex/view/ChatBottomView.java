package com.cn.zalsarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;

/**
 * The "more" panel under the chat input: one item per kind of message to send (picture, camera,
 * short video, location, file, red packet, transfer, card, read-once picture, dice, voice call,
 * video call, AA collection). imgVoice and tvYY are the voice call item's icon and label, which a
 * screen may give to another action.
 */
public class ChatBottomView extends LinearLayout {
    public final View album;
    public final View camera;
    public final View video;
    public final View location;
    public final View file;
    public final View redpacket;
    public final View transfer;
    public final View idcardlayoutv;
    public final View readdelete;
    public final View shaizi;
    public final View voicecall;
    public final ImageView imgVoice;
    public final TextView tvYY;
    public final View callvideo;
    public final View aa;

    public ChatBottomView(Context context) {
        this(context, null);
    }

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_more, this, true);
        album = findViewById(R.id.more_album);
        camera = findViewById(R.id.more_camera);
        video = findViewById(R.id.more_video);
        location = findViewById(R.id.more_location);
        file = findViewById(R.id.more_file);
        redpacket = findViewById(R.id.more_redpacket);
        transfer = findViewById(R.id.more_transfer);
        idcardlayoutv = findViewById(R.id.more_idcard);
        readdelete = findViewById(R.id.more_readdelete);
        shaizi = findViewById(R.id.more_shaizi);
        voicecall = findViewById(R.id.more_voicecall);
        imgVoice = (ImageView) findViewById(R.id.more_voicecall_img);
        tvYY = (TextView) findViewById(R.id.more_voicecall_tv);
        callvideo = findViewById(R.id.callvideo);
        aa = findViewById(R.id.more_aa);
    }
}
