/*
 * Checks an 18-character ID number in steps: length, digit pattern, birth date, then the weighted
 * check character. It returns the first failing reason, or "" when all checks pass.
 */
package com.cn.zalsarex.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Checks a mainland China resident ID number. */
public class JudgeIDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** "" for a valid 18-digit ID number, otherwise the reason it is not. */
    public static String IDCardValidate(String idCard) throws ParseException {
        String id = idCard.toUpperCase();
        if (id.length() != 18) {
            return "身份证号码应为18位";
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return "身份证号码前17位应为数字，最后一位应为数字或X";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing refuses dates such as 19900230 instead of rolling them into March.
        format.setLenient(false);
        // The ParsePosition form returns null on failure instead of throwing.
        Date birth = format.parse(id.substring(6, 14), new ParsePosition(0));
        if (birth == null || birth.after(new Date()) || id.substring(6, 10).compareTo("1900") < 0) {
            return "身份证号码中的出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder picks the expected last character. A sum of 145 gives 145 % 11 = 2, which
        // picks 'X'.
        if (id.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
            return "身份证号码校验位错误";
        }
        return "";
    }
}
