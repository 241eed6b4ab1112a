package com.cn.zalsarex.uis.widgets.sidebar;

import java.io.UnsupportedEncodingException;

/**
 * Turns a name into the letters it sorts by: each Chinese character (GB2312 level 1) becomes the
 * first letter of its pinyin, other characters are kept as they are.
 */
public class CharacterParserUtil {

    /** Area/position codes where each first letter's run of GB2312 level 1 characters starts. */
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /** The first pinyin letter of a Chinese character, or the character itself. */
    public char convert(char c) {
        if (c < 128) {
            return c;
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length < 2) {
                return c;
            }
            int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < LETTERS.length; i++) {
                if (secPos >= SEC_POS[i] && secPos < SEC_POS[i + 1]) {
                    return LETTERS[i];
                }
            }
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        return c;
    }

    /** The whole text with every Chinese character replaced by its first pinyin letter. */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            sb.append(convert(chs.charAt(i)));
        }
        return sb.toString();
    }
}
