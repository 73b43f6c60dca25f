/*
 * String helpers on top of commons-lang StringUtils.
 */
package com.torrelor.utils;

import java.text.DecimalFormat;

public class StringUtils extends org.apache.commons.lang.StringUtils {

    public static boolean isStringSet(String str) {
        // Both null and "" count as not set.
        return (str != null && str.length() > 0);
    }

    /**
     * Elements are joined with ", " inside braces, e.g. {1, 2} gives "{1, 2}" and an empty array
     * gives "{}".
     */
    public static String array2String(Object[] array) {
        StringBuffer buf = new StringBuffer("{");
        for (int i = 0; i < array.length; i++) {
            buf.append(array[i] + ((i != array.length - 1) ? ", " : ""));
        }
        return buf.append("}").toString();
    }

    /**
     * Divides by 1048576 and prints one or two decimals with grouping, e.g. 1572864 gives "1.5
     * MB".
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#,##0.0#");
        return df.format(size / 1048576d) + " MB";
    }

    /**
     * Unlike ExtProperties.str2bool this accepts "Y" and has no ON or OFF, so "off" fails to parse
     * and gives false. Numbers give true unless zero, and only null returns defaultValue.
     */
    public static boolean str2bool(String str, boolean defaultValue) {
        if (str != null) {
            if (str.equalsIgnoreCase("TRUE")) {
                return true;
            }
            if (str.equalsIgnoreCase("YES")) {
                return true;
            }
            if (str.equalsIgnoreCase("Y")) {
                return true;
            }
            try {
                if (Integer.parseInt(str) == 0) {
                    return (false);
                } else {
                    return (true);
                }
            } catch (Exception ignore) {
                return (false);
            }
        }
        return (defaultValue);
    }
}
