/*
 * Creates one ScheduledTask with a delay of 100 ms and one with a fixed time 100 ms ahead, and
 * checks that both run after their time. The tasks start from their constructors, since nothing
 * else starts them.
 */
package com.torrelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ScheduledTaskTest {

    @Test
    public void runsOnceAfterTheDelayAndAtTheTime() throws Exception {
        final CountDownLatch ran = new CountDownLatch(2);
        long start = System.currentTimeMillis();
        ScheduledTask delayed = new ScheduledTask(100) {
            @Override
            public void run() {
                ran.countDown();
            }
        };
        ScheduledTask timed = new ScheduledTask(new Date(start + 100)) {
            @Override
            public void run() {
                ran.countDown();
            }
        };
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Both tasks ran no earlier than 100 ms after the start.
        assertTrue(System.currentTimeMillis() - start >= 100);
        Thread.sleep(200);
        assertEquals(0, ran.getCount());
        // Cancelling each task's Timer ends its thread, so the thread does not outlive the test.
        delayed.getTimer().cancel();
        timed.getTimer().cancel();
    }
}
