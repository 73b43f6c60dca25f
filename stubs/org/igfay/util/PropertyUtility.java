// Stand-in for JFig, which no registry reached here serves: only the members the library calls.
package org.igfay.util;

import java.net.InetAddress;

/**
 * This machine's host name.
 */
public class PropertyUtility {

    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }
}
