package com.norverex.core.integration.connector;

import com.norverex.core.Log;
import com.norverex.core.integration.jswitch.JSwitchConnection;
import com.norverex.core.integration.jswitch.interfaces.CompressionHandler;
import com.norverex.core.integration.jswitch.interfaces.ConnectionManager;
import com.norverex.core.integration.jswitch.interfaces.NorverexConnector;
import com.norverex.core.integration.jswitch.interfaces.Receiver;
import com.norverex.core.integration.jswitch.interfaces.SendReceiverFactory;
import com.norverex.core.integration.jswitch.interfaces.Sender;
import com.norverex.core.integration.jswitch.interfaces.SocketHandler;
import com.norverex.core.integration.jswitch.packet.Packet;
import com.norverex.core.integration.jswitch.packet.PacketFactory;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

public class DefaultNorverexConnector implements NorverexConnector, SendReceiverFactory.PacketListener {
    protected static final String TAG = "DefaultNorverexConnector";

    private CompressionHandler mCompressionHandler;

    /*
     * Contains the low-level operations for interacting with the server.
     */
    protected final SocketHandler mServerConnector;

    /** Incremented by each packet received */
    private int mPacketSequence;
    /** Used to assemble large Packets */
    private Hashtable<Long, Packet> mChunkedPackets = new Hashtable<Long, Packet>();
    /** Array of hosts to use */
    private String[] mHosts;
    /** Array of port numbers to use */
    private String[] mPorts;
    /**
     * Index of the host/port that was last connected to
     */
    private int mLastConnectionIndex = -1;
    /** Host and port combo which over-rides the usual way of selecting host and port */
    private String mPrefHost = null;
    private String mPrefPort = null;

    private ConnectionManager mConnectionManager;

    protected JSwitchConnection mJswitch;

    // Factory for Sender and Receiver
    protected SendReceiverFactory mSendReceiverFactory;
    
    // Abstractions for the socket send receive
    protected Sender mSender;
    protected Receiver mReceiver;

    // Factory to generate packet objects from bytes
    private PacketFactory mPacketFactory;

    /**
     * Constructs a new NorverexConnector object.
     * 
     * @param jswitch
     *            a reference to the JSWITCHConnection object
     * @param aConnector
     *            a SocketHandler
     */
    public DefaultNorverexConnector(JSwitchConnection jswitch, SocketHandler aConnector, SendReceiverFactory sendReceiverFactory) {
        mServerConnector = aConnector;
        mJswitch = jswitch;
        mSendReceiverFactory = sendReceiverFactory;
    }

    @Override
    public void setConnectionManager(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
        // The sender is created only once, with the first connection manager. Later managers are
        // stored but do not reach the existing sender.
        if (mSender == null)
            mSender = mSendReceiverFactory.createSender(mServerConnector, mConnectionManager);
    };

    /**
     * Starts the sender and the receiver, creating the receiver if needed.
     */
    public void startSendReceiver() {
        Log.d(TAG, "startSendReceiver");
        // The receiver is built once, with whatever packet factory and connection manager are set
        // at that moment. setPacketFactory and setConnectionManager must therefore come before the
        // first call.
        if (mReceiver == null)
            mReceiver = mSendReceiverFactory.createReceiver(mServerConnector, mPacketFactory, mConnectionManager, this); 
        mReceiver.start();
        // mSender is created only by setConnectionManager, so starting or stopping before that
        // call throws a NullPointerException.
        mSender.start();
    }

    /**
     * Stops the sender and the receiver
     */
    public void stopSendReceiver() {
        Log.d(TAG, "stopSendReceiver");
        mSender.stop();
        if (mReceiver != null)
            mReceiver.stop();
    }

    /**
     * Stops the connection manager. Any synchronization should occur outside this method.
     * 
     * @param aReasonCode
     * @throws IOException
     */
    @Override
    public void close(int aReasonCode) throws IOException {
        mConnectionManager.stop(aReasonCode);
    }

    /**
     * Tell the connection manager to connect the the server.
     */
    @Override
    public void connect() {
        mConnectionManager.start();
    }

    /**
     * Decrements the packet sequence number (remote). Not thread-safe.
     */
    @Override
    public void deduct1fromPacketSequence() {
        mPacketSequence--;
        Log.v(TAG, "Packet sequence deducted to " + mPacketSequence);
    }

    /**
     * Gets the packet factory object
     * 
     * @return
     */
    protected PacketFactory getPacketFactory() {
        return mPacketFactory;
    }

    /**
     * Gets the current packet sequence number.
     * 
     * @return
     */
    @Override
    public int getPacketSequence() {
        return mPacketSequence;
    }

    /**
     * Lets interested parties know if we are currently connected to the server.
     * 
     * @return
     */
    @Override
    public boolean isConnected() {
        return mServerConnector.isConnected();
    }

    /**
     * Whether a compression handler is set, i.e. whether compressed packets can be decompressed.
     * 
     * @return
     */
    public boolean supportsDecompression() {
        return mCompressionHandler != null;
    }

    /**
     * Handles a received packet, reassembling chunked packets before routing them.
     * 
     * @param packet
     */
    @Override
    public void onPacketReceived(Packet packet) {
        // Check if the packet is a valid packet
        // A valid packet is one that has the command name set, and which PacketReceiver can route
        String command = packet.getCommand();
        if (command == null) {
            Log.e(TAG, "Got packet that has no command set!!!");
            return;
        }

        // Commands are dispatched by String.hashCode rather than equals, so every comparison below
        // matches any command whose hash equals that of the literal.
        int packethash = command.hashCode();

        /* Sync Up Packet Numbers */
        if (! ("LOGON FAILED".hashCode() == packethash)) {
            mPacketSequence ++;
            Log.v(TAG, "Packet sequence incremented to " + mPacketSequence + " by " + command);
        }

        // Do we need to reassemble or is this complete already ?
        try {
            long totalLength = packet.getHeaderLong("TOTAL-LENGTH");
            // A packet counts as chunked when its body is shorter than TOTAL-LENGTH or when it
            // carries a CORRELATION-ID, so even a later part whose own length matches is handled
            // as a chunk.
            boolean isChunkedPacket = totalLength > packet.getContentLength()
                    || packet.hasHeader("CORRELATION-ID");
            boolean isMesgPacket = ("MESG".hashCode() == packethash
                    || "BRIDGE MESG".hashCode() == packethash);

            // MESG and BRIDGE MESG are always routed straight away, even when their headers mark
            // them as chunked.
            if (isChunkedPacket && !isMesgPacket) {
                // this works for chasing new chunked packets as well as parts
                // of an existing chunked packet
                int mesgId = packet.getHeaderInt("MESG-ID");
                int correlationId = packet.getHeaderInt("CORRELATION-ID");

                // A first chunk has no correlation id (-1) and is cached under its own MESG-ID.
                // Later parts name that MESG-ID as their CORRELATION-ID, and their bodies are
                // appended to the cached packet.
                if (correlationId != -1)
                    appendChunkPacket(packet, correlationId);
                else
                    mChunkedPackets.put((long)mesgId, packet);

                if (packet.hasHeader("LAST")) {
                    // The packet routed is the cached first chunk with all bodies appended, not
                    // the LAST part itself. It leaves the cache here whether or not the length
                    // check below passes.
                    packet = mChunkedPackets.remove(Long.valueOf(correlationId));
                    if (packet == null) {
                        Log.e(TAG,
                                "Given LAST on packet that doesn't have any matching chunk packet.");
                    } else {
                        totalLength = packet.getHeaderInt("TOTAL-LENGTH");
                        // A length mismatch drops the whole reassembled packet. For example,
                        // TOTAL-LENGTH 140 with parts of 100 and 30 bytes gives 130, so nothing is
                        // routed.
                        if (totalLength != packet.getContentLength()) {
                            Log.e(TAG,
                                    "Reconstructed packet lengths do not match!");
                        } else
                            routePacket(packet, packethash);
                    }
                }
            } else {
                /* This is a non-chunked packet */
                routePacket(packet, packethash);
            }
        } catch (NumberFormatException e) {
            // Header parse failures drop the packet, but the sequence increment above has already
            // happened.
            Log.e(TAG, "Couldn't parse packet - ignored.", e);
            return;
        }
    }

    /**
     * Append this packet to an existing packet in the temporary chunk packet cache
     * 
     * @param p
     *            packet to append
     * @return The completed packet or <code>null</code> if the appending failed
     */
    private Packet appendChunkPacket(Packet p, int correlationId) {
        // - get existing (incomplete) packet from cache
        Packet incompletePacket = mChunkedPackets.get((long)correlationId);

        if (incompletePacket != null) {
            // Append the new (incomplete) packet to the existing packet
            byte[] incomplete = incompletePacket.getBody().toByteArray();
            byte[] append = p.getBody().toByteArray();
            byte[] newData = new byte[incomplete.length + append.length];
            System.arraycopy(incomplete, 0, newData, 0, incomplete.length);
            System.arraycopy(append, 0, newData, incomplete.length,
                    append.length);
            incompletePacket.setBody(newData);

            // PS is taken from the newest part, so routePacket compares the sequence against the
            // last chunk received.
            if (p.hasHeader("PS"))
                incompletePacket.setHeader("PS", p.getHeaderLong("PS"));
        } else {
            int hashtableSize = mChunkedPackets.size();
            Log.e(TAG, "Incomplete packet with ID " + correlationId
                    + " was not found!!! Hastable size: " + hashtableSize);
        }

        return incompletePacket;
    }

    
    /**
     * Process packets which are definitely going to be routed.
     * @param packet
     * @param packethash
     */
    private void routePacket(Packet packet, int packethash) {
        // Sync up remote packet sequence
        if (packet.hasHeader("PS")) {
            long serverSequence = packet.getHeaderLong("PS");
            // A mismatch is only logged; the local counter is not corrected from the server value.
            if (serverSequence != mPacketSequence) {
                Log.w(TAG, "Packet sequence out of sync. Local "
                        + mPacketSequence + " vs Server " + serverSequence + "("
                        + packet.getCommand() + ")");
            } else {
                Log.v(TAG, "Packet sequence in sync. Local " + mPacketSequence
                        + " vs Server " + serverSequence + "(" + packet.getCommand() + ")");
            }
        } else {
            Log.v(TAG, "Packet sequence missing, currently at " + mPacketSequence + "(" + packet.getCommand() + ")");
        }


        // Decompress the packet:
        int compressionSetting = packet.getHeaderInt("COMPRESSION");

        // Decompression has to happen before dispatch, because handlers read the body. Any
        // COMPRESSION value other than 1 leaves the body untouched.
        if (supportsDecompression() && compressionSetting == 1) {
            mCompressionHandler.decompress(packet);
        } // else the compression handler is not present, or compression setting is something other than 1

        boolean isPingPacket = false;

        // Interpret the packet:
        if ("P".hashCode() == packethash) {
            // Pings are not passed to the JSwitch connection. They only reach the connection
            // manager, flagged as pings.
            isPingPacket = true; 
        } else if ("RESPONSE".hashCode() == packethash) {
            mJswitch.onResponse(packet);
        } else if ("NP".hashCode() == packethash) {
            mJswitch.onNotificationPoke(packet);
        } else if ("AUTH".hashCode() == packethash) {
            mJswitch.onAuth(packet);
        } else if ("GHOSTED".hashCode() == packethash) {
            mJswitch.onGhosted(packet);
        } else if ("LOGON FAILED".hashCode() == packethash) {
            mJswitch.onLogonFailed(packet);
        } else if ("URL".hashCode() == packethash) {
            mJswitch.onURL(packet);
        } else if ("CONTACT DETAIL".hashCode() == packethash) {
            mJswitch.onContactDetail(packet);
        } else if ("SUB PROFILE".hashCode() == packethash) {
            mJswitch.onSubProfile(packet);
        } else if ("GROUP UPDATE".hashCode() == packethash) {
            mJswitch.onGroupUpdate(packet);
        } else if ("GROUP ADMIN".hashCode() == packethash) {
            mJswitch.onGroupAdmin(packet);
        } else if ("MESG".hashCode() == packethash) {
            mJswitch.onMesg(packet);
        } else if ("GET IMAGE RESP".hashCode() == packethash) {
            mJswitch.onImage(packet);
        } else if ("BALANCE QUERY RESULT".hashCode() == packethash) {
            mJswitch.onCreditBalance(packet);
        } else if ("BALANCE CHANGED".hashCode() == packethash) {
            mJswitch.onCreditBalance(packet);
        } else if ("AVATAR".hashCode() == packethash) {
            mJswitch.onAvatar(packet);
        } else if ("SUB PROFILE QUERY RESULT".hashCode() == packethash) {
            mJswitch.onSubProfileQuery(packet);
        } else if ("CALLBACK".hashCode() == packethash) {
            mJswitch.onCallback(packet);
        } else if ("COMMAND RESP".hashCode() == packethash) {
            mJswitch.onCommandResp(packet);
        } else {
            Log.w(TAG, "packetReceived - unsupported packet:" + packet.toString());
        }
        // The connection manager is told about every routed packet, including unsupported
        // commands.
        mConnectionManager.onPacketReceived(packet, isPingPacket);
    }

    /** Resets the current packet sequence number. */
    @Override
    public void resetPacketSequence() {
        Log.d(TAG, "Packet sequence reset.");
        mPacketSequence = 0;
    }

    /**
     * Sends a packet if the connection manager is trying to connect.
     * 
     * @param packet
     *            Packet to send
     */
    @Override
    public void send(Packet packet) {
        // Packets sent while the manager is not trying to connect are dropped with a warning, not
        // queued.
        if (!mConnectionManager.isTryingToConnect())
            Log.w(TAG, "send failed - CM is not trying to connect:" + packet);
        else
            mSender.send(packet);
    }

    /**
     * This should be used if you're not yet authed and want to send a packet, for example the AUTH packet, or network
     * change notification
     */
    @Override
    public void sendFirst(Packet packet) {
        if (!mConnectionManager.isTryingToConnect())
            Log.w(TAG, "sendFirst failed - CM is not trying to connect:" + packet);
        else
            mSender.sendFirst(packet);
    }

    /**
     * A setter for the compression handler. Does not use synchronisation. This presumes that the compression is changed
     * prior to account switch and prior to decompression occurrence.
     * 
     * @param compHandler
     */
    public void setCompressionHandler(CompressionHandler compHandler) {
        mCompressionHandler = compHandler;
        // Setting a non-null handler tells the server that compression is supported. Setting null
        // later leaves that logon flag unchanged.
        if (mJswitch != null && mCompressionHandler != null)
            mJswitch.setLogonFlag(1);
    }

    // standard getters/setters, don't seem to need synchronisation.
    public JSwitchConnection getJswitch() {
        return mJswitch;
    }

    @Override
    public void setJswitch(JSwitchConnection jswitch) {
        mJswitch = jswitch;
    }

    /**
     * Set the packet factory used by the connector.
     */
    @Override
    public void setPacketFactory(PacketFactory packetFactory) {
        mPacketFactory = packetFactory;
    }

    /**
     * Method that sets the packet sequence number. Values that are not positive are ignored.
     * 
     * @param aValue
     *            - the packet sequence number
     */
    @Override
    public void setPacketSequence(int aValue) {
        // Zero and negative values are ignored; resetPacketSequence is the way to reach 0.
        if (aValue > 0) {
            mPacketSequence = aValue;
            Log.d(TAG, "Packet sequence set to " + mPacketSequence);
        }
    }

    /**
     * Sets the server details to be used when connecting to the servers. Each entry should be formatted as
     * follows: host-ip:port
     * 
     * @param serverAddress
     *            e.g. "host1:254,host2:256,host3:259,host4:271"
     */
    @Override
    public void setServerAddress(String[] serverAddress) {
        // A null or empty array keeps the previous host and port lists.
        if (serverAddress != null && serverAddress.length > 0) {
            mHosts = new String[serverAddress.length];
            mPorts = new String[serverAddress.length];

            for (int i = 0; i < serverAddress.length; i++) {
                String addressEntry = serverAddress[i];
                if (addressEntry != null) {
                    // The split happens at the first colon, so "host:12:3" gives host "host" and
                    // port "12:3". Entries without a colon, and null entries, leave null slots
                    // that getTargetServer may later return.
                    int separatorIndex = addressEntry.indexOf(':');
                    if (separatorIndex >= 0) {
                        String host = addressEntry.substring(0, separatorIndex);
                        String port = addressEntry.substring(separatorIndex + 1);
                        mHosts[i] = host;
                        mPorts[i] = port;
                        Log.d(TAG, "Added host: " + host + ":" + port);
                        continue;
                    }

                }
                Log.e(TAG, "Invalid server list format. The supplied value is: " + addressEntry);
            }

        } else {
            Log.e(TAG, "serverAddress array empty!");
        }
    }

    /**
     * Sets the preferred host/port combo
     * 
     * @param aHostname
     * @param aPort
     */
    @Override
    public void setPreferredServer(String aHostname, String aPort) {
        // Null arguments keep the old value, so a host can be set without a port. The preferred
        // server is used only once both are set.
        if (aHostname != null)
            mPrefHost = aHostname;

        if (aPort != null)
            mPrefPort = aPort;
    }

    /**
     * @return the preffered host
     */
    @Override
    public String getPrefferedHost() {
        return mPrefHost;
    }

    /**
     * Resets the preferred server
     */
    @Override
    public void clearPreferredServer() {
        mPrefHost = null;
        mPrefPort = null;
    }

    public Server getTargetServer() {
        int serverIndex;
        String host, port;

        // The preferred server bypasses rotation and does not advance mLastConnectionIndex.
        if (mPrefHost != null && mPrefPort != null) {
            host = mPrefHost;
            port = mPrefPort;
        } else {
            // Rotate servers
            serverIndex = getNextServerIndex();
            if (serverIndex < mHosts.length && serverIndex >= 0) {
                host = mHosts[serverIndex];
                port = mPorts[serverIndex];
            } else {
                throw new IndexOutOfBoundsException("Invalid serverIndex!");
            }
        }

        // Populate and return a Server object
        Server target = new Server(host, port);
        return target;
    }

    /**
     * Increments the index in round-robin fashion. Skips the PDC that was connected to last.
     * 
     * @return
     */
    private int getNextServerIndex() {
        if (mLastConnectionIndex == -1) {
            // First connection - use random server to prevent hammering just
            // the first PDC
            Random rand = new Random(System.currentTimeMillis());
            mLastConnectionIndex = rand.nextInt(mHosts.length);
        } else {
            mLastConnectionIndex++;
        }

        // Wrap if end of the server rotation
        if (mLastConnectionIndex >= mHosts.length)
            mLastConnectionIndex = 0;

        return mLastConnectionIndex;
    }

    /**
     * A POJO for a host/port combo.
     * 
     */
    public static class Server {
        public Server(String host, String port) {
            this.host = host;
            this.port = port;
        }

        public String host;
        public String port;
    }

    /**
     * Returns connector. USE CAUTION if you need to call this method.
     * 
     * @return
     */
    public final SocketHandler getConnector() {
        return mServerConnector;
    }

}
