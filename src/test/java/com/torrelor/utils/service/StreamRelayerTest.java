/*
 * Runs StreamRelayer on the test thread to copy a byte stream into an output stream. It checks
 * that the ThreadEndListener hears exactly once when the relay ends, whether the input runs out or
 * threadFinished is called partway through.
 */
package com.torrelor.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrelor.utils.StopableRunnable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StreamRelayerTest {

    private final List<StopableRunnable> told = new ArrayList<StopableRunnable>();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * getBytes uses the platform default charset, the same one out.toString decodes with, so the
     * text comes back as it went in.
     */
    private StreamRelayer relayer(String text, OutputStream target) {
        return new StreamRelayer("relay", new ByteArrayInputStream(text.getBytes()), target, new ThreadEndListener() {
            @Override
            public void threadFinished(StopableRunnable runnable) {
                told.add(runnable);
            }
        });
    }

    @Test
    public void relaysEveryByteAndTellsListenersOnce() {
        // The non-ASCII character puts bytes above 127 into the stream, and these must be copied
        // rather than taken as its end.
        StreamRelayer relayer = relayer("hello\u00ff", out);
        relayer.setDumpInput();
        relayer.run();
        assertEquals("hello\u00ff", out.toString());
        // The listener is told once, and it receives the relayer itself.
        assertEquals(Arrays.asList(relayer), told);
        assertTrue(relayer.isFinished());
    }

    @Test
    public void threadFinishedStopsTheRelay() {
        final StreamRelayer[] relayer = new StreamRelayer[1];
        relayer[0] = relayer("ab", new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                // Calling threadFinished after the first byte stops the relay, so b is never
                // written, yet the listener is still told once.
                relayer[0].threadFinished(null);
            }
        });
        relayer[0].run();
        assertEquals("a", out.toString());
        assertEquals(Arrays.asList(relayer[0]), told);
    }
}
