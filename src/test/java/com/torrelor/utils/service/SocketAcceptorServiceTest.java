/*
 * Starts a SocketAcceptorService on a free port and connects a client. It checks that
 * connectionAccepted receives the server side of that connection, then that shutdown closes the
 * listening socket.
 */
package com.torrelor.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SocketAcceptorServiceTest {

    /**
     * Retries every 100 ms up to tries times, because the service may not have opened its port yet
     * when startService returns. The last failure is rethrown.
     */
    private Socket connect(int port, int tries) throws Exception {
        for (int i = 1;; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException e) {
                if (i == tries) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void clientsReachConnectionAcceptedUntilShutdown() throws Exception {
        // Port 0 lets the system pick a free port, which is released again before the service
        // binds it.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        final BlockingQueue<Socket> accepted = new LinkedBlockingQueue<Socket>();
        SocketAcceptorService service = new SocketAcceptorService("test", port, 5) {
            @Override
            public void connectionAccepted(Socket s) {
                accepted.add(s);
            }
        };
        service.startService();
        Socket client = connect(port, 50);
        Socket s = accepted.poll(5, TimeUnit.SECONDS);
        assertNotNull(s);
        // The accepted socket's remote port is the client's local port, so both ends belong to the
        // same connection.
        assertEquals(client.getLocalPort(), s.getPort());
        client.close();

        service.shutdownService();
        // Waits up to 5 s for the service to finish before probing the port.
        for (int i = 0; i < 50 && !service.isFinished(); i++) {
            Thread.sleep(100);
        }
        try {
            // A single try must fail once the port is closed.
            connect(port, 1);
            fail("server socket still open");
        } catch (IOException expected) {
        }
    }
}
