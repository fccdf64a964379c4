/*
 * Null-tolerant string helpers for blank checks and literal text replacement.
 */
package com.welravex.dingcan.util;

public class StringUtils {

    /**
     * null、空串或只含空白时为true
     */
    public static boolean isEmpty(String str) {
        // trim counts a value made only of spaces as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 把src中的from替换成to（如把"#"换成换行），src为null时原样返回
     */
    public static String NewLine(String src, String from, String to) {
        if (src == null) {
            return null;
        }
        // replace swaps every occurrence as literal text, not as a regular expression.
        return src.replace(from, to);
    }
}
