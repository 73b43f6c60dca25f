package com.torrelor.utils.service;

import com.torrelor.utils.BackgroundService;
import com.torrelor.utils.StopableRunnable;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocketFactory;

import org.apache.log4j.Logger;

/**
 * Simple Server socket Acceptor runnable
 */
public abstract class SocketAcceptorService extends StopableRunnable implements Runnable, BackgroundService {

    private static final Logger log = Logger.getLogger(SocketAcceptorService.class);

    private Thread serverThread;

    private ServerSocket serverSocket = null;

    private int port;

    private boolean useSSL = false;

    private int backlog = 10;

    protected SocketAcceptorService(String serviceName, int port, int backlog) {
        this.name = serviceName;
        this.port = port;
        this.backlog = backlog;
    }

    /**
     * Starts a background thread that accepts and handles TCP connections
     */
    public void startService() {
        serverThread = new Thread(this, name + "Acceptor");
        // Daemon thread, so a running acceptor never keeps the JVM alive on exit.
        serverThread.setDaemon(true);
        serverThread.start();
    }

    /**
     * Stops the server accept thread and closes the server socket
     */
    public void shutdownService() {
        log.debug("Shutdown " + name + " Acceptor");
        // The stop request comes before the socket is closed, so the accept() failure caused by
        // closing is not logged as an error.
        this.stop();
        this.close();
    }

    /**
     * Extension point for the implementation of protocol specific processing, or delegation to another specific thread
     * 
     * @param s
     *            accepted socket
     * @throws IOException
     */
    public abstract void connectionAccepted(Socket s) throws IOException;

    /**
     * Accepts connection and sends it to be handled by {@link #connectionAccepted(Socket)}
     */
    @Override
    public void execute() {
        log.debug("Starting " + name + " Acceptor");
        createServerSocket();
        // Ends once close() has nulled the socket or a stop was requested. The loop is only
        // checked again after accept() returns or fails.
        while (serverSocket != null && !isStoped) {
            Socket s;
            try {
                log.debug(name + "Server accepting connection on port " + port);
                s = serverSocket.accept();
                // Runs on the acceptor thread. No further connection is accepted until this
                // returns.
                connectionAccepted(s);
            } catch (Throwable e) {
                if (!isStoped) {
                    log.error(name + "Acceptor error", e);
                }
            }
        }
        close();
        stop();
    }

    private synchronized void close() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
                // Cleared only after a successful close, so a failed close leaves the socket to be
                // retried later.
                serverSocket = null;
                log.debug(name + "serverSocket closed");
            } catch (IOException e) {
                log.error("ServerSocket close error", e);
            }
        }
    }

    @Override
    protected void finalize() {
        // Fallback close for an acceptor that was never shut down.
        close();
    }

    private void createServerSocket() {
        if (useSSL) {
            // use defaults for whatever is used for the keystore
            SSLServerSocketFactory sslserversocketfactory = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
            try {
                // Key material comes from the JVM default SSL configuration.
                serverSocket = sslserversocketfactory.createServerSocket(port, backlog);
            } catch (Throwable e) {
                log.error(name + "Error creating ServerSocket", e);
                // The Error leaves execute() before the accept loop, ending the acceptor thread.
                throw new Error("Terminate");
            }
        } else {
            try {
                serverSocket = new ServerSocket(port, backlog);
            } catch (Throwable e) {
                log.error(name + "Error creating ServerSocket", e);
                throw new Error("Terminate" + name);
            }
        }
        log.info("Started " + name + " ServerSocket on " + port);
    }

}
