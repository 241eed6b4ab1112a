package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Stand-in for the WheelView picker (the library is not served): a list that shows the data,
 * reports the tapped row as selected and, when clickable, as clicked.
 */
public class WheelView extends ListView {
    public enum Skin {
        Holo
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    public interface OnWheelItemClickListener {
        void onItemClick(int position, Object o);
    }

    private ArrayWheelAdapter wheelAdapter;
    private boolean clickable;
    private OnWheelItemSelectedListener selectedListener;
    private OnWheelItemClickListener clickListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = wheelAdapter.getItem(position);
                if (selectedListener != null) {
                    selectedListener.onItemSelected(position, item);
                }
                if (clickable && clickListener != null) {
                    clickListener.onItemClick(position, item);
                }
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        wheelAdapter = adapter;
        setAdapter(adapter);
    }

    /**
     * The skin argument is ignored: every skin gets this same divider.
     */
    public void setSkin(Skin skin) {
        setDivider(new ColorDrawable(0xFF33B5E5));
        setDividerHeight(2);
    }

    public void setWheelData(List<?> data) {
        wheelAdapter.setData(data);
    }

    public void setWheelClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        clickListener = listener;
    }
}
