/*
 * Sleeps the current thread, returning false if interrupted instead of throwing.
 */
package com.torrelor.utils;

public abstract class ThreadUtils {

    public static boolean sleep(long msec) {
        try {
            Thread.sleep(msec);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
