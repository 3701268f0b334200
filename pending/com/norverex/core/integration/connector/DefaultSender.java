/*
 * Sends packets from a queue over the socket output on a background thread. send appends and
 * sendFirst prepends to a shared Vector, then wake the thread. The thread drains the queue in
 * order, writing each packet, and waits on its own monitor when the queue is empty. A
 * close-connection packet stops the sender and the connection manager once it is written, and a
 * write failure reports a lost connection. stop empties the queue before ending the thread, so
 * unsent packets are dropped.
 */
package com.norverex.core.integration.connector;

import com.norverex.core.Log;
import com.norverex.core.debug.Debug;
import com.norverex.core.integration.jswitch.interfaces.ConnectionManager;
import com.norverex.core.integration.jswitch.interfaces.Sender;
import com.norverex.core.integration.jswitch.interfaces.SocketHandler;
import com.norverex.core.integration.jswitch.packet.Packet;
import com.norverex.core.util.PThread;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class DefaultSender implements Sender {

    private static final String TAG = "Sender";
    private final Vector<Packet> mOutQueue = new Vector<Packet>();
    private final SocketHandler mSocketHandler;
    private final ConnectionManager mConnectionManager;
    private PThread mThread;

    DefaultSender(SocketHandler socketHandler, ConnectionManager connectionManager) {
        mSocketHandler = socketHandler;
        mConnectionManager = connectionManager;
    }

    @Override
    public void start() {
        startSendingThread();
    }

    @Override
    public void stop() {
        clearOutQueue();
        stopSendingThread();
    }

    private boolean isOutQueueEmpty() {
        synchronized (mOutQueue) {
            return mOutQueue.size() == 0;
        }
    }

    private void clearOutQueue() {
        Log.v(TAG, "clearOutQueue");
        synchronized (mOutQueue) {
            mOutQueue.removeAllElements();
        }
    }

    /**
     * Takes the thread's monitor, the same one run holds while it checks the queue before wait. So
     * a packet queued before that check is seen, and one queued after it sends a notify that finds
     * the thread waiting.
     */
    private void notifyThread() {
        if (mThread != null) {
            synchronized (mThread) {
                mThread.notify();
            }
        }
    }

    @Override
    public void send(Packet p) {
        Log.v(TAG, "send:" + p.getCommand());
        synchronized (mOutQueue) {
            mOutQueue.addElement(p);
        }
        notifyThread();
    }

    /**
     * Puts the packet ahead of all queued ones; it is written next unless another sendFirst call
     * comes first.
     */
    @Override
    public void sendFirst(Packet p) {
        Log.v(TAG, "sendFirst:" + p.getCommand());
        synchronized (mOutQueue) {
            mOutQueue.insertElementAt(p, 0);
        }
        notifyThread();
    }

    /**
     * Removes and returns the head of the queue, or null when it is empty. The size check and
     * removal happen under one lock, so concurrent send calls cannot interleave with them.
     */
    private Packet next() {
        synchronized (mOutQueue) {
            Packet p = null;
            if (mOutQueue.size() > 0) {
                p = mOutQueue.firstElement();
                mOutQueue.removeElement(p);
            }
            return p;
        }
    }

    /**
     * Same restart rule as the receiver: a live thread is kept, a dead one is replaced, and the
     * new thread is stored only after start.
     */
    private void startSendingThread() {
        PThread tmpThread = mThread;
        if (tmpThread != null) {
            synchronized (tmpThread) {
                if (tmpThread.isAlive())
                    return;
                mThread = null;
            }
        }

        tmpThread = new PThread(TAG) {

            // Runs the base stop steps, then shuts down socket output.
            @Override
            public void notifyAndJoin() {
                super.notifyAndJoin();
                Log.d(TAG, "Shutting down output stream.");
                mSocketHandler.shutdownOutput();
                Log.d(TAG, "Shutdown output stream.");
            }

            @Override
            public void run() {
                try {
                    // A missing output stream counts as a connection error from the start. No
                    // packet is written, and unless the thread is stopping, the loss is reported
                    // with a null reason.
                    boolean connectionError = true;
                    OutputStream outputStream = mSocketHandler.getOutputStream();
                    if (outputStream != null)
                        connectionError = false;
                    String connectionErrorStr = null;
                    while (!connectionError) {
                        while (!connectionError) {
                            if (isOutQueueEmpty())
                                break;
                            Packet packet = next();
                            try {
                                // The connection manager learns of the planned disconnect before
                                // the close packet is written.
                                if (packet.isCloseConnectionPacket()) {
                                    mConnectionManager.prepareForDisconnect();
                                }
                                packet.writeTo(outputStream);
                                if (Debug.printDataPackets) {
                                    try {
                                        packet.setIsOutbound();
                                        Log.d(TAG, packet.toString());
                                    } catch (Exception e) {
                                        Log.e(TAG, "send thread packet debug", e);
                                    }
                                }
                                if (packet.isCloseConnectionPacket()) {
                                    // must not attempt to send any
                                    // more packets for a closed connection.
                                    clearOutQueue();
                                    // Stops from inside the sending thread: the queue is cleared,
                                    // the sender and the connection manager are stopped, then the
                                    // inner loop exits.
                                    DefaultSender.this.stop();
                                    mConnectionManager.stop(1);
                                    break;
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "send thread IO error", e);
                                connectionError = true;
                                connectionErrorStr = e.toString();
                            }
                        }
                        if (isBeingStopped())
                            break;
                        if (connectionError)
                            break;
                        // The empty-queue check and wait share the monitor that notifyThread uses,
                        // so a wakeup cannot slip in between them.
                        synchronized (this) {
                            if (isOutQueueEmpty() && !isBeingStopped())
                                wait();
                        }
                    }
                    if (connectionError && !isBeingStopped()) {
                        Log.d(TAG, "sending thread - connection lost");
                        mConnectionManager.onConnectionLost(connectionErrorStr);
                    }
                } catch (InterruptedException ie) {
                    Log.d(TAG, "sending thread interrupted");
                } catch (OutOfMemoryError oom) {
                    throw oom;
                } catch (Throwable t) {
                    Log.e(TAG, "sending thread error", t);
                }
                Log.w(TAG, "Thread finished - name:" + getName());
            }
        };
        tmpThread.start();
        mThread = tmpThread;
    }

    /**
     * Clears mThread under the thread's lock, then stops and waits for the thread if it is still
     * alive.
     */
    private void stopSendingThread() {
        PThread tmpThread = mThread;
        if (tmpThread != null) {
            synchronized (tmpThread) {
                mThread = null;
            }
            if (tmpThread.isAlive()) {
                tmpThread.notifyAndJoin();
            }
        }
    }

}
