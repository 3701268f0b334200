/*
 * Dagger factory that creates a new MemberGroupCache on every get call, so no cache is shared
 * between injections. The factory itself is a single instance held in a nested holder class, which
 * is created on the first getInstance call.
 */
package com.norverex.android.base.members;

import dagger.internal.Factory;

public final class GroupMembersFactory implements Factory<MemberGroupCache> {
    public static GroupMembersFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public MemberGroupCache get() {
        return newInstance();
    }

    public static MemberGroupCache newInstance() {
        return new MemberGroupCache();
    }

    private static final class SingletonHolder {
        private static final GroupMembersFactory INSTANCE = new GroupMembersFactory();

        static GroupMembersFactory getInstance() {
            return INSTANCE;
        }
    }
}
