/*
 * Watches a class-path resource backed by a readable file and calls ResourceUpdate.resourceChanged
 * when its last-modified time differs from the recorded one. Checks happen only when update is
 * called and AppConfiguration.development is true.
 */
package com.torrelor.utils;

import com.torrelor.log.Logger;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class ResourceChangeDetection {

    private final static Logger log = Logger.getLogger();

    String resourceName;

    ResourceUpdate updater;

    File file;

    long lastModified;

    public ResourceChangeDetection(String resourceName, ResourceUpdate updater) {
        // Class.getResource resolves a relative name against the updater class's package and a
        // leading '/' against the class-path root.
        this(resourceName, updater.getClass().getResource(resourceName), updater);
    }

    public ResourceChangeDetection(String resourceName, URL resourceURL, ResourceUpdate updater) {
        this.resourceName = resourceName;
        this.updater = updater;
        if (resourceURL == null) {
            file = null;
            return;
        }
        // toFile returns null for URLs that are not file URLs, such as entries inside a jar.
        file = FileUtils.toFile(resourceURL);
        // A missing, unreadable or non-file resource leaves file null, and update then does nothing.
        if (file == null || !file.canRead()) {
            file = null;
        } else {
            lastModified = file.lastModified();
        }
    }

    public void update() {
        if (AppConfiguration.development) {
            if (file != null) {
                // Any difference counts, including a time that moved backwards.
                if (lastModified != file.lastModified()) {
                    log.debug("Triger modifications ", resourceName);
                    updater.resourceChanged(resourceName);
                    // The time is read again after the callback, so changes made during the
                    // callback are not reported later.
                    lastModified = file.lastModified();
                }
            }
        }
    }

}
