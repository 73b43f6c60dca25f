/*
 * Registers the log4j loggers and appenders of context t as MBeans in the platform server. Then it
 * checks which of them get names, that an attribute set over JMX reaches log4j, and that
 * unregistering removes every name under the context. The root and own loggers get levels and
 * share one appender, while inherits is created with no level.
 */
package com.torrelor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class Log4jJMXTest {

    @Test
    public void loggersWithLevelsAndTheirAppendersOnceUnderTheContext() throws Exception {
        StringWriter out = new StringWriter();
        WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), out);
        appender.setName("out");
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
        root.setLevel(Level.INFO);
        root.addAppender(appender);
        org.apache.log4j.Logger own = org.apache.log4j.Logger.getLogger("own");
        own.setLevel(Level.INFO);
        own.addAppender(appender);
        // Created with no level of its own, so it is expected to stay out of JMX.
        org.apache.log4j.Logger.getLogger("inherits");

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName all = new ObjectName("com.torrelor.log:context=t,*");
        Log4jJMX.register("t");
        // Registering writes nothing through the appender.
        assertEquals("", out.toString());
        // Three names: root, own and the appender out, which appears once although it is attached
        // to two loggers.
        assertEquals(3, server.queryNames(all, null).size());
        assertTrue(server.isRegistered(new ObjectName("com.torrelor.log:context=t,type=logger,id=root")));
        assertTrue(server.isRegistered(new ObjectName("com.torrelor.log:context=t,type=appender,id=out")));
        ObjectName ownName = new ObjectName("com.torrelor.log:context=t,type=logger,id=own");
        // Setting priority to ERROR over JMX changes the level of the log4j logger itself.
        server.setAttribute(ownName, new Attribute("priority", "ERROR"));
        assertEquals(Level.ERROR, own.getLevel());

        Log4jJMX.unregister("t");
        assertEquals(0, server.queryNames(all, null).size());
    }
}
