/*
 * Publishes log4j loggers and their appenders as MBeans on the platform MBean server, and removes
 * them again. register walks the root logger and then every current logger, registering each one
 * that has its own level and gathering their appenders into a set, so an appender shared by
 * several loggers is registered once, after all loggers. unregister rebuilds the logger and
 * appender lists on its own and removes each name. Every name comes from getObjectName, so
 * unregister must get the same subDomain that register got.
 */
package com.torrelor.log;

import java.lang.management.ManagementFactory;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.log4j.Appender;
import org.apache.log4j.LogManager;

public class Log4jJMX {

    private static final Logger log = Logger.getLogger();

    /**
     * Platform MBean server; unregister looks up the same server itself because it keeps no
     * instance.
     */
    private MBeanServer mbServer;

    /**
     * Filled by registerLoggerMBean and read by register once every logger is done; the HashSet
     * keeps one entry per appender instance.
     */
    private Set<Appender> appenders = new HashSet<Appender>();

    private Log4jJMX(String subDomain) {
        mbServer = ManagementFactory.getPlatformMBeanServer();
    }

    public static void register(String subDomain) {
        Log4jJMX reg = new Log4jJMX(subDomain);

        reg.registerLoggerMBean(subDomain, LogManager.getRootLogger());
        Enumeration<?> loggers = LogManager.getCurrentLoggers();
        while (loggers.hasMoreElements()) {
            reg.registerLoggerMBean(subDomain, (org.apache.log4j.Logger) loggers.nextElement());
        }
        // Runs after all loggers, so the set already holds the appenders of every logger that was
        // registered.
        for (Appender appender : reg.appenders) {
            reg.registerAppenderMBean(subDomain, appender);
        }

    }

    @SuppressWarnings("unchecked")
    public static void unregister(String subDomain) {
        // Per-call set; the set built during register is not kept between calls.
        Set<Appender> appenders = new HashSet<Appender>();
        MBeanServer mbServer = ManagementFactory.getPlatformMBeanServer();
        Enumeration<Appender> enumeration;
        try {
            // The root logger is removed without the level check applied to the other loggers
            // below.
            org.apache.log4j.Logger logger = LogManager.getRootLogger();
            enumeration = logger.getAllAppenders();
            while (enumeration.hasMoreElements()) {
                Appender appender = enumeration.nextElement();
                if (!appenders.contains(appender)) {
                    appenders.add(appender);
                }
            }
            // Named with the log4j logger's class, which is not an Appender, so the type key is
            // logger, matching the name register built from Logger.class.
            mbServer.unregisterMBean(getObjectName(subDomain, logger.getClass(), logger.getName()));
        } catch (Throwable e) {
            log.error("unregister", e);
        }
        Enumeration<org.apache.log4j.Logger> loggers = LogManager.getCurrentLoggers();
        while (loggers.hasMoreElements()) {
            org.apache.log4j.Logger logger = loggers.nextElement();
            // Skips loggers without their own level, the same ones registerLoggerMBean never
            // registered.
            if (logger.getLevel() == null) {
                continue;
            }
            enumeration = logger.getAllAppenders();
            while (enumeration.hasMoreElements()) {
                Appender appender = enumeration.nextElement();
                if (!appenders.contains(appender)) {
                    appenders.add(appender);
                }
            }
            // Each removal has its own try, so one missing or failing name does not stop the rest.
            try {
                mbServer.unregisterMBean(getObjectName(subDomain, logger.getClass(), logger.getName()));
            } catch (Throwable e) {
                log.error("unregister", e);
            }
        }
        for (Appender appender : appenders) {
            try {
                mbServer.unregisterMBean(getObjectName(subDomain, appender.getClass(), appender.getName()));
            } catch (Throwable e) {
                log.error("unregister", e);
            }
        }
    }

    private static ObjectName getObjectName(String subDomain, Class<?> kclass, String name) throws MalformedObjectNameException {
        @SuppressWarnings("rawtypes")
        Hashtable keys = new Hashtable();

        String domain = Logger.class.getPackage().getName();

        String type = "logger";
        // Only appender classes change the type key; any other class, including both Logger
        // classes, yields logger.
        if (Appender.class.isAssignableFrom(kclass)) {
            type = "appender";
        }

        keys.put("context", subDomain);
        keys.put("type", type);
        keys.put("id", name);

        // Example: subDomain "app" and logger "root" give domain com.torrelor.log with keys
        // context=app, type=logger, id=root. A null subDomain or name makes Hashtable.put throw.
        return new ObjectName(domain, keys);
    }

    private void registerLoggerMBean(String subDomain, org.apache.log4j.Logger logger) {

        // Loggers that inherit their level are skipped, so only loggers with an explicit level,
        // and their appenders, get MBeans.
        if (logger.getLevel() == null) {
            return;
        }

        try {
            LoggerDynamicMBean loggerMBean = new LoggerDynamicMBean(logger);
            mbServer.registerMBean(loggerMBean, getObjectName(subDomain, Logger.class, logger.getName()));

            // Collect appenders; they are registered once all loggers are done
            @SuppressWarnings("unchecked")
            Enumeration<Appender> enumeration = logger.getAllAppenders();
            while (enumeration.hasMoreElements()) {
                Appender appender = enumeration.nextElement();
                if (!appenders.contains(appender)) {
                    appenders.add(appender);
                }
            }
        } catch (Throwable e) {
            // If registration fails, for example because the name is already registered, the error
            // is logged and this logger's appenders are not collected.
            log.error("Log4j JMX error", e);
        }
    }

    private void registerAppenderMBean(String subDomain, Appender appender) {
        try {
            // A failure for one appender is logged and register's loop moves on to the next.
            mbServer.registerMBean(new AppenderDynamicMBean(appender), getObjectName(subDomain, appender.getClass(), appender.getName()));
        } catch (Exception e) {
            log.error("Log4j JMX error", e);
        }
    }
}
