package com.norverex.core.constants;

import java.util.Vector;

public final class OnlineConstants {
    /**
     * This must stay above the status constants. Each OnlineStatus constructor adds itself here
     * during static initialisation, so moving it lower leaves it null and class loading fails.
     */
    private static final Vector<OnlineStatus> all = new Vector<OnlineStatus>();

    public static final OnlineStatus STATUS_OFFLINE = new OnlineStatus(0x00, "offline");
    public static final OnlineStatus STATUS_ONLINE = new OnlineStatus(0x01, "online");
    public static final OnlineStatus STATUS_AWAY = new OnlineStatus(0x02, "away");
    public static final OnlineStatus STATUS_INVISIBLE = new OnlineStatus(0x03, "invisible");
    /**
     * No status is registered for 0x04 or any other gap, so get() returns null for them.
     */
    public static final OnlineStatus STATUS_BUSY = new OnlineStatus(0x05, "busy");
    /**
     * 0x11 is 17 in decimal, far from the other statuses.
     */
    public static final OnlineStatus STATUS_CONNECTING = new OnlineStatus(0x11, "connecting");

    private OnlineConstants() {
    }

    /**
     * Get the <code>OnlineStatus</code> based on the value provided by the online protocol
     *
     * @param serverValue the status as obtained from the server
     * @return
     *      the OnlineStatus object, or <code>null</code> if none found with this server value
     */
    public static OnlineStatus get(int serverValue) {
        OnlineStatus status = null;

        for (int i = 0; i < all.size(); ++i) {
            OnlineStatus onlineStatus = all.elementAt(i);
            if (onlineStatus.mServerValue == serverValue) {
                status = onlineStatus;
                break;
            }
        }

        return status;
    }

    public static final class OnlineStatus {
        private int mServerValue;
        private String mDebugName;

        protected OnlineStatus(int serverValue, String debugName) {
            mServerValue = serverValue;
            mDebugName = debugName;

            all.addElement(this);
        }

        /**
         * Get the value the <code>OnlineStatus</code> represents as per the server protocol
         */
        public int getServerValue() {
            return mServerValue;
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Only the server value is hashed, which matches equals ignoring the debug name.
            return 31 + mServerValue;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = true;
            if (this == obj) {
                result = true;
            } else if ((null == obj) || (obj.getClass() != this.getClass())) {
                result = false;
            } else {
                OnlineStatus other = (OnlineStatus) obj;
                // Two statuses with the same server value are equal even if their debug names
                // differ.
                if (mServerValue != other.mServerValue) {
                    result = false;
                }
            }
            return result;
        }

        /**
         * Get a string representation of the <code>OnlineStatus</code> intended for debugging
         */
        @Override
        public String toString() {
            // The output is hex with no prefix or padding, so STATUS_CONNECTING prints "11
            // connecting" and STATUS_BUSY prints "5 busy".
            return Integer.toHexString(mServerValue) + " " + mDebugName;
        }
    }
}
