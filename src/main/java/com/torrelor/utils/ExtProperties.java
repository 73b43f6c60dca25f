/*
 * Extends Properties with typed getters that parse stored strings and fall back to a default when
 * a key is missing. All boolean getters go through str2bool. load(String) turns a class-path
 * resource name into a file path with getResourceLocation and hands it to load(File), which reads
 * it into this table. retrieveEnvVars builds a separate Properties from the output of the
 * platform's environment-listing command.
 */
package com.torrelor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Implements extended properties support
 */
public class ExtProperties extends Properties {

    private static final long serialVersionUID = 6424549508054846114L;

    public ExtProperties() {
        super();
    }

    /**
     * Keys missing here are looked up in defaults by getProperty.
     */
    public ExtProperties(Properties defaults) {
        super(defaults);
    }

    /**
     * A missing key yields 0.
     */
    public int getIntProperty(String key) {
        return getProperty(key, 0);
    }

    /**
     * Integer.parseInt throws NumberFormatException for a value that is not a plain decimal
     * integer, such as "5.0" or " 5".
     */
    public int getProperty(String key, int defaultValue) {
        String str = this.getProperty(key);

        if (str != null) {
            return Integer.parseInt(str);
        } else {
            return defaultValue;
        }
    }

    /**
     * A missing key yields 0L; non-numeric values throw as in the int variant.
     */
    public long getLongProperty(String key) {
        return getProperty(key, 0L);
    }

    public long getProperty(String key, long defaultValue) {
        String str = this.getProperty(key);

        if (str != null) {
            return Long.parseLong(str);
        } else {
            return defaultValue;
        }
    }

    /**
     * A missing key yields false.
     */
    public boolean getBoolProperty(String key) {
        return getProperty(key, false);
    }

    /**
     * A missing key gives defaultValue, but a present value that str2bool does not recognise gives
     * false.
     */
    public boolean getProperty(String key, boolean defaultValue) {
        return str2bool(getProperty(key), defaultValue);
    }

    /**
     * Searches only the system class loader. Returns the URL path with its percent-escapes
     * decoded, so %20 becomes a space. Throws if the resource is not found.
     */
    public static String getResourceLocation(String searchName) throws Exception {
        String location = null;
        URL url = null;
        ClassLoader loader;

        // get the System ClassLoader
        loader = ClassLoader.getSystemClassLoader();

        // attemp to get the resource from the System ClassLoader
        if (loader != null) {
            url = loader.getResource(searchName);

            // extract location
            if (url != null) {
                // For a resource URL "file:/opt/app/x.properties" this yields
                // "/opt/app/x.properties".
                location = url.toURI().getSchemeSpecificPart();
            }
        }

        // throw an exception if the file was not located
        if (location == null) {
            throw new Exception("Failed to find resource:  " + searchName);
        }

        return location;
    }

    public static Properties retrieveEnvVars() throws Exception {
        Process p = null;

        Properties envVars = new Properties();

        Runtime r = Runtime.getRuntime();

        // Matching is done on the lowercased name, so "Windows 98" becomes "windows 98".
        String OS = System.getProperty("os.name").toLowerCase();

        // This test must come first, because "windows 98" also contains "windows" and would
        // otherwise pick cmd.exe.
        if (OS.indexOf("windows 9") > -1) {
            p = r.exec("command.com /c set");
        } else if (OS.indexOf("nt") > -1 || OS.indexOf("windows") > -1) {
            p = r.exec("cmd.exe /c set");
        } else {
            p = r.exec("env");
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        String key = null;

        while ((line = br.readLine()) != null) {
            // The split is at the first '=', so "OPTS=-Da=b" gives key "OPTS" and value "-Da=b".
            int idx = line.indexOf('=');
            if (idx < 0) {
                // A line without '=' continues the previous variable's multi-line value.
                if (key != null) {
                    envVars.setProperty(key, envVars.getProperty(key) + "\n" + line);
                }
                continue;
            }
            key = line.substring(0, idx);
            String value = line.substring(idx + 1);
            envVars.setProperty(key, value);
        }
        br.close();
        // The wait comes after all output has been read, so the child has already finished
        // writing.
        p.waitFor();
        return envVars;
    }

    /**
     * Recognised words are case-insensitive: TRUE, ON and YES give true, OFF gives false. Any
     * other text is tried as an integer: "2" gives true, "0" gives false, while "no" or "" fail to
     * parse and give false. Only null returns defaultValue.
     */
    public static boolean str2bool(String str, boolean defaultValue) {
        if (str != null) {
            if (str.equalsIgnoreCase("TRUE")) {
                return true;
            }
            if (str.equalsIgnoreCase("ON")) {
                return true;
            }
            if (str.equalsIgnoreCase("YES")) {
                return true;
            }
            if (str.equalsIgnoreCase("OFF")) {
                return false;
            }
            try {
                if (Integer.parseInt(str) == 0) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception ignore) {
                return false;
            }
        }
        return defaultValue;
    }

    public void load(String resourceName) throws Exception {
        // A missing resource throws from getResourceLocation, so unlike read errors it reaches the
        // caller.
        File file = new File(getResourceLocation(resourceName));
        this.load(file);
    }

    public void load(File file) throws Exception {
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            // Loaded keys are added to, and overwrite, entries already in this table.
            super.load(input);
        } catch (Exception e) {
            // Read failures are printed to stderr and not rethrown, so the caller gets no
            // exception.
            e.printStackTrace();
            System.err.println("Error reading properties " + e.getMessage());
        } finally {
            // closeQuietly accepts the null left when the file could not be opened.
            IOUtils.closeQuietly(input);
        }
    }
}
