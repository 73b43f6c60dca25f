/*
 * Renders values as log text: null becomes "{null}", dates use one fixed pattern, and collections
 * and object arrays become "Array {" blocks with one "[i] value" line per element. Object values
 * go through valueOf(Object, int, String), which sends collections, dates and calendars to their
 * own overloads. The block builders call formatArrayLine for each element, which calls back into
 * that dispatcher one level deeper. This makes nested collections indent step by step.
 */
package com.torrelor.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class ValueFormat {

    private static String ident_str = "\t";

    private static String sNULL = "{null}";

    private static String fsDateTime = "yyyy-MM-dd HH:mm:ss";

    /**
     * One formatter is shared by all callers, and SimpleDateFormat is not thread-safe, so
     * valueOf(Date) locks it around each format call.
     */
    private static SimpleDateFormat formatDateTime = new SimpleDateFormat(fsDateTime);

    public static void ident(StringBuffer buf, int level) {
        for (int i = 0; i < level; i++)
            buf.append(ident_str);
    }

    public static String ident(int level) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < level; i++)
            buf.append(ident_str);
        return buf.toString();
    }

    public static String valueOf(int i) {
        return "" + i;
    }

    public static String valueOf(long l) {
        return "" + l;
    }

    public static String valueOf(double d) {
        return "" + d;
    }

    public static String valueOf(boolean b) {
        return (Boolean.valueOf(b)).toString();
    }

    public static String valueOf(Date d) {
        if (d == null)
            return sNULL;
        synchronized (formatDateTime) {
            return formatDateTime.format(d);
        }
    }

    public static String valueOf(String s) {
        if (s == null)
            return sNULL;
        return s;

    }

    public static String valueOf(Object obj) {
        return valueOf(obj, 0, "");
    }

    public static String valueOf(Object obj[]) {
        return valueOf(obj, 0);
    }

    /**
     * Keeps the text after the last dot, so "java.util.Date" gives "Date"; a name with no dot
     * comes back unchanged.
     */
    public static String classname_short(String name) {
        int point = name.lastIndexOf('.');
        if (point != -1) {
            return name.substring(point + 1, name.length());
        }
        return name;
    }

    /**
     * Calendars are shown through their Date, so they use the same pattern as dates.
     */
    public static String valueOf(Object obj, int level, String stab) {
        if (obj == null)
            return sNULL;
        if (obj instanceof Collection)
            return valueOf((Collection) obj, level);
        if (obj instanceof Date)
            return valueOf((Date) obj);
        if (obj instanceof Calendar)
            return valueOf(((Calendar) obj).getTime());
        String value = obj.toString();
        // Level 3 with stab "    " gives two tabs and then four spaces; at level 0 or 1 only stab
        // is used. The loop below puts this prefix after each newline and resumes searching past
        // the newline it just handled.
        String ident = (level > 1) ? ident(level - 1) + stab : stab;
        // indent every continuation line of a multi-line value
        for (int idx = value.indexOf('\n'); idx != -1; idx = value.indexOf('\n', idx + 2))
            value = value.substring(0, idx) + "\n" + ident + value.substring(idx + 1);
        return value;
    }

    /**
     * The "[idx] " label is indented by level tabs. The value is formatted one level deeper with
     * four spaces, so its extra lines sit under the label.
     */
    public static void formatArrayLine(StringBuffer buf, int idx, Object obj, int level) {
        ident(buf, level);
        buf.append("[" + idx + "] ");
        buf.append(valueOf(obj, level + 1, "    "));

    }

    /**
     * Elements are joined by ",\n", and "}" follows the last one directly, so an empty collection
     * gives "Array {\n}".
     */
    public static String valueOf(Collection c, int level) {
        Iterator iter = c.iterator();
        StringBuffer buf = new StringBuffer();
        buf.append("Array {\n");
        for (int i = 0; iter.hasNext(); i++) {
            if (i != 0)
                buf.append(",\n");
            formatArrayLine(buf, i, iter.next(), level);
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * A null array still gets the braces, with "{null}" between them.
     */
    public static String valueOf(Object obj[], int level) {
        StringBuffer buf = new StringBuffer();
        buf.append("Array {\n");
        if (obj == null)
            buf.append(sNULL);
        else
            for (int i = 0; i < obj.length; i++) {
                if (i != 0)
                    buf.append(",\n");
                formatArrayLine(buf, i, obj[i], level);
            }
        buf.append("}");
        return buf.toString();
    }

}
