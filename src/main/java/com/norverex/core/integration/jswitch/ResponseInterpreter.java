/*
 * Tracks outgoing packets that are waiting for a reply, together with one callback per message id.
 * registerCustomInterpreter adds the packet to the unacked list and the interpreter to the map
 * under the same id. onResponse receives the parsed fields of a reply, finds the interpreter by
 * that id and runs it; when the interpreter returns true, both entries are dropped.
 * clearOutgoingMessages empties both collections at once. The list and the map each lock their own
 * monitor, and neither lock is ever taken while holding the other.
 */
package com.norverex.core.integration.jswitch;

import com.norverex.core.Log;
import com.norverex.core.integration.jswitch.packet.Packet;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A general purpose class designed to listen for Norverex Codes.
 */
public class ResponseInterpreter {
    private static final String TAG = "ResponseInterpreter";

    public static final int TYPE_CODE = 0;
    public static final int TYPE_MESSAGE = 1;


    /**
     * Status values arrive in onResponse. Only 0, 4 and 8 are logged at verbose level; every other
     * value is logged as a warning. The status affects logging only, never dispatch.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_INTERNAL_CODE = 1;
    public static final int CODE_NO_SUCH_WHATEVER = 2;
    public static final int CODE_NOT_A_MEMBER = 3;
    public static final int CODE_DELIVERED = 4;
    public static final int CODE_NOT_DELIVERED = 5;
    public static final int CODE_SFE_NOT_AVAILABLE = 6;
    public static final int CODE_STATS_IF_NOT_AVAILABLE = 7;
    public static final int CODE_END_OF_MESG_STORED = 8;
    public static final int CODE_UNABLE_TO_STORE_OFFLINE_MESG = 9;
    public static final int CODE_RESEND_CURRENT_MESG = 10;
    public static final int CODE_GROUP_ALREADY_EXISTS = 11;
    public static final int CODE_CONTACT_ALREADY_EXISTS = 12;
    public static final int CODE_NOT_ALLOWED = 13;
    public static final int CODE_BRIDGING_NOT_AVAILABLE = 14;
    public static final int CODE_THROTTLED = 15;
    public static final int CODE_SUB_ALREADY_EXIST = 16;
    public static final int CODE_GROUP_FULL = 17;
    public static final int CODE_BANNED = 18;
    public static final int CODE_PAY_GROUP = 19;
    public static final int CODE_TOO_MANY_GROUPS = 20;
    public static final int CODE_LOGIN_INCORRECT = 21;
    public static final int CODE_CONTACT_LIST_FULL = 22;
    public static final int CODE_CONTACT_SUPPORT = 23;
    public static final int CODE_LOGON_SUSPENDED = 24;
    public static final int CODE_LOGON_BARRED = 25;
    public static final int CODE_GROUP_NOT_FOUND = 26;
    public static final int CODE_TOO_MUCH_DATA_QUEUED = 27;
    public static final int CODE_TP_SESSION_EXPIRED = 28;
    public static final int CODE_TP_SESSION_GHOSTED = 29;
    public static final int CODE_TP_SESSION_UNKNOWN = 30;
    public static final int CODE_RESUME_OTHER_IP = 31;
    public static final int CODE_RECONNECT_OTHER_IP = 32;
    public static final int CODE_INSUFFICIENT_PRIVILEGES = 33;
    public static final int CODE_TARGET_CONTACT_LIST_FULL = 34;

    /**
     * Category values passed to interpreters unchanged; this class never branches on them.
     */
    public static final int WHAT_SUBSCRIBE_TO_GROUP = 1;
    public static final int WHAT_ADD_CONTACT = 0;
    public static final int WHAT_CREATE_GROUP = 2;
    public static final int WHAT_UPDATE_CONTACT = 3;
    public static final int WHAT_UNSUB_GROUP = 4;
    public static final int WHAT_UPDATE_PRESENCE = 5;
    public static final int WHAT_UPDATE_NICKNAME = 6;
    public static final int WHAT_UPDATE_STATUS_MESG = 7;
    public static final int WHAT_CONTACT_AUTHORISATION = 8;
    public static final int WHAT_DEST_QUERY = 9;
    public static final int WHAT_GROUP_INVITE = 10;
    public static final int WHAT_MESG = 11;
    public static final int WHAT_MESG_STORE = 12;
    public static final int WHAT_STATS_LOGGING = 13;
    public static final int WHAT_BRIDGING = 14;
    public static final int WHAT_BRIDGING_MESG = 15;
    public static final int WHAT_BRI = 16;
    public static final int WHAT_PLS = 17;
    public static final int WHAT_SUB_QUERY = 18;
    public static final int WHAT_GROUP_ADMIN = 19;
    public static final int WHAT_URL_REQUEST = 20;
    public static final int WHAT_URL_ERROR = 21;
    public static final int WHAT_IGNORE = 22;
    public static final int WHAT_ICON = 23;
    public static final int WHAT_LOGON = 24;
    public static final int WHAT_AD_ACTION = 25;
    public static final int WHAT_UPDATE_GROUP = 26;
    public static final int WHAT_PROV_IF = 27;
    public static final int WHAT_BALANCE_QUERY = 28;
    public static final int WHAT_CALLBACK = 29;

    /**
     * One interpreter per message id; registering the same id again replaces the earlier
     * interpreter.
     */
    private final Hashtable<Long, ICustomInterpreter> mCustomInterpreters = new Hashtable<Long, ICustomInterpreter>();


    /**
     * Kept in registration order. Registering an id twice adds a second entry for it.
     */
    private final Vector<UnackedPacket> mUnackedPackets = new Vector<UnackedPacket>();

    /**
     * called when a response packet has been received from Norverex's server.
     */
    public void onResponse(final long messageId, final int what, final int statusCode, final long timestamp,
            String errorMessage) {
        if (statusCode == CODE_OK || statusCode == CODE_DELIVERED || statusCode == CODE_END_OF_MESG_STORED) {
            Log.v(TAG, "OK  : what=" + what + " status=" + statusCode + ", messageId=" + messageId);
        } else {
            Log.w(TAG, "WARN: what=" + what + " status=" + statusCode + ", messageId=" + messageId);
        }

        ICustomInterpreter interpreter;

        synchronized (mCustomInterpreters) {
            interpreter = mCustomInterpreters.get(messageId);
        }

        // With no interpreter for the id, the reply is only logged, and any unacked entry with
        // that id stays in the list.
        if (interpreter != null) {
            boolean bResult = false;

            try {
                bResult = interpreter.onResponse(messageId, what, statusCode, timestamp, errorMessage);
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (Throwable e) {
                Log.e(TAG, "onResponse", e);
            }

            // A false result keeps both entries, so one interpreter can handle several replies
            // that share an id until it reports completion.
            if (bResult) {
                synchronized (mCustomInterpreters) {
                    mCustomInterpreters.remove(new Long(messageId));
                }

                removeAckedPacket(messageId);
            }
        }
    }

    /**
     * Drops every pending entry without calling any interpreter.
     */
    public void clearOutgoingMessages() {
        synchronized (mUnackedPackets) {
            mUnackedPackets.removeAllElements();
        }

        synchronized (mCustomInterpreters) {
            mCustomInterpreters.clear();
        }
    }

    /**
     * registers a custom packet interpreter for a specific MESGID.
     * Interpreter will be removed after the promise was fulfilled
     *
     * @param aPacketId    MESGID of response packet
     * @param aPacket      to be sent packet
     * @param aInterpreter custom interpretation logic
     */
    public void registerCustomInterpreter(long aPacketId,
            Packet aPacket,
            ICustomInterpreter aInterpreter) {
        // A null interpreter registers nothing, so the packet is not tracked as unacked either.
        if (aInterpreter != null) {
            synchronized (mUnackedPackets) {
                mUnackedPackets.addElement(new UnackedPacket(aPacketId, aPacket));
            }

            synchronized (mCustomInterpreters) {
                mCustomInterpreters.put(aPacketId, aInterpreter);
            }
        }
    }

    /**
     * Returns the live list, not a copy. Internal updates lock this list, so a caller iterating it
     * needs the same lock to see a consistent view.
     */
    public Vector<UnackedPacket> getUnackedPackets() {
        return mUnackedPackets;
    }

    /**
     * Removes only the first entry with a matching id; if no entry matches, nothing changes.
     */
    public void removeAckedPacket(long aPacketId) {
        synchronized (mUnackedPackets) {
            for (int i = 0; i < mUnackedPackets.size(); i++) {
                UnackedPacket packet = mUnackedPackets.elementAt(i);

                if (packet.getPacketId() == aPacketId) {
                    mUnackedPackets.removeElementAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Pairs a message id with the packet that was registered under it.
     */
    public class UnackedPacket {
        private final long mPacketId;
        private final Packet mPacket;

        public UnackedPacket(long aPacketId, Packet aPacket) {
            mPacketId = aPacketId;
            mPacket = aPacket;
        }

        public Packet getPacket() {
            return mPacket;
        }

        public long getPacketId() {
            return mPacketId;
        }
    }

    /**
     * Returning true ends the registration for that message id.
     */
    public interface ICustomInterpreter {
        /**
         * handle packet as a response
         *
         * @param messageId    of response packet
         * @param what         of response packet
         * @param statusCode   of response packet
         * @param timestamp    of response packet
         * @param errorMessage of response packet
         * @return true when action has been fulfilled
         */
        boolean onResponse(long messageId,
                int what,
                int statusCode,
                long timestamp,
                String errorMessage);
    }
}
