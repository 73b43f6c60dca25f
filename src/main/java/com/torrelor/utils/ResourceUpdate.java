/*
 * Callback that ResourceChangeDetection invokes with a changed resource's name.
 */
package com.torrelor.utils;

public interface ResourceUpdate {

    void resourceChanged(String resourceName);
}
