package com.torrelor.log;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ValueFormatTest {

    @Test
    public void collectionsArraysDatesAndNull() {
        assertEquals("Array {\n[0] a,\n[1] l1\n    l2,\n[2] {null}}", ValueFormat.valueOf((Object) Arrays.asList("a", "l1\nl2", null)));
        assertEquals("Array {\n[0] a,\n[1] Array {\n\t[0] b}}", ValueFormat.valueOf(new Object[] { "a", Arrays.asList("b") }));
        assertEquals("Array {\n{null}}", ValueFormat.valueOf((Object[]) null));
        Calendar calendar = new GregorianCalendar(2020, Calendar.JANUARY, 2, 3, 4, 5);
        assertEquals("2020-01-02 03:04:05", ValueFormat.valueOf((Object) calendar));
        assertEquals("{null}", ValueFormat.valueOf((Object) null));
    }

    @Test
    public void continuationLinesIndentedByLevel() {
        assertEquals("a\n\t    \n\t    b", ValueFormat.valueOf("a\n\nb", 2, "    "));
        StringBuffer buf = new StringBuffer();
        ValueFormat.formatArrayLine(buf, 7, "p\nq", 1);
        assertEquals("\t[7] p\n\t    q", buf.toString());
        assertEquals("Date", ValueFormat.classname_short("java.util.Date"));
        assertEquals("Date", ValueFormat.classname_short("Date"));
    }
}
