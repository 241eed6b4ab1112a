/*
 * Paints LENGTH bordered boxes and fills one box per typed character. The constructor caps input
 * at that length and clears the background. onDraw never calls super, so the EditText's own text
 * is not drawn, and both setters invalidate so the next draw uses the new value.
 */
package com.yuyh.library.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yuyh.library.utils.ScreenUtil;

/**
 * Six-box code input. Each typed character fills one box, shown as a dot in password model
 * (the default) or as the character itself; spacingWidth is the gap between the boxes in px.
 */
public class PasswordEditText extends EditText {

    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean passwordModel = true;
    private float spacingWidth;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ScreenUtil.dp2px(1));
        borderPaint.setColor(Color.LTGRAY);
        // Text colour and size are copied once here; later changes to the view's text colour or
        // size do not reach the boxes.
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPasswordModel(boolean passwordModel) {
        this.passwordModel = passwordModel;
        invalidate();
    }

    public void setSpacingWidth(float spacingWidth) {
        this.spacingWidth = spacingWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The six boxes share the width left after five gaps: a width of 620 with spacing 10 gives
        // (620 - 50) / 6 = 95, so box i starts at i * 105.
        float boxWidth = (getWidth() - spacingWidth * (LENGTH - 1)) / LENGTH;
        float height = getHeight();
        // Each rectangle is inset by half the stroke, so the border, which is drawn centred on the
        // rectangle's edge, stays inside the view.
        float half = borderPaint.getStrokeWidth() / 2;
        String text = getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            float left = i * (boxWidth + spacingWidth);
            float centerX = left + boxWidth / 2;
            canvas.drawRect(left + half, half, left + boxWidth - half, height - half, borderPaint);
            // The length filter keeps the text at six characters or fewer, so substring(i, i + 1)
            // stays in range.
            if (i < text.length()) {
                if (passwordModel) {
                    canvas.drawCircle(centerX, height / 2, textPaint.getTextSize() / 3, textPaint);
                } else {
                    // ascent is negative, so subtracting half of descent plus ascent moves the
                    // baseline down; an ascent of -30 and a descent of 8 put it 11 px below the
                    // middle.
                    canvas.drawText(text.substring(i, i + 1), centerX, height / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
                }
            }
        }
    }
}
