/*
 * Selects the JFig configuration file when constructed. The configuration directory comes from the
 * system property, or "env-config/" when it is unset. With a context name it first looks for a
 * host-specific file such as "build01-web.config.xml" for host "Build01" and context "web", under
 * "/env-config/". Otherwise it keeps the locator's current file name if that exists at the
 * class-path root, and falls back to "default.config.xml" if neither resource exists.
 */
package com.torrelor.utils;

import java.net.URL;

import org.igfay.jfig.JFig;
import org.igfay.jfig.JFigLocator;
import org.igfay.util.PropertyUtility;

public class JFigLocatorDefault extends JFigLocator {

    public static final String CONFIG_DIRECTORY_PROPERTY = "torrelor.env-config-directory";

    public static final String CONFIG_DIRECTORY_DEFAULT = "env-config/";

    protected JFigLocatorDefault(String contextName) {
        super(null);

        String configDirectory = System.getProperty(CONFIG_DIRECTORY_PROPERTY, CONFIG_DIRECTORY_DEFAULT);

        // ------------------------------------------------------
        // configure default location
        setConfigDirectory(configDirectory);
        URL url = null;
        if (contextName != null) {
            String mainConfig = PropertyUtility.getHostName().toLowerCase() + "-" + contextName + ".config.xml";
            url = JFig.class.getResource("/" + getConfigDirectory() + mainConfig);
            if (url != null) {
                setConfigFileName(mainConfig);
                System.out.println("Config selected " + mainConfig);
            }
        }
        if (url == null) {
            url = JFig.class.getResource("/" + getConfigFileName());
        }
        if (url == null) {
            setConfigFileName("default.config.xml");
        }

    }

}
