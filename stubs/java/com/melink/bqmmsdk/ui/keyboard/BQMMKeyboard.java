package com.melink.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melink.bqmmsdk.bean.Emoji;

/**
 * Stand-in for the BQMM emoji SDK's emoji keyboard (the emoji store itself is an online service):
 * a grid of Unicode emoji. A tap inserts the emoji into the edit view given to BQMM, a long press
 * sends it on its own as a big face.
 */
public class BQMMKeyboard extends LinearLayout {
    /**
     * The real BQMM keyboard shows emoji packs from its store; this stub offers only this fixed
     * list in an 8-column grid.
     */
    static final String[] EMOJI = {"😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍",
            "😘", "😗", "🙂", "🤗", "🤔", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "😪", "😫", "😴",
            "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕", "🙃", "😲", "😞", "😟", "😤", "😢", "😭", "😨",
            "😩", "😬", "😱", "😳", "😵", "😡", "😠", "😷", "👍", "👎", "👏", "🙏", "💪", "❤", "💔", "🌹"};

    /** Receives the emoji picked on the keyboard. */
    public interface OnEmojiListener {
        void onEmojiClick(Emoji emoji);

        void onEmojiLongClick(Emoji emoji);
    }

    private OnEmojiListener listener;

    public BQMMKeyboard(Context context) {
        this(context, null);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<String>(context, 0, EMOJI) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv.setPadding(0, 12, 0, 12);
                tv.setText(getItem(position));
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiClick(emoji(position));
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiLongClick(emoji(position));
                }
                return true;
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Codes here are just "e" plus the grid index, not store codes, so reordering EMOJI changes
     * the code a message carries.
     */
    private static Emoji emoji(int position) {
        return new Emoji("e" + position, EMOJI[position]);
    }

    public void setOnEmojiListener(OnEmojiListener listener) {
        this.listener = listener;
    }
}
