package com.norverex.android.base.profiles

/** A staff subscriber (privilege flag 0x1000) administers every group. */
fun isSubscriberAdmin(subscriber: Subscriber): Boolean = SubscriberUtils.hasPrivilege0x1000(subscriber)
