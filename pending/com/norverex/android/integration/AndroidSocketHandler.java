package com.norverex.android.integration;

import com.norverex.core.Log;
import com.norverex.core.integration.jswitch.interfaces.SocketHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 *  Implements the socket handling code to connect to 
 *  Norverex servers using Android specific sockets.
 */
public class AndroidSocketHandler implements SocketHandler {
    
    /** For logcat. */
    private static final String TAG = AndroidSocketHandler.class.getName();

    /* Timeout in milliseconds for establishing the TCP connection. */
    private static final int SOCKET_TIMEOUT = 30000;
    
    /**
     * This field is non-null from the start of connect() until close(). It doubles as the busy
     * flag, so a second connect() throws until close() has run.
     */
    private Socket mConnection;

    private InputStream mInputStream;
    
    private OutputStream mOutputStream;
    
    @Override
    public void connect(final String hostname, final String port) throws IOException {
        
        Socket connection;
        // The slot is claimed under the lock, so two concurrent connect() calls cannot both open
        // sockets.
        synchronized (this) {
            
            if (mConnection != null) {
                throw new IOException("Already connected or in the process of being connected.");
            }
            connection = new Socket();
            mConnection = connection;
        }
        
        // Do the potentially blocking connect outside of holding the object's lock.
        // Use the InetSocketAddress because I can resolve the IP address before the TCP connect 
        // and output it for debugging.
        InetSocketAddress socketAddress = new InetSocketAddress(hostname, Integer.parseInt(port));
        // The name was resolved when the address was built above, and that step throws
        // NumberFormatException for a non-numeric port. The address is null when resolution
        // failed, and connect() below then throws.
        InetAddress netAddress = socketAddress.getAddress();

        if (netAddress != null) {
            Log.d(TAG, "Resolved socket endpoint is: " + socketAddress.getAddress().getHostAddress() + ":" + socketAddress.getPort());
        } else {
            Log.w(TAG, "Couldn't resolve socket endpoint.");
        }

        // This blocks for up to SOCKET_TIMEOUT (30 s), and a failure propagates as IOException.
        connection.connect(socketAddress, SOCKET_TIMEOUT);
        
        // Socket connected, lets read the data.
        
        synchronized (this) {
            
            // Has the call to close() been called while the connect() method was blocked?
            if (mConnection != null) {
                // The streams are only set if close() did not run during the blocking connect.
                // Otherwise the getters keep returning null.
                mInputStream = mConnection.getInputStream();
                mOutputStream = mConnection.getOutputStream();
            }
        }
    }

    @Override
    public synchronized String getHostIp() {
        // Returns null when there is no socket.
        InetAddress address = mConnection != null ? mConnection.getInetAddress() : null;
        return address != null ? address.getHostAddress() : null;
    }

    @Override
    public synchronized InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public synchronized OutputStream getOutputStream() {
        return mOutputStream;
    }

    @Override
    public synchronized boolean isConnected() {
        return mConnection != null && mConnection.isConnected();
    }

    /**
     * Each direction is shut down first, and failures there are only logged. The fields are
     * cleared even if close() throws, so connect() can be called again.
     */
    @Override
    public synchronized void close() throws IOException {
        
        if (mConnection != null) {
            shutdownInput();
            shutdownOutput();
            
            try {
                mConnection.close();
            } catch (Exception e) {
                Log.e(TAG, "close", e);
            }
            mConnection = null;
            mInputStream = null;
            mOutputStream = null;
        }
    }

    @Override
    public synchronized void shutdownInput() {
        
        try {
            if (mConnection != null && !mConnection.isInputShutdown()) {
                mConnection.shutdownInput();
            }
        } catch (Exception e) {
            // Only the cause is logged, which may be null.
            Log.w(TAG, "shutdownInput(...): " + e.getCause());
        }
    }

    @Override
    public synchronized void shutdownOutput() {
        
        try {
            if (mConnection != null && !mConnection.isOutputShutdown()) {
                mConnection.shutdownOutput();
            }
        } catch (Exception e) {
            Log.w(TAG, "shutdownOutput(...): " + e.getCause());
        }
    }
    
    /**
     * @return The name of the host this socket is connected to or null
     * if this isn't connected to anything.
     */
    public synchronized String getHostName() {
        String result = null;
        if (mConnection != null) {
            InetAddress iAddress = mConnection.getInetAddress();
            if (iAddress != null) {
                result = iAddress.getHostName();
            }
        }
        return result;
    }
    
    /**
     * @return The port the socket is connected to or 0 if this socket
     * isn't connected to anything.
     */
    @Override
    public synchronized int getPort() {
        // Returns 0 when there is no socket.
        int result = 0;
        if (mConnection != null) {
            result = mConnection.getPort();
        }
        return result;
    }
}
