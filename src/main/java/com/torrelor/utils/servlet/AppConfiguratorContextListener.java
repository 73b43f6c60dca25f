/*
 * When the web application starts, this listener takes a name from its deployed folder and passes
 * it to Logger and AppConfiguration. On shutdown it releases that configuration and shuts logging
 * down. Any startup failure is printed and rethrown as an Error.
 */
package com.torrelor.utils.servlet;

import com.torrelor.log.Logger;
import com.torrelor.utils.AppConfiguration;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class AppConfiguratorContextListener implements ServletContextListener {

    protected String contextName;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        try {
            contextName = getContextName(sce);
            Logger.setContextName(contextName);

            AppConfiguration.contextStart(contextName);
        } catch (Throwable e) {
            System.err.println("Fail to initialize application configuration");
            e.printStackTrace(System.err);
            throw new Error("Fail to initialize application configuration", e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        AppConfiguration.contextDestroy(contextName);
        Logger.shutdown();
    }

    /**
     * Takes the real path of /index.html, cuts off that suffix and returns the last segment after
     * '/' or '\'. For example, "/srv/apps/shop/index.html" gives "shop". It returns null when
     * there is no real path or no separator.
     */
    protected String getContextName(ServletContextEvent sce) {
        String find = "/index.html";
        String p = sce.getServletContext().getRealPath(find);
        if (p == null) {
            return null;
        }
        p = p.substring(0, p.length() - find.length());
        int idx = p.lastIndexOf('/');
        if (idx == -1) {
            idx = p.lastIndexOf('\\');
        }
        if (idx == -1) {
            return null;
        } else {
            return p.substring(idx + 1);
        }
    }

}
