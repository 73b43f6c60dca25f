/*
 * Checks the StringUtils helpers and its str2bool, whose rules differ from those of
 * ExtProperties.str2bool.
 */
package com.torrelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void setStringsArraysAndSizes() {
        assertTrue(StringUtils.isStringSet("a"));
        assertFalse(StringUtils.isStringSet(""));
        assertFalse(StringUtils.isStringSet(null));
        assertEquals("{a, 1}", StringUtils.array2String(new Object[] { "a", 1 }));
        assertEquals("{}", StringUtils.array2String(new Object[0]));
        // The US locale fixes the grouping comma and the decimal point in the sizes, and it stays
        // the JVM default afterwards.
        Locale.setDefault(Locale.US);
        assertEquals("1.5 MB", StringUtils.formatSize(1572864));
        assertEquals("1,024.0 MB", StringUtils.formatSize(1073741824L));
    }

    @Test
    public void str2boolWordsAndNumbers() {
        for (String yes : new String[] { "true", "YES", "y", "7" }) {
            assertTrue(yes, StringUtils.str2bool(yes, false));
        }
        for (String no : new String[] { "0", "on" }) {
            // Here on gives false even with default true, unlike in ExtProperties.
            assertFalse(no, StringUtils.str2bool(no, true));
        }
        assertTrue(StringUtils.str2bool(null, true));
    }
}
