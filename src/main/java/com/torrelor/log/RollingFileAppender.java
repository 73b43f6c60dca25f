package com.torrelor.log;

/**
 * log4j RollingFileAppender whose options can name ${container.home} and ${context.name}, so each
 * container and each web context logs to its own file, for example
 * File=${container.home}/logs/${context.name}.log.
 */
public class RollingFileAppender extends org.apache.log4j.RollingFileAppender {

    /**
     * log4j fills ${name} in the options of its configuration from the system properties, so the
     * value must be set before log4j is configured.
     */
    public static void setVariable(String name, String value) {
        System.setProperty(name, value);
    }

    /**
     * A null name leaves ${context.name} unset.
     */
    public static void setContextName(String name) {
        if (name != null) {
            setVariable("context.name", name);
        }
    }
}
