/*
 * Wraps a log4j appender as a dynamic MBean so Log4jJMX can register it.
 */
package com.torrelor.log;

import java.beans.IntrospectionException;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Appender;

public class AppenderDynamicMBean extends org.apache.log4j.jmx.AppenderDynamicMBean {

    public AppenderDynamicMBean(Appender appender) throws IntrospectionException {
        super(appender);
    }

    /**
     * Returns the caller's name unchanged and never calls super, so the inherited pre-registration
     * steps are skipped.
     */
    @Override
    public ObjectName preRegister(MBeanServer server, ObjectName name) {
        return name;
    }
}
