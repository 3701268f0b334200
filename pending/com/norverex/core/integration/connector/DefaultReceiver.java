/*
 * Reads a line-based packet protocol from a socket on a background thread and passes each finished
 * packet to a listener. The thread fills a 1024-byte buffer from the socket, cuts it at CR LF
 * pairs, and feeds each line to parseNext. The first line becomes the command, later lines become
 * key: value headers, and an empty line ends the headers and reads a body of the packet's content
 * length. run and setPacketBody share the fields bytesRead, innerBuffer and offset, so a body read
 * that pulls in extra bytes leaves offset where the main loop resumes. End of stream or an I/O
 * error is reported to the connection manager as a lost connection.
 */
package com.norverex.core.integration.connector;

import com.norverex.core.Log;
import com.norverex.core.debug.Debug;
import com.norverex.core.integration.jswitch.interfaces.ConnectionManager;
import com.norverex.core.integration.jswitch.interfaces.Receiver;
import com.norverex.core.integration.jswitch.interfaces.SendReceiverFactory;
import com.norverex.core.integration.jswitch.interfaces.SocketHandler;
import com.norverex.core.integration.jswitch.packet.Packet;
import com.norverex.core.integration.jswitch.packet.PacketFactory;
import com.norverex.core.util.DirectAccessByteArrayOutputStream;
import com.norverex.core.util.PThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultReceiver implements Receiver {

    private static final String TAG = "DefaultReceiver";
    protected static final char CHAR_COLON = ':';
    protected static final char CHAR_NEWLINE = '\n';
    protected static final char CHAR_CARRIAGE_RETURN = '\r';
    private final SocketHandler mSocketHandler;
    private final PacketFactory mPacketFactory;
    private final ConnectionManager mConnectionManager;
    private final SendReceiverFactory.PacketListener mPacketListener;
    /**
     * Number of valid bytes in innerBuffer from the latest socket read. setPacketBody may refill
     * the buffer and change this value.
     */
    private int bytesRead = 0;
    private final byte[] innerBuffer = new byte[1024];
    /**
     * Index of the next unconsumed byte in innerBuffer. run moves it past each CR LF, and
     * setPacketBody moves it past the body bytes it takes.
     */
    private int offset = 0;
    /**
     * Current receiving thread, or null when none was started or it was stopped. The thread object
     * itself is the lock used when replacing this field.
     */
    private PThread mThread;

    DefaultReceiver(SocketHandler socketHandler, PacketFactory packetFactory,
             ConnectionManager connectionManager, SendReceiverFactory.PacketListener packetListener) {
        mSocketHandler = socketHandler;
        mPacketFactory = packetFactory;
        mConnectionManager = connectionManager;
        mPacketListener = packetListener;
    }

    /**
     * Decodes the first getCount() bytes of the stream with the given charset. If that decoding
     * throws, for example on an unknown charset name, it falls back to the platform default
     * charset.
     */
    private static String parseStream(DirectAccessByteArrayOutputStream stream, String encoding) {
        String line;
        try {
            line = new String(
                    stream.toByteArray(), 0, stream.getCount(), encoding);
        } catch (Exception ex) {
            line = new String(stream.toByteArray(), 0, stream.getCount());
        }
        return line;
    }

    /**
     * Decodes the accumulated line as UTF-8 and stores it, interned, as the packet command.
     * parseNext calls this only while the packet has no command yet.
     */
    private static boolean setPacketCommand(
            DirectAccessByteArrayOutputStream byteStream, Packet currentPacket) {
        String command = null;
        try {
            command = parseStream(byteStream, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "Bad packet command!!! ", e);
            return false;
        } finally {
            currentPacket.setCommand(command.intern());
        }
        return true;
    }

    /**
     * Splits a header line at its first colon: "Content-Length: 12" gives key "Content-Length" and
     * trimmed value "12". A line without a colon makes indexOf return -1, so substring throws. The
     * line is then only logged and false is returned, and the packet keeps its other headers.
     */
    private static boolean setPacketHeader(
            DirectAccessByteArrayOutputStream byteStream, Packet currentPacket) {
        boolean success = false;
        String header = parseStream(byteStream, "UTF-8");
        try {

            String key = header.substring(0, header.indexOf(CHAR_COLON));
            String val = header.substring((header.indexOf(CHAR_COLON) + 1)).trim();
            currentPacket.setHeader(key, val);
            success = true;
        } catch (Exception e) {
            Log.w(TAG, "Bad packet header!!! " + currentPacket.getCommand());
        }
        return success;
    }

    @Override
    public void start() {
        startReceivingThread();
    }

    @Override
    public void stop() {
        stopReceivingThread();
    }

    @Override
    public void onPacketReceived(Packet packet) {
        mPacketListener.onPacketReceived(packet);
    }

    /**
     * Returns at once if a live thread already exists; a dead one is dropped so a new thread can
     * take its place. The new thread is stored only after start, so stopReceivingThread sees
     * either the old value or a started thread.
     */
    protected void startReceivingThread() {
        PThread tmpThread = mThread;
        if (tmpThread != null) {
            synchronized (tmpThread) {
                if (tmpThread.isAlive())
                    return;
                mThread = null;
            }
        }

        tmpThread = new PThread("DefaultReceiver") {
            // Stops the thread from another thread: marks the stop, wakes any waiter on the
            // thread's monitor, shuts socket input so the blocked read returns, then joins. Called
            // from the receiving thread itself, it only marks the stop.
            @Override
            public void notifyAndJoin() {
                // shutting down the socket input aborts any blocking read
                if (isBeingStopped() || !isAlive())
                    return;

                Thread currentThread = Thread.currentThread();
                markToStop(); // The thread will stop after this run.
                if (currentThread != this) {
                    // This thread should not attempt to 'join' itself.
                    synchronized (this) {
                        notifyAll();
                    }
                    String threadName = getName();
                    try {
                        Log.d(TAG, "notifyAndJoin thread:" + threadName);
                        mSocketHandler.shutdownInput();
                        join();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "notifyAndJoin - join interrupted for thread:" + threadName, e);
                    }
                }
            }

            // Consumes one complete line held in byteStream and returns true when the packet is
            // finished. A non-empty line is the command if none is set yet, otherwise a header,
            // and the stream is reset for the next line. An empty line ends the headers: the body
            // is read when the content length is positive, and the stream is already empty, so no
            // reset is needed.
            private boolean parseNext(
                    DirectAccessByteArrayOutputStream byteStream, Packet currentPacket)
                    throws IOException {
                boolean success;
                if (byteStream.getCount() == 0) {
                    success = false;
                    int contentLength = currentPacket.getContentLength();
                    if (contentLength > 0) {
                        setPacketBody(contentLength, currentPacket);
                    }
                } else if (currentPacket.getCommand() == null) {
                    success = setPacketCommand(byteStream, currentPacket);
                } else {
                    // a malformed header line is logged and skipped
                    setPacketHeader(byteStream, currentPacket);
                    success = true;
                }
                if (!success) {
                    return true;
                } else {
                    byteStream.reset();
                    return false;
                }
            }

            // searches for a <CR><NL> combination and
            // returns the position of the <CR> char,
            // or -1 if not found.

            private int searchForCRNL(final byte[] aInnerBuffer, final int aOffset, final int aBytesRead) {
                // We always need an extra byte to
                // perform the check on.
                for (int i = aOffset; i < aBytesRead - 1; i++) {
                    // Example: for the bytes "AB\r\n" with offset 0 and 4 bytes read, this returns
                    // 2.
                    if (aInnerBuffer[i] == CHAR_CARRIAGE_RETURN &&
                            aInnerBuffer[i + 1] == CHAR_NEWLINE)
                        return i;
                }
                return -1;
            }

            // Fills the body with exactly contentLength bytes, first from what is left of
            // innerBuffer after offset, then from further socket reads. Example: with bytesRead
            // 100, offset 60 and contentLength 30, the 30 bytes are copied and offset becomes 90,
            // leaving 10 bytes for the next packet.
            private void setPacketBody(int contentLength, Packet currentPacket)
                    throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream(
                        Math.min(contentLength, innerBuffer.length));
                int bytesLeftInBuffer = bytesRead - offset;
                if (bytesLeftInBuffer > contentLength) {
                    // there is more than one packet in the buffer
                    out.write(innerBuffer, offset, contentLength);
                    offset += contentLength;
                } else if (bytesLeftInBuffer == contentLength) {
                    out.write(innerBuffer, offset, contentLength);
                    offset += contentLength;
                } else {
                    // Body runs past the buffer: take the leftover bytes, then read again. With 40
                    // bytes left and contentLength 500, a 1024-byte read holds the rest. So 460
                    // bytes are copied, offset becomes 460 with bytesRead 1024, and run resumes
                    // scanning at byte 460.
                    out.write(innerBuffer, offset, bytesLeftInBuffer);
                    int readTotal = bytesLeftInBuffer;
                    InputStream inputStream = mSocketHandler.getInputStream();
                    do {
                        bytesRead = inputStream.read(innerBuffer);
                        // End of stream or an empty read ends the body loop. A -1 becomes a
                        // connection-lost IOException below unless the thread is being stopped.
                        if (bytesRead <= 0)
                            break;
                        if (readTotal >= contentLength)
                            break; // shouldn't happen
                        offset = 0;
                        if (bytesRead + readTotal >= contentLength) {
                            // the rest of the body is in the buffer
                            out.write(innerBuffer, 0, contentLength - readTotal);
                            offset = contentLength - readTotal;
                            break;
                        }
                        out.write(innerBuffer, 0, bytesRead);
                        readTotal += bytesRead;
                        offset = bytesRead;
                    } while (!isBeingStopped());
                    if (!isBeingStopped() && bytesRead == -1) {
                        Log.d(TAG, "SetPacketBody - connection lost");
                        throw new IOException("SetPacketBody - connection lost");
                    }
                }
                currentPacket.setBody(out.toByteArray());
            }

            @Override
            public void run() {
                InputStream inputStream = mSocketHandler.getInputStream();
                if (inputStream == null) {
                    Log.e(TAG, "Failed to get input stream.");
                    return;
                }
                DirectAccessByteArrayOutputStream buffer =
                        new DirectAccessByteArrayOutputStream();
                Packet newPacket = mPacketFactory.getNewPacketInstance(false);
                boolean wasLastCharCR = false;
                boolean connectionError = false;
                String connectionErrorStr = null;
                try {
                    // Outer loop: one socket read per pass, while the inner loop consumes every CR
                    // LF-terminated line in that read.
                    while (!isBeingStopped()) {
                        bytesRead = inputStream.read(innerBuffer);
                        if (bytesRead == -1)
                            break;
                        offset = 0;
                        while (!isBeingStopped()) {
                            int cr;
                            int offsetIncrement;
                            // A previous read that ended on CR held that byte back. If this read
                            // starts with NL, the pair ends the line at position 0 and only one
                            // byte is skipped. Otherwise the CR was data and is written back into
                            // the line.
                            if (wasLastCharCR) {
                                if (innerBuffer[0] == CHAR_NEWLINE) {
                                    cr = 0;
                                    offsetIncrement = 1;
                                } else {
                                    buffer.write(CHAR_CARRIAGE_RETURN);
                                    cr = searchForCRNL(innerBuffer, offset, bytesRead);
                                    offsetIncrement = 2;
                                }
                                wasLastCharCR = false;
                            } else {
                                cr = searchForCRNL(innerBuffer, offset, bytesRead);
                                offsetIncrement = 2;
                            }
                            if (cr >= 0) {
                                // we have found the end of the block of data to parse
                                buffer.write(innerBuffer, offset, cr - offset);
                                offset = cr + offsetIncrement;
                                // now try to read the next packet
                                if (parseNext(buffer, newPacket)) {
                                    if (Debug.printDataPackets)
                                        Log.d(TAG, newPacket.toString());
                                    onPacketReceived(newPacket);
                                    newPacket = mPacketFactory.getNewPacketInstance(false);
                                }
                            } else {
                                // there are no more CRLF combos in the buffer
                                if (innerBuffer[bytesRead - 1] == CHAR_CARRIAGE_RETURN) {
                                    buffer.write(innerBuffer, offset, bytesRead - offset - 1);
                                    wasLastCharCR = true;
                                } else {
                                    buffer.write(innerBuffer, offset, bytesRead - offset);
                                }
                            }
                            if (cr < 0)
                                break;
                            // setPacketBody may have refilled innerBuffer, so this compares
                            // against the current bytesRead.
                            if (offset >= bytesRead)
                                break;
                        }
                    }
                    // End of stream while not stopping counts as a lost connection. A stop that
                    // shut the input can also end reads, but it is not reported.
                    if (!isBeingStopped() && bytesRead == -1)
                        connectionError = true;
                    if (connectionError)
                        connectionErrorStr = "bytesRead == -1";
                } catch (IOException e) {
                    Log.e(TAG, "receiving thread IO error", e);
                    connectionError = true;
                    connectionErrorStr = "receiving thread IOE:" + e;
                }
                if (connectionError) {
                    Log.d(TAG, "Receiving thread - connection lost");
                    mConnectionManager.onConnectionLost(connectionErrorStr);
                }

                Log.w(TAG, "Thread finished - name:" + getName());
            }
        };
        tmpThread.start();
        mThread = tmpThread;
    }

    /**
     * Clears mThread under the thread's lock so a later start creates a new thread. Then, if the
     * thread is still running, it stops it and waits for it to end.
     */
    public void stopReceivingThread() {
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
