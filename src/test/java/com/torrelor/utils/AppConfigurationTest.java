/*
 * Starts a context with a host-specific configuration file written into the test classes folder.
 * It checks the development flag and the JMX names of the context's logger and appender, then
 * stops the context and starts another that has no such file.
 */
package com.torrelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.PatternLayout;
import org.igfay.util.PropertyUtility;
import org.junit.Test;

public class AppConfigurationTest {

    @Test
    public void hostAndContextFileChosenOverTheDefaultAndJmxFollowsTheContext() throws Exception {
        ConsoleAppender appender = new ConsoleAppender(new PatternLayout("%m%n"));
        appender.setName("console");
        org.apache.log4j.Logger.getRootLogger().addAppender(appender);
        // The file name joins the lower-cased host name with the context name,
        // env-config/<host>-jobs.config.xml, and the locator is expected to choose it over the
        // default.
        File file = new File(new File(getClass().getResource("/").toURI()), "env-config/" + PropertyUtility.getHostName().toLowerCase() + "-jobs.config.xml");
        file.getParentFile().mkdirs();
        FileUtils.writeStringToFile(file, "<configuration><section name=\"application\"><entry key=\"development\" value=\"true\"/></section></configuration>", "UTF-8");
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        try {
            AppConfiguration.contextStart("jobs");
        } finally {
            file.delete();
        }
        // The flag comes from the file's application section.
        assertTrue(AppConfiguration.development);
        assertTrue(server.isRegistered(new ObjectName("com.torrelor.log:context=jobs,type=logger,id=root")));
        assertTrue(server.isRegistered(new ObjectName("com.torrelor.log:context=jobs,type=appender,id=console")));
        AppConfiguration.contextDestroy("jobs");
        // contextDestroy removes every name under context=jobs.
        assertEquals(0, server.queryNames(new ObjectName("com.torrelor.log:context=jobs,*"), null).size());

        AppConfiguration.contextStart("other");
        // other has no host file, so it falls back to a configuration without development=true,
        // and the static flag is set back to false.
        assertFalse(AppConfiguration.development);
    }
}
