package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Stand-in for the BQMM emoji SDK's input field: a plain EditText; the emoji keyboard inserts
 * its emoji (Unicode) at the cursor.
 */
public class BQMMEditView extends AppCompatEditText {

    public BQMMEditView(Context context) {
        super(context);
    }

    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
