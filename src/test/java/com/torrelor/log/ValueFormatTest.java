/*
 * Checks the text ValueFormat gives for lists, arrays, nulls and dates and how it indents
 * continuation lines. It also checks that dates come out right when many threads format them at
 * once.
 */
package com.torrelor.log;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ValueFormatTest {

    @Test
    public void collectionsArraysDatesAndNull() {
        // A list prints as Array with one [index] line per element and comma plus newline between
        // elements. An element's second line gets four spaces, and a null shows as {null}.
        assertEquals("Array {\n[0] a,\n[1] l1\n    l2,\n[2] {null}}", ValueFormat.valueOf((Object) Arrays.asList("a", "l1\nl2", null)));
        // The nested list goes one level deeper, so its element line starts with a tab.
        assertEquals("Array {\n[0] a,\n[1] Array {\n\t[0] b}}", ValueFormat.valueOf(new Object[] { "a", Arrays.asList("b") }));
        // A null array still gets the Array header, followed by {null}.
        assertEquals("Array {\n{null}}", ValueFormat.valueOf((Object[]) null));
        Calendar calendar = new GregorianCalendar(2020, Calendar.JANUARY, 2, 3, 4, 5);
        // A Calendar prints as year-month-day hour:minute:second with zero padding.
        assertEquals("2020-01-02 03:04:05", ValueFormat.valueOf((Object) calendar));
        assertEquals("{null}", ValueFormat.valueOf((Object) null));
    }

    @Test
    public void datesFormattedFromManyThreadsAtOnce() throws Exception {
        final AtomicInteger wrong = new AtomicInteger();
        Thread[] threads = new Thread[8];
        for (int i = 0; i < threads.length; i++) {
            // Each thread formats its own date, so results crossed between threads show up as
            // mismatches. Calendar months count from 0, so i = 3 gives the expected text
            // 2003-04-04 03:03:03.
            final Date date = new GregorianCalendar(2000 + i, i, i + 1, i, i, i).getTime();
            final String expected = String.format("%d-%02d-%02d %02d:%02d:%02d", 2000 + i, i + 1, i + 1, i, i, i);
            threads[i] = new Thread() {
                @Override
                public void run() {
                    for (int n = 0; n < 20000; n++) {
                        try {
                            if (!expected.equals(ValueFormat.valueOf(date))) {
                                wrong.incrementAndGet();
                            }
                        } catch (RuntimeException e) {
                            // An exception from concurrent use counts as a failure just like wrong
                            // text.
                            wrong.incrementAndGet();
                        }
                    }
                }
            };
            threads[i].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, wrong.get());
    }

    @Test
    public void continuationLinesIndentedByLevel() {
        // At level 2, each line after the first starts with one tab and the given indent, even
        // when the line is empty: a\n\nb becomes a, then tab and indent, then tab, indent and b.
        assertEquals("a\n\t    \n\t    b", ValueFormat.valueOf("a\n\nb", 2, "    "));
        StringBuffer buf = new StringBuffer();
        // At level 1, the index line starts with one tab and its continuation line with a tab plus
        // four spaces.
        ValueFormat.formatArrayLine(buf, 7, "p\nq", 1);
        assertEquals("\t[7] p\n\t    q", buf.toString());
        assertEquals("Date", ValueFormat.classname_short("java.util.Date"));
        // A name without a package is returned unchanged.
        assertEquals("Date", ValueFormat.classname_short("Date"));
    }
}
