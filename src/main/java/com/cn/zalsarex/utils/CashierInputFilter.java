package com.cn.zalsarex.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: only digits and one decimal point, at most two digits after the point, no
 * leading zeros ("05" is refused) and a point typed first becomes "0.".
 */
public class CashierInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + typed + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.matches("(0|[1-9]\\d*)(\\.\\d{0,2})?")) {
            return null;
        }
        if (".".equals(typed) && dstart == 0 && ("0." + dest).matches("0(\\.\\d{0,2})?")) {
            return "0.";
        }
        return dend > dstart ? dest.subSequence(dstart, dend) : "";
    }
}
