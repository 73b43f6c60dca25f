/*
 * Configures log4j to use RollingFileAppender with a file path built from ${container.home} and
 * ${context.name}, then checks that a message reaches the file these name.
 */
package com.torrelor.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;

public class RollingFileAppenderTest {

    @Test
    public void logsToTheContextFileUnderTheContainerHome() throws Exception {
        System.setProperty("catalina.home", "target");
        // The expected path target/logs/shop.log means ${container.home} must come out as target
        // once catalina.home is set.
        File file = new File("target/logs/shop.log");
        file.delete();
        Logger.setContextName("shop");
        // A null name must leave shop in place, because the file path still uses it.
        Logger.setContextName(null);
        Properties config = new Properties();
        config.setProperty("log4j.rootLogger", "INFO, R");
        config.setProperty("log4j.appender.R", RollingFileAppender.class.getName());
        config.setProperty("log4j.appender.R.File", "${container.home}/logs/${context.name}.log");
        config.setProperty("log4j.appender.R.layout", "org.apache.log4j.PatternLayout");
        PropertyConfigurator.configure(config);
        Logger.getLogger().info("to the file");
        // PatternLayout's default pattern %m%n gives the message followed by a newline.
        assertEquals("to the file\n", FileUtils.readFileToString(file, "UTF-8"));
    }
}
