/*
 * A callback that receives a StopableRunnable when it finishes.
 */
package com.torrelor.utils.service;

import com.torrelor.utils.StopableRunnable;

public interface ThreadEndListener {

    public void threadFinished(StopableRunnable runnable);

}
