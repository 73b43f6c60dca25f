/*
 * Declares a pair of calls that start and shut down a service.
 */
package com.torrelor.utils;

public interface BackgroundService {

    void startService();

    void shutdownService();
}
