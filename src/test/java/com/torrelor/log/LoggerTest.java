/*
 * Tests the Logger wrapper over log4j: one wrapper per logger name even under a thread race, how
 * each level renders its arguments, that disabled debug never formats them, the request-duration
 * MDC value, and shutdown. The capture helper sends a named log4j logger into the shared
 * StringWriter, so each test uses its own logger name to keep its output apart.
 */
package com.torrelor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.concurrent.CyclicBarrier;

import org.apache.log4j.Level;
import org.apache.log4j.MDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LoggerTest {

    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty writer.
     */
    private final StringWriter out = new StringWriter();

    /**
     * Sets the level on the log4j logger before wrapping it, so the wrapper works with the level
     * chosen here.
     */
    private Logger capture(String name, Level level, String pattern) {
        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(name);
        logger.setLevel(level);
        logger.addAppender(new WriterAppender(new PatternLayout(pattern), out));
        return Logger.getLogger(name);
    }

    @Test
    public void namedAfterTheCallerOneWrapperPerLogger() {
        // The no-argument getLogger names the logger after the class that calls it.
        assertEquals(LoggerTest.class.getName(), Logger.getLogger().getName());
        // getLog with a class returns the very wrapper that getLogger gives for the class name.
        assertSame(Logger.getLogger(String.class.getName()), Logger.getLog(String.class));
    }

    @Test
    public void oneWrapperPerLoggerFromManyThreadsAtOnce() throws Exception {
        // A new name each round makes the wrapper get created during the race instead of being
        // found ready, and 200 rounds give the threads many chances to overlap.
        for (int round = 0; round < 200; round++) {
            final String name = "concurrent" + round;
            final Logger[] got = new Logger[8];
            // The barrier holds all 8 threads until each is ready, then lets them ask for the
            // logger together.
            final CyclicBarrier start = new CyclicBarrier(got.length);
            Thread[] threads = new Thread[got.length];
            for (int i = 0; i < got.length; i++) {
                final int index = i;
                threads[i] = new Thread() {
                    @Override
                    public void run() {
                        try {
                            start.await();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        got[index] = Logger.getLogger(name);
                    }
                };
                threads[i].start();
            }
            for (int i = 0; i < got.length; i++) {
                threads[i].join();
                assertSame(name, got[0], got[i]);
            }
        }
    }

    @Test
    public void levelledMessagesInTheirForms() {
        Logger log = capture("levels", Level.DEBUG, "%p %m%n");
        // Extra arguments follow the message as a bracketed list, for example m[1, 2].
        log.debug("m", 1, 2);
        log.debug("m", true);
        log.debug("m", "v", 3);
        // String comes from the bootstrap loader, for which getClassLoader returns null, and the
        // expected text calls it system.
        log.debugClassLoader("cl", String.class);
        log.info("i");
        log.warn("w");
        log.error("e");
        log.fatal("f");
        assertEquals("DEBUG m[1, 2]\nDEBUG m[true]\nDEBUG m[v, 3]\nDEBUG cl class java.lang.String loaded by system\n"
                + "INFO i\nWARN w\nERROR e\nFATAL f\n", out.toString());
    }

    @Test
    public void guardedDebugBuildsNothingWhenOff() {
        Logger log = capture("guarded", Level.INFO, "%m%n");
        // Counts calls to the value's toString, so zero proves no argument was turned into text.
        final int[] built = { 0 };
        Object value = new Object() {
            @Override
            public String toString() {
                return "v" + built[0]++;
            }
        };
        log.debug("m", value);
        log.debug("m", value, value);
        // The array-only form must also skip formatting when debug is off.
        log.debug(new Object[] { value });
        assertEquals(0, built[0]);
        assertEquals("", out.toString());
    }

    @Test
    public void requestDurationInMillisAndEmptyIdent() {
        Logger log = capture("mdc", Level.DEBUG, "%X{reqDuration}");
        // Marks the request as begun 250 ms ago, which is 250,000,000 ns before now.
        MDC.put(LogMDCConsts.MDC_reqStart, System.nanoTime() - 250000000L);
        log.info("x");
        MDC.remove(LogMDCConsts.MDC_reqStart);
        // reqDuration is in milliseconds padded to four digits, so 250 ms shows as 0250. The
        // pattern allows 0200 to 0999 for a slow run, and the next line requires at least 250.
        assertTrue(out.toString(), out.toString().matches("0[2-9]\\d\\d"));
        assertTrue(Integer.parseInt(out.toString()) >= 250);
        // After a message is logged, messageIdent holds an empty string rather than being absent.
        assertEquals("", MDC.get(LogMDCConsts.MDC_messageIdent));
    }

    @Test
    public void shutdownClosesAppendersAndDropsLaterMessages() {
        final boolean[] closed = { false };
        // This writer records its close, so the test can see that shutdown closed the root
        // logger's appenders.
        org.apache.log4j.Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%m"), new StringWriter() {
            @Override
            public void close() {
                closed[0] = true;
            }
        }));
        try {
            Logger.shutdown();
            assertTrue(closed[0]);
            // After shutdown, even an error on a newly configured logger writes nothing.
            capture("late", Level.DEBUG, "%m").error("dropped");
            assertEquals("", out.toString());
        } finally {
            // the other tests of this class share the JVM
            Logger.isshutdown = false;
        }
    }
}
