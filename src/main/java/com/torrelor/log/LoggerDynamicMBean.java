package com.torrelor.log;

public class LoggerDynamicMBean extends org.apache.log4j.jmx.LoggerDynamicMBean {
    public LoggerDynamicMBean(org.apache.log4j.Logger logger) {
        super(logger);
    }

    @Override
    public void postRegister(Boolean registrationDone) {
        // Appender MBeans are registered separately by Log4jJMX
    }
}
