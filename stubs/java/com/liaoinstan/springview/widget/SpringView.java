package com.liaoinstan.springview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.utils.DensityUtil;

/**
 * Stand-in for SpringView (the library is not served): a frame around one scrolling child. Pulling
 * the child down at its top, or up at its bottom, by more than 60dp and letting go calls
 * onRefresh or onLoadmore; the child stays shifted with a short hint in the gap until
 * onFinishFreshAndLoad() is called. setGive(TOP) leaves only the pull down calling the listener
 * (a pull up then only springs back).
 */
public class SpringView extends FrameLayout {

    /**
     * Only BOTH and TOP exist in this stub; the library's Give also has BOTTOM and NONE.
     */
    public enum Give {BOTH, TOP}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private OnFreshListener listener;
    private Give give = Give.BOTH;
    private boolean busy;
    private float downY;
    private final int trigger;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = DensityUtil.dip2px(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setColor(Color.GRAY);
        paint.setTextSize(DensityUtil.dip2px(context, 14));
        paint.setTextAlign(Paint.Align.CENTER);
        setWillNotDraw(false);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setGive(Give give) {
        this.give = give;
    }

    /** Ends a refresh or load-more: the child slides back into place. */
    public void onFinishFreshAndLoad() {
        busy = false;
        View content = getChildAt(0);
        if (content != null) {
            content.animate().translationY(0).start();
        }
        invalidate();
    }

    private boolean canPull() {
        return !busy && listener != null && getChildAt(0) != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View content = getChildAt(0);
            return (dy > touchSlop && !content.canScrollVertically(-1))
                    || (dy < -touchSlop && !content.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The child itself moves, by half the finger's travel, so the 60dp trigger needs
                // about 120dp of drag; the library instead pulls out header and footer views given
                // with setHeader and setFooter.
                content.setTranslationY((ev.getY() - downY) / 2);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = content.getTranslationY();
                if (offset >= trigger) {
                    busy = true;
                    content.setTranslationY(trigger);
                    listener.onRefresh();
                } else if (offset <= -trigger && give == Give.BOTH) {
                    busy = true;
                    content.setTranslationY(-trigger);
                    listener.onLoadmore();
                } else {
                    content.setTranslationY(0);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = getChildAt(0);
        if (content == null || content.getTranslationY() == 0) {
            return;
        }
        float offset = content.getTranslationY();
        String hint;
        if (busy) {
            hint = "正在加载…";
        } else if (Math.abs(offset) >= trigger) {
            hint = "松开刷新";
        } else {
            hint = offset > 0 ? "下拉刷新" : "上拉加载更多";
        }
        float y = offset > 0 ? offset / 2 : getHeight() + offset / 2;
        canvas.drawText(hint, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
