/*
 * Checks the typed getters of ExtProperties and their defaults, its str2bool rules, loading from a
 * classpath resource and from files, and reading environment variables.
 */
package com.torrelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class ExtPropertiesTest {

    @Test
    public void typedGettersAndDefaults() {
        ExtProperties properties = new ExtProperties();
        properties.setProperty("int", "7");
        properties.setProperty("long", "8000000000");
        properties.setProperty("bool", "on");
        assertEquals(7, properties.getIntProperty("int"));
        // A missing key gives 0 from getIntProperty, while the two-argument getProperty returns
        // the default passed in.
        assertEquals(0, properties.getIntProperty("none"));
        assertEquals(5, properties.getProperty("none", 5));
        // 8000000000 is beyond int range, so reading it needs the long getter.
        assertEquals(8000000000L, properties.getLongProperty("long"));
        assertEquals(9L, properties.getProperty("none", 9L));
        // on counts as true.
        assertTrue(properties.getBoolProperty("bool"));
        assertFalse(properties.getBoolProperty("none"));
        assertTrue(properties.getProperty("none", true));
    }

    @Test
    public void str2boolWordsAndNumbers() {
        for (String yes : new String[] { "TRUE", "on", "Yes", "-3" }) {
            // Words match regardless of case, and a non-zero number such as -3 is true.
            assertTrue(yes, ExtProperties.str2bool(yes, false));
        }
        for (String no : new String[] { "off", "0", "maybe" }) {
            // An unknown word such as maybe gives false, not the default true; the next line shows
            // that null does yield the default.
            assertFalse(no, ExtProperties.str2bool(no, true));
        }
        assertTrue(ExtProperties.str2bool(null, true));
    }

    @Test
    public void loadsResourcesAndFilesAndAMissingResourceThrows() throws Exception {
        // The returned location keeps the space in the folder name as a plain space, not %20.
        assertTrue(ExtProperties.getResourceLocation("ext dir/ext.properties").endsWith("/ext dir/ext.properties"));
        ExtProperties properties = new ExtProperties();
        properties.load("ext dir/ext.properties");
        // A missing file is passed over without an exception, while a missing resource throws with
        // its name in the message.
        properties.load(new File("no-such.properties"));
        assertEquals("value", properties.getProperty("name"));
        try {
            properties.load("no-such.properties");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("no-such.properties"));
        }
        Properties env = ExtProperties.retrieveEnvVars();
        // retrieveEnvVars must agree with System.getenv.
        assertEquals(System.getenv("PATH"), env.getProperty("PATH"));
        // set for the tests in pom.xml
        assertEquals("first\nsecond", env.getProperty("MULTI_LINE_VALUE"));
    }
}
