/*
 * Runs this TimerTask once, on a newly created Timer, after a delay in milliseconds or at a given
 * time.
 */
package com.torrelor.utils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ScheduledTask extends TimerTask {

    private Timer timer;

    public ScheduledTask(long dellay) {
        timer = new Timer();
        timer.schedule(this, dellay);
    }

    public ScheduledTask(Date time) {
        timer = new Timer();
        timer.schedule(this, time);
    }

    public Timer getTimer() {
        return timer;
    }

}
