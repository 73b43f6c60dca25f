/*
 * Copies bytes from an input stream to an output stream until a stop is requested, the input ends
 * or an I/O error occurs. It then flushes, logs the byte count and any dumped text, stops itself,
 * tells each listener once and closes both streams. Because it is also a ThreadEndListener, a
 * relayer added as a listener to another relayer stops when that one finishes.
 */
package com.torrelor.utils.service;

import com.torrelor.utils.StopableRunnable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Relays between two streams.
 * 
 */
public class StreamRelayer extends StopableRunnable implements Runnable, ThreadEndListener {

    private static final Logger log = Logger.getLogger(StreamRelayer.class);

    private InputStream in;

    private OutputStream out;

    private final List<ThreadEndListener> listeners = new Vector<ThreadEndListener>();

    public boolean dataDebug = false;

    private boolean dumpInput = false;

    /**
     * Only allocated by setDumpInput, so it stays null unless dumping is on; it is only touched
     * when dumpInput is true.
     */
    private StringBuffer dump;

    /**
     * Create relayer thread
     * 
     * @param in
     *            stream to read from
     * @param out
     *            stream to write to
     * @param listener
     *            an optional listener
     */

    public StreamRelayer(String name, InputStream in, OutputStream out, ThreadEndListener listener) {
        this.name = name;
        this.in = in;
        this.out = out;
        addListener(listener);
        this.dataDebug = false;
    }

    /**
     * Call this before execute starts so the whole input is captured; calling it again replaces
     * the buffer and drops earlier text.
     */
    public void setDumpInput() {
        dumpInput = true;
        dump = new StringBuffer();
    }

    public void addListener(ThreadEndListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 
     * Relays between two streams. if one of the streams end the execution is stopped.
     * 
     */
    @Override
    public void execute() {
        // A one-byte buffer forwards each byte as soon as it is read; for example, 3 input bytes
        // give 3 read/write pairs and transmited ends at 3.
        byte[] onebyte = new byte[1];
        long transmited = 0;
        try {
            while (!isStoped) {
                try {
                    // read returns -1 at end of stream, which ends the loop normally.
                    if (in.read(onebyte) >= 0) {
                        if (dataDebug) {
                            // ISO-8859-2 maps every byte to exactly one character, so one byte
                            // always gives a one-character string.
                            log.debug(name + " pass " + onebyte[0] + " [" + new String(onebyte, 0, 1, "8859_2") + "]");
                        }
                        if (dumpInput) {
                            dump.append(new String(onebyte, 0, 1, "8859_2"));
                        }
                        out.write(onebyte, 0, 1);
                        ++transmited;
                    } else {
                        break;
                    }
                } catch (SocketException e) {
                    // A SocketException with the message "socket closed" is logged at debug level
                    // as a normal shutdown, and any other message is logged as an error; either
                    // way the loop ends.
                    if (!"socket closed".equalsIgnoreCase(e.getMessage())) {
                        log.error("tunneling " + name + " error", e);
                    } else {
                        log.debug("tunneling " + name + " socket closed");
                    }
                    break;
                } catch (IOException e) {
                    log.error("tunneling " + name + " error", e);
                    break;
                }
            }
            // A flush failure is ignored because the streams are closed right after.
            try {
                out.flush();
            } catch (IOException ignore) {
            }
            log.debug("tunnel " + name + " ends, transmited " + transmited + " byte(s)");
            if (dumpInput) {
                log.debug("dump:" + dump.toString());
            }
        } finally {
            // This runs even on runtime exceptions, so listeners are always told and the streams
            // always closed; stopping first means listeners see this relayer already stopped.
            stop();
            notifyListeners();
            close();
        }
    }

    /**
     * closeQuietly swallows close errors and accepts null, so a second close is harmless.
     */
    public void close() {
        IOUtils.closeQuietly(in);
        IOUtils.closeQuietly(out);
        in = null;
        out = null;
    }

    private void notifyListeners() {
        if (listeners != null) {
            for (ThreadEndListener l : listeners) {
                l.threadFinished(this);
            }
        }
        // Clearing after the loop makes sure each listener is called at most once.
        listeners.clear();
    }

    @Override
    public void threadFinished(StopableRunnable runnable) {
        this.stop();
    }

}
