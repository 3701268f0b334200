package com.norverex.android.base.profiles

/** Staff: privilege flag 0x1000, as the analytics name it. */
fun Subscriber.isStaff(): Boolean = SubscriberUtils.hasPrivilege0x1000(this)

/** Volunteer: privilege flag 0x200, as the analytics name it. */
val Subscriber.isVolunteer: Boolean
    get() = SubscriberUtils.hasPrivilege0x200(this)

/** No privilege flag in the tree names beta testers, so no subscriber is told to be one. */
val Subscriber.isBetaTester: Boolean
    get() = false
