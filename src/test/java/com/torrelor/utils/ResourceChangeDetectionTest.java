/*
 * Watches a temporary file through ResourceChangeDetection and records the calls to its
 * ResourceUpdate. Calls are expected only while AppConfiguration.development is true, and once for
 * each change of the file's modification time.
 */
package com.torrelor.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceChangeDetectionTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void updaterCalledOncePerChangeOnlyInDevelopment() throws Exception {
        File file = dir.newFile("watched.txt");
        final List<String> changed = new ArrayList<String>();
        ResourceChangeDetection detection = new ResourceChangeDetection("watched", file.toURI().toURL(), new ResourceUpdate() {
            @Override
            public void resourceChanged(String resourceName) {
                changed.add(resourceName);
            }
        });
        // Moving the time back 10 s gives a change large enough to show even on file systems with
        // coarse timestamps; with development false, update reports nothing.
        file.setLastModified(file.lastModified() - 10000);
        detection.update();
        assertEquals(0, changed.size());

        // The flag is static, so it stays true for later tests in the same JVM.
        AppConfiguration.development = true;
        detection.update();
        // The second update finds the same time as before, so it makes no second call.
        detection.update();
        assertEquals(Arrays.asList("watched"), changed);
        // Moving the time backwards also counts as a change, so any difference is reported, not
        // only a newer time.
        file.setLastModified(file.lastModified() - 10000);
        detection.update();
        assertEquals(2, changed.size());
    }
}
