/*
 * Maps the int codes of the group admin protocol to shared GroupAdminStatus objects. Each status
 * constant registers itself in a static list as it is built, and get() searches that list to turn
 * a server value back into one of those objects. compare() gives an ordering for display in which
 * admins come first, then moderators, and banned members last. The leave and join codes have no
 * status object.
 */
package com.norverex.core.constants;

import com.norverex.core.util.ObjectEquality;

import java.util.Vector;

public final class GroupAdminConstants {
    /**
     * This must be declared above the status constants, because static fields are set in text
     * order and each constructor adds to this list; if it came later, it would still be null and
     * the first constructor would throw.
     */
    private static final Vector<GroupAdminStatus> all = new Vector<GroupAdminStatus>();

    /**
     * The join and leave codes are negative, so they never clash with the status values and get()
     * returns null for them.
     */
    public static final int GROUP_ACTION_LEAVE = -1;
    public static final int GROUP_ACTION_JOIN = -2;

    /**
     * The statuses use 0 and powers of two, but get() matches whole values, so a combined value
     * such as 3 (admin plus mod) finds nothing and returns null.
     */
    public static final int GROUP_ACTION_RESET = 0;
    public static final int GROUP_ACTION_ADMIN = 1;
    public static final int GROUP_ACTION_MOD = 2;
    public static final int GROUP_ACTION_BAN = 4;
    public static final int GROUP_ACTION_SILENCE = 8;
    public static final int GROUP_ACTION_KICK = 16;

    public static final GroupAdminStatus GROUP_ACTION_NORMAL_MEMBER = new GroupAdminStatus(
            GROUP_ACTION_RESET, "normal");
    public static final GroupAdminStatus GROUP_ACTION_ADMIN_MEMBER = new GroupAdminStatus(
            GROUP_ACTION_ADMIN, "admin");
    public static final GroupAdminStatus GROUP_ACTION_MODERATE_MEMBER = new GroupAdminStatus(
            GROUP_ACTION_MOD, "mod");
    public static final GroupAdminStatus GROUP_ACTION_BAN_MEMBER = new GroupAdminStatus(
            GROUP_ACTION_BAN, "ban");
    public static final GroupAdminStatus GROUP_ACTION_SILENCE_MEMBER = new GroupAdminStatus(
            GROUP_ACTION_SILENCE, "silence");
    public static final GroupAdminStatus GROUP_ACTION_KICK_MEMBER = new GroupAdminStatus(
            GROUP_ACTION_KICK, "kick");

    /**
     * Get the <code>GroupAdminStatus</code> based on the value provided by the group protocol
     *
     * @param serverValue the status as obtained from the server
     * @return
     *      the GroupAdminStatus object, or <code>null</code> if none found with this server value
     */
    public static GroupAdminStatus get(int serverValue) {
        // Linear search over the six registered statuses; the first one with an equal server value
        // wins, and null is returned when none matches.
        GroupAdminStatus status = null;

        for (int i = 0; i < all.size(); ++i) {
            GroupAdminStatus groupAdminStatus = all.elementAt(i);
            if (groupAdminStatus.mServerValue == serverValue) {
                status = groupAdminStatus;
                break;
            }
        }

        return status;
    }

    public static final class GroupAdminStatus {
        private int mServerValue;
        private String mStatus;

        protected GroupAdminStatus(int serverValue, String debugName) {
            mServerValue = serverValue;
            mStatus = debugName;

            // Registration happens for every instance built, so any new status created in this
            // class also becomes reachable through get().
            all.addElement(this);
        }

        /**
         * Get the value the <code>GroupAdminStatus</code> represents as per the server protocol
         */
        public int getServerValue() {
            return mServerValue;
        }

        /**
         * Get a string representation of the <code>GroupAdminStatus</code>
         */
        @Override
        public String toString() {
            return mStatus;
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            // Both fields feed the hash, matching equals(), which compares the same two fields.
            result = prime * result + mServerValue;
            if (mStatus != null) {
                result = prime * result + mStatus.hashCode();
            }
            return result;
        }

        // Note that this type does not guarantee strict ordering and hence sorting
        public static int compare(GroupAdminStatus first, GroupAdminStatus second) {
            // Null sorts after any status. For two different statuses, admin wins, then mod, and
            // ban loses: compare(NORMAL, BAN) passes every admin and mod check, reaches the second
            // ban check and returns -1, so normal comes first. Normal, silence and kick all
            // compare as 0 against each other.
            int result = 0;
            if (null == first) {
                if (null != second) {
                    result = 1;
                }
            } else if (null == second) {
                result = -1;
            } else {
                if (!first.equals(second)) {
                    if (first == GROUP_ACTION_ADMIN_MEMBER) {
                        result = -1;
                    } else if (second == GROUP_ACTION_ADMIN_MEMBER) {
                        result = 1;
                    } else if (first == GROUP_ACTION_MODERATE_MEMBER) {
                        result = -1;
                    } else if (second == GROUP_ACTION_MODERATE_MEMBER) {
                        result = 1;
                    } else if (first == GROUP_ACTION_BAN_MEMBER) {
                        result = 1;
                    } else if (second == GROUP_ACTION_BAN_MEMBER) {
                        result = -1;
                    }
                }
            }
            return result;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object obj) {
            // Two statuses are equal only when both the server value and the name match; a
            // subclass instance never equals one of this class.
            boolean result = true;
            if (this == obj) {
                result = true;
            } else if ((null == obj) || (obj.getClass() != this.getClass())) {
                result = false;
            } else {
                GroupAdminStatus other = (GroupAdminStatus) obj;
                if ((mServerValue != other.mServerValue)
                        || (false == ObjectEquality.equals(mStatus, other.mStatus))) {
                    result = false;
                }
            }
            return result;
        }
    }

}
