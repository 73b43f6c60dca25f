/*
 * Runs a StopableRunnable subclass directly on the test thread. It checks that run keeps calling
 * execute until stop, an exception or an interrupt ends it, and that isFinished is true
 * afterwards.
 */
package com.torrelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StopableRunnableTest {

    static class Counting extends StopableRunnable {
        int runs = 0;

        @Override
        public void execute() throws Exception {
            // Stops on the third call, so run returns after exactly three executes.
            if (++runs == 3) {
                stop();
            }
        }

        @Override
        public long getSleepTime() {
            // A 1 ms pause between calls keeps the test quick.
            return 1;
        }
    }

    @Test
    public void repeatsUntilStopThenFinished() {
        Counting counting = new Counting();
        counting.run();
        assertEquals(3, counting.runs);
        assertTrue(counting.isFinished());
    }

    @Test
    public void endsOnAnExceptionOrAnInterrupt() {
        Counting failing = new Counting() {
            @Override
            public void execute() throws Exception {
                if (++runs == 2) {
                    throw new IllegalStateException("fails");
                }
            }
        };
        failing.run();
        // The exception ends the loop on the second call without escaping run.
        assertEquals(2, failing.runs);
        assertTrue(failing.isFinished());

        Counting interrupted = new Counting();
        // With the interrupt flag set before run, the first execute still happens, and only then
        // does the loop end.
        Thread.currentThread().interrupt();
        interrupted.run();
        assertEquals(1, interrupted.runs);
        assertTrue(interrupted.isFinished());
    }
}
