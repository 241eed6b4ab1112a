package com.cn.zalsarex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list of items shown under a view; taps and long presses are handed on by position.
 */
public class SpinerPopWindow<T> extends PopupWindow {
    private final ListView listView;
    private OnitemClickListener onitemClickListener;
    private OnitemLongClickListener onitemLongClickListener;

    public interface OnitemClickListener {
        void itemclick(int position);
    }

    public interface OnitemLongClickListener {
        void longitemclick(int position);
    }

    public SpinerPopWindow(Context context, int animationStyle) {
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView = (ListView) getContentView();
        listView.setBackgroundColor(Color.WHITE);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(animationStyle);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onitemClickListener != null) onitemClickListener.itemclick(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (onitemLongClickListener != null) onitemLongClickListener.longitemclick(position);
                return true;
            }
        });
    }

    public void setList(List<T> list) {
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, list));
    }

    public void setOnitemClickListener(OnitemClickListener listener) {
        onitemClickListener = listener;
    }

    public void setOnitemLongClickListener(OnitemLongClickListener listener) {
        onitemLongClickListener = listener;
    }
}
