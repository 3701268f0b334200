package com.norverex.android.base.profiles

/**
 * Groups get the "<ID: n>" form; other profiles use SubscriberUtils.idLabel.
 */
fun Profile.placeholderName(): String {
    return if (this.isGroup) ProfileIds.formatId(this.id) else SubscriberUtils.idLabel(this.id)
}
