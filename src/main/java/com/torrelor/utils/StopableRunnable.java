/*
 * Base for a worker that repeatedly calls execute, pausing getSleepTime milliseconds, 200 by
 * default, between calls. The loop ends when stop is called, execute throws, or the pause is
 * interrupted, and only then is isFinished set. stop is seen only between iterations, since the
 * flag is checked before each execute. Both flags are volatile so other threads see the changes.
 */
package com.torrelor.utils;

import com.torrelor.log.Logger;

public abstract class StopableRunnable implements Runnable {

    private final static Logger log = Logger.getLogger();

    protected String name = "";

    protected volatile boolean isStoped = false;

    protected volatile boolean isFinished = false;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void stop() {
        isStoped = true;
    }

    public boolean isStoped() {
        return isStoped;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public long getSleepTime() {
        return 200;
    }

    public abstract void execute() throws Exception;

    public boolean sleep(long msec) {
        return ThreadUtils.sleep(msec);
    }

    public void run() {
        log.debug("work started", name);
        while (!isStoped) {
            try {
                execute();
            } catch (Throwable e) {
                log.error(name + " fatal error", e);
                break;
            }
            // An interrupted pause ends the loop as if stopped.
            if (!sleep(getSleepTime())) {
                break;
            }
        }
        log.debug("work finished", name);
        isFinished = true;
    }
}
