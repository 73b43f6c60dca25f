/*
 * Drives AppConfiguratorContextListener with a ServletContext that answers only getRealPath. It
 * checks that the context is named after the folder of that path, that it starts with JMX names
 * for its loggers and stops again, and that a failed configuration turns into an Error.
 */
package com.torrelor.utils.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrelor.utils.JFigLocatorDefault;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Test;

public class AppConfiguratorContextListenerTest {

    /**
     * The proxy returns realPath for getRealPath and null for every other method, whatever the
     * arguments.
     */
    private ServletContextEvent event(final String realPath) {
        ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServletContext.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getRealPath".equals(method.getName()) ? realPath : null;
                    }
                });
        return new ServletContextEvent(context);
    }

    @Test
    public void startAndStopTheContextNamedAfterItsFolder() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName root = new ObjectName("com.torrelor.log:context=shop,type=logger,id=root");
        AppConfiguratorContextListener listener = new AppConfiguratorContextListener();
        listener.contextInitialized(event("/srv/webapps/shop/index.html"));
        // /srv/webapps/shop/index.html gives shop, the folder that holds the file, and it is
        // published as the context.name system property that log4j options can use.
        assertEquals("shop", System.getProperty("context.name"));
        assertTrue(server.isRegistered(root));
        // Destroying the context unregisters the root logger's MBean.
        listener.contextDestroyed(event("/srv/webapps/shop/index.html"));
        assertFalse(server.isRegistered(root));
    }

    @Test
    public void aFailingStartStopsTheApplicationWithAnError() {
        // Points the configuration lookup at a folder that does not exist, so starting must fail.
        System.setProperty(JFigLocatorDefault.CONFIG_DIRECTORY_PROPERTY, "no-such-dir/");
        try {
            // This path uses Windows backslashes.
            new AppConfiguratorContextListener().contextInitialized(event("C:\\webapps\\shop\\index.html"));
            fail();
        } catch (Error e) {
            // The failure arrives as an Error with a fixed message rather than as the underlying
            // exception.
            assertEquals("Fail to initialize application configuration", e.getMessage());
        } finally {
            // Cleared so that later tests use the default configuration folder.
            System.clearProperty(JFigLocatorDefault.CONFIG_DIRECTORY_PROPERTY);
        }
    }
}
