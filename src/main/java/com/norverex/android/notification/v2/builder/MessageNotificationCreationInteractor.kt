package com.norverex.android.notification.v2.builder

import android.graphics.Bitmap
import androidx.core.app.Person
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.notification.v2.AndroidMessageNotification
import com.norverex.android.base.notification.v2.AndroidNotificationRepo

/**
 * Supplies the texts, avatar and contact data that message notifications are built from.
 */
interface MessageNotificationCreationInteractor {
    suspend fun getPerson(contactableIdentifier: ContactableIdentifier): Person
    fun getMessageText(message: AndroidMessageNotification.Message, unreadCount: Int): CharSequence
    suspend fun getAvatar(contactableIdentifier: ContactableIdentifier): Bitmap?
    fun getUnreadText(unreadInfo: AndroidNotificationRepo.UnreadInfo): CharSequence
    fun getUnreadCountText(unreadCount: Int): CharSequence
    suspend fun getPersonDetails(contactableIdentifier: ContactableIdentifier): CharSequence
}
