package phos.android.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The connection pool behind MiddlewareConnector.setPooling(true): up to connectionCount
 * long-lived sockets to the middleware server, one request/reply at a time on each.
 */
public class PhosConnector {

    public static int connectionCount = 10;
    public static String hostName = null;
    public static int port = -1;

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    private static PhosConnector instance = null;

    private final Socket[] sockets;
    private final DataOutputStream[] outs;
    private final DataInputStream[] ins;
    private final boolean[] busy;

    /** The pool takes the connectionCount set when it is first used. */
    private PhosConnector() {
        sockets = new Socket[connectionCount];
        outs = new DataOutputStream[connectionCount];
        ins = new DataInputStream[connectionCount];
        busy = new boolean[connectionCount];
    }

    public static synchronized PhosConnector getInstance() {
        if (instance == null) instance = new PhosConnector();
        return instance;
    }

    /**
     * Takes a free slot, connecting it if it has no usable socket.
     *
     * @return the slot number, or -1 when none is free or the connect fails
     */
    public synchronized int getStreamNo() {
        for (int i = 0; i < sockets.length; i++) {
            if (busy[i]) continue;
            if (sockets[i] == null || sockets[i].isClosed() || !isClean(i)) {
                closeSlot(i);
                try {
                    Socket so = new Socket();
                    so.connect(new InetSocketAddress(hostName, port), CONNECT_TIMEOUT);
                    so.setSoTimeout(READ_TIMEOUT);
                    sockets[i] = so;
                    outs[i] = new DataOutputStream(new BufferedOutputStream(so.getOutputStream()));
                    ins[i] = new DataInputStream(new BufferedInputStream(so.getInputStream()));
                } catch (IOException e) {
                    closeSlot(i);
                    return -1;
                }
            }
            busy[i] = true;
            return i;
        }
        return -1;
    }

    public synchronized DataOutputStream getOutputStream(int streamNo) {
        return outs[streamNo];
    }

    public synchronized DataInputStream getInputStream(int streamNo) {
        return ins[streamNo];
    }

    public synchronized void releaseStream(int streamNo) {
        if (streamNo >= 0 && streamNo < busy.length) busy[streamNo] = false;
    }

    /**
     * A reused socket must still be open at the server's end and have nothing unread left from an
     * exchange that failed halfway: a short read must time out.
     */
    private boolean isClean(int i) {
        try {
            if (ins[i].available() > 0) return false;
            sockets[i].setSoTimeout(1);
            try {
                ins[i].read(); // end of stream, or a stray byte
                return false;
            } catch (java.net.SocketTimeoutException e) {
                return true;
            } finally {
                sockets[i].setSoTimeout(READ_TIMEOUT);
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void closeSlot(int i) {
        if (sockets[i] != null) {
            try {
                sockets[i].close();
            } catch (IOException e) {
            }
        }
        sockets[i] = null;
        outs[i] = null;
        ins[i] = null;
    }
}
