/*
 * Checks the text DeepToStringStyle and Logger.toString build for an object's fields and maps, and
 * that a failing toString or a null still gives text instead of an exception.
 */
package com.torrelor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class DeepToStringStyleTest {

    static class Item {
        int count = 2;

        Map<String, Integer> map = new TreeMap<String, Integer>();
    }

    @Test
    public void fieldsAndMapEntriesOneALine() {
        Item item = new Item();
        item.map.put("a", 1);
        item.map.put("b", 2);
        String nl = System.getProperty("line.separator");
        // map2String ends each entry with a bare \n, not line.separator, so the expected text is
        // the same on every platform.
        assertEquals("TreeMap{a=1\nb=2\n}", DeepToStringStyle.map2String(item.map));
        String text = Logger.toString(item);
        // Fields go one per line with the platform separator and four spaces of indent. The \n
        // breaks inside the nested map also get those four spaces.
        assertTrue(text, text.endsWith("[" + nl + "    count=2" + nl + "    map=TreeMap{a=1\n    b=2\n    }" + nl + "]"));
    }

    @Test
    public void failingToStringBecomesText() {
        Object bad = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException("boom");
            }
        };
        // The exception's message is folded into the returned text instead of being thrown to the
        // caller.
        assertEquals("toString() Error:boom", Logger.toString(bad));
        assertEquals("null", Logger.toString(null));
    }
}
