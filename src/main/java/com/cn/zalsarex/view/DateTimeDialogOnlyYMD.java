package com.cn.zalsarex.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date with year, month and day wheels, each shown or hidden by the constructor flags
 * (e.g. day hidden to pick a month). Confirming hands the date (hidden fields: the 1st of the
 * month / January) to the listener.
 */
public class DateTimeDialogOnlyYMD extends AlertDialog {

    public interface MyOnDateSetListener {
        /** which is the dialog button that confirmed (DialogInterface.BUTTON_POSITIVE). */
        void onDateSet(Date date, int which);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public DateTimeDialogOnlyYMD(Context context, final MyOnDateSetListener listener,
                                 boolean isDayVisible, boolean isMonthVisible, boolean isYearVisible) {
        super(context);
        Calendar now = Calendar.getInstance();
        yearPicker = picker(context, now.get(Calendar.YEAR) - 50, now.get(Calendar.YEAR) + 50, now.get(Calendar.YEAR), isYearVisible);
        monthPicker = picker(context, 1, 12, now.get(Calendar.MONTH) + 1, isMonthVisible);
        dayPicker = picker(context, 1, 31, now.get(Calendar.DAY_OF_MONTH), isDayVisible);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);
        layout.addView(dayPicker);
        setView(layout);
        setTitle("选择日期");
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(Calendar.YEAR, yearPicker.getValue());
                calendar.set(Calendar.MONTH, monthPicker.getVisibility() == View.VISIBLE ? monthPicker.getValue() - 1 : 0);
                calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getVisibility() == View.VISIBLE
                        ? Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) : 1);
                listener.onDateSet(calendar.getTime(), which);
            }
        });
    }

    private static NumberPicker picker(Context context, int min, int max, int value, boolean visible) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setVisibility(visible ? View.VISIBLE : View.GONE);
        return picker;
    }

    public void hideOrShow() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }
}
