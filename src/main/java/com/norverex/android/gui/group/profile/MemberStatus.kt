package com.norverex.android.gui.group.profile

/** The user's standing in the group a profile shows, as GroupProfileViewModel2's memberStatus carries it (no caller reads a member). */
interface MemberStatus
