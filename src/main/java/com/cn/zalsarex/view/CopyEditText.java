/*
 * Edit view that lets the base widget handle a context-menu action first, then tells an optional
 * listener whether that action was cut, copy or paste. The listener is kept in a single field set
 * through setiClipCallback. Its methods always receive null, so a call signals only which of the
 * three actions happened.
 */
package com.cn.zalsarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.melink.bqmmsdk.widget.BQMMEditView;

public class CopyEditText extends BQMMEditView {
    private static final String TAG = "Listen2PasteEditText";
    private Context mContext;

    /**
     * Replaces any earlier listener, and passing null turns notifications off.
     */
    public void setiClipCallback(IClipCallback iClipCallback) {
        this.iClipCallback = iClipCallback;
    }

    IClipCallback iClipCallback;
    public CopyEditText(Context context) {
        super(context);
        mContext = context;
    }

    public CopyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        // The base handler runs first, so by the time a callback fires the cut, copy or paste has
        // already been carried out.
        super.onTextContextMenuItem(id);
        Log.i(TAG, "onTextContextMenuItem: =="+id );
        // Ids other than the three clip actions reach no callback.
        switch (id) {
            case android.R.id.cut: //剪切
                if (iClipCallback!=null){
                    iClipCallback.onCut(null);
                }

                break;
            case android.R.id.copy://复制
                if (iClipCallback!=null){
                    iClipCallback.onCopy(null);
                }

                break;
            case android.R.id.paste: //粘贴
                if (iClipCallback!=null){
                    iClipCallback.onPaste(null);
                }
                break;
        }
        // Returns true for every id, whatever the base handler returned.
        return true;
    }


    public interface IClipCallback {
        /**
         * 剪切
         */
        void onCut(Object o);

        /**
         * 复制
         */
        void onCopy(Object o);

        /**
         * 粘贴
         */
        void onPaste(Object o);
    }

}
