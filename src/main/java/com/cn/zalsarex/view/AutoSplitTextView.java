/*
 * Rewraps the text by inserting a line break before any character that would overflow. setText
 * keeps the unbroken text, and each measure pass with a known width rebuilds the broken version
 * from it before the normal measure runs.
 */
package com.cn.zalsarex.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that, once setAutoSplitEnabled(true), breaks its lines at any character when a line is
 * full instead of at word boundaries, so mixed Chinese/Latin text and punctuation fill each line
 * evenly.
 */
public class AutoSplitTextView extends TextView {
    private boolean autoSplitEnabled;
    /**
     * True while onMeasure sets the broken text, so setText leaves rawText unchanged.
     */
    private boolean splitting;
    /** The text as set, without the breaks added here; no initializer, TextView's constructor may set it. */
    private CharSequence rawText;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        autoSplitEnabled = enabled;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!splitting) {
            rawText = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (autoSplitEnabled && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                String split = split(String.valueOf(rawText == null ? getText() : rawText), getPaint(), width);
                // Setting the text only when it changes stops repeated measure passes from
                // resetting it each time.
                if (!split.contentEquals(getText())) {
                    splitting = true;
                    setText(split);
                    splitting = false;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static String split(String text, Paint paint, float width) {
        StringBuilder out = new StringBuilder();
        // Carriage returns are dropped and existing line breaks are kept, including trailing empty
        // lines through the -1 limit.
        String[] lines = text.replace("\r", "").split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                out.append('\n');
            }
            float used = 0;
            for (char c : lines[i].toCharArray()) {
                float w = paint.measureText(String.valueOf(c));
                // A break goes before a character that would overflow, but never at a line start,
                // so a character wider than the line still sits alone. With width 30 and 10 px
                // characters, abcd becomes abc, a break, then d.
                if (used + w > width && used > 0) {
                    out.append('\n');
                    used = 0;
                }
                out.append(c);
                used += w;
            }
        }
        return out.toString();
    }
}
