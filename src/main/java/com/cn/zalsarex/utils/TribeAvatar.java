/*
 * Lays out child views as a square grid. Measuring picks one square size and an equal cell size
 * from the child count. Layout then places the children row by row, centering any short row and
 * the whole block.
 */
package com.cn.zalsarex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Group avatar made of the members' heads: the child views (added by the caller) are laid out in
 * a grid of up to 3 x 3 equal cells filling the square.
 */
public class TribeAvatar extends ViewGroup {

    public TribeAvatar(Context context) {
        super(context);
    }

    public TribeAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int columns() {
        int n = getChildCount();
        // One child fills the square, two to four use a 2 x 2 grid, and five or more use a 3 x 3
        // grid.
        return n <= 1 ? 1 : n <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // With no height limit, the width alone sets the square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        int cell = size / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        // Only the first cols*cols children are shown, and any extras get an empty frame below.
        int n = Math.min(getChildCount(), cols * cols);
        int cell = (r - l) / cols;
        int rows = (n + cols - 1) / cols;
        int top = ((r - l) - rows * cell) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= n) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int row = i / cols;
            // A short last row is centered on its own: three children in a 100 px square give cell
            // 50, two rows, and the third child at left 25.
            int inRow = Math.min(cols, n - row * cols);
            int left = ((r - l) - inRow * cell) / 2 + (i % cols) * cell;
            child.layout(left, top + row * cell, left + cell, top + (row + 1) * cell);
        }
    }
}
