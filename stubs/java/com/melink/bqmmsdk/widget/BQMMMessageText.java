package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import org.json.JSONArray;

/**
 * Stand-in for the BQMM emoji SDK's message view: a TextView; emoji are Unicode text, so a
 * message shows its string (a face message is shown larger).
 */
public class BQMMMessageText extends AppCompatTextView {
    public static final String FACETYPE = "facetype";
    private float normalSize;

    public BQMMMessageText(Context context) {
        super(context);
        normalSize = getTextSize();
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalSize = getTextSize();
    }

    public void showMessage(String msgString, String msgType, JSONArray msgCodes) {
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, FACETYPE.equals(msgType) ? normalSize * 3 : normalSize);
        setText(msgString);
    }
}
