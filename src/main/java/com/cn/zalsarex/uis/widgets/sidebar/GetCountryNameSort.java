package com.cn.zalsarex.uis.widgets.sidebar;

import java.util.Locale;

/**
 * Gives the sort letter of a name's pinyin: its first letter in upper case, or "#" when the name
 * does not start with a letter.
 */
public class GetCountryNameSort {

    public String getSortLetter(String pinyin) {
        if (pinyin == null || pinyin.trim().isEmpty()) {
            return "#";
        }
        String first = pinyin.trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
        return first.matches("[A-Z]") ? first : "#";
    }
}
