package com.torrelor.utils;

import com.torrelor.log.Log4jJMX;
import com.torrelor.log.Logger;

import org.igfay.jfig.JFig;

/**
 * Sets a web context up: reads its JFig configuration, chosen by JFigLocatorDefault, and puts its
 * log4j loggers under JMX control.
 */
public class AppConfiguration {

    private final static Logger log = Logger.getLogger();

    /**
     * Set from the entry key="development" of section "application"; enables
     * ResourceChangeDetection.
     */
    public static boolean development = false;

    /**
     * Throws when the configuration file is missing or broken.
     */
    public static void contextStart(String contextName) throws Exception {
        JFig.initialize(new JFigLocatorDefault(contextName));
        development = JFig.getInstance().getBooleanValue("application", "development", false);
        Log4jJMX.register(contextName);
        log.info("Context " + contextName + " started, development " + development);
    }

    public static void contextDestroy(String contextName) {
        Log4jJMX.unregister(contextName);
        log.info("Context " + contextName + " stopped");
    }
}
