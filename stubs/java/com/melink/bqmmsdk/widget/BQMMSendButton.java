package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Stand-in for the BQMM emoji SDK's send button: a plain button; BQMM.setSendButton makes a tap
 * send the text of the edit view.
 */
public class BQMMSendButton extends AppCompatButton {

    public BQMMSendButton(Context context) {
        super(context);
    }

    public BQMMSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
