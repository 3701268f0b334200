/*
 * Holds a notification record from the server and converts it into the app's
 * NotificationDataObject, with its actions and optional metadata. Each nested class has its own
 * toDataObject. The top-level conversion calls those of the actions and metadata, and the metadata
 * conversion calls those of Achievement, Reputation and Product. The @Keep annotations keep these
 * classes and members from being removed or renamed by code shrinking.
 */
package com.norverex.android.base.model.notification.network

import androidx.annotation.Keep
import ao.NotificationDataObject
import com.norverex.core.model.notifications.ServerNotificationMetadata
import java.time.Instant

@Keep
data class ServerNotificationSdo(
    val id: Long,
    val type: Int,
    val title: String?,
    val message: String?,
    val link: String?,
    val startAt: Instant,
    val endAt: Instant,
    val global: Boolean,
    val imageUrl: String?,
    val layoutType: Int,
    val newsStreamType: Int,
    val actions: List<ActionSdo>?,
    val persistent: Boolean,
    val favourite: Boolean,
    val metadata: ServerNotificationMetadataSdo?,
) {
    @Keep
    data class ActionSdo(
        val id: Int,
        val titleText: String?,
        val actionUrl: String?,
        // Nullable; a missing value is treated as external when converted.
        val isExternal: Boolean?,
        val imageUrl: String?,
    ) {
        /**
         * Only a null isExternal is replaced, so an explicit false stays false.
         */
        fun toDataObject(): NotificationDataObject.Action {
            return NotificationDataObject.Action(
                id = id,
                titleText = titleText,
                actionUrl = actionUrl,
                imageUrl = imageUrl,
                isExternal = isExternal ?: true
            )
        }
    }

    /**
     * Every field defaults to null, so any subset of them can be missing.
     */
    @Keep
    data class ServerNotificationMetadataSdo(
        val title: String? = null,
        val description: String? = null,
        val imageUrl: String? = null,
        val achievement: Achievement? = null,
        val reputation: Reputation? = null,
        val product: Product? = null
    ) {
        /**
         * These checks look only at which nested object is non-null; nothing stops more than one
         * from being set, so several can be true at once.
         */
        fun isAchievementType(): Boolean = this.achievement != null
        fun isProductType(): Boolean = this.product != null
        fun isReputationType(): Boolean = this.reputation != null

        /**
         * Each nested part is converted only when present, and a missing part stays null in the
         * result.
         */
        fun toDataObject(): ServerNotificationMetadata {
            return ServerNotificationMetadata(
                title = title,
                description = description,
                imageUrl = imageUrl,
                achievement = achievement?.toDataObject(),
                reputation = reputation?.toDataObject(),
                product = product?.toDataObject()
            )
        }

        @Keep
        data class Achievement(
            val id: Int
        ) {
            fun toDataObject(): ServerNotificationMetadata.Achievement =
                ServerNotificationMetadata.Achievement(id = id)
        }

        @Keep
        data class Reputation(
            val oldLevel: Float,
            val newLevel: Float
        ) {
            /**
             * Both levels are copied as given, with no check that the new level differs from or
             * exceeds the old one.
             */
            fun toDataObject(): ServerNotificationMetadata.Reputation =
                ServerNotificationMetadata.Reputation(
                    oldLevel = oldLevel,
                    newLevel = newLevel
                )
        }

        @Keep
        data class Product(
            val id: Int
        ) {
            fun toDataObject(): ServerNotificationMetadata.Product =
                ServerNotificationMetadata.Product(id = id)
        }
    }

    /**
     * The global flag is inverted into isClientSide. The times are cut to whole epoch seconds, so
     * an Instant 90.75 seconds after the epoch becomes 90. Null actions and null metadata stay
     * null, and otherwise each entry is converted.
     */
    fun toDataObject(): NotificationDataObject {
        return NotificationDataObject(
            isClientSide = !this.global,
            backendId = this.id,
            type = this.type,
            startAt = this.startAt.epochSecond,
            endAt = this.endAt.epochSecond,
            layoutType = this.layoutType,
            newsStreamType = this.newsStreamType,
            favourite = this.favourite,
            persistent = this.persistent,
            title = this.title,
            message = this.message,
            link = this.link,
            imageUrl = this.imageUrl,
            actions = this.actions?.map { it.toDataObject() } as java.util.ArrayList<NotificationDataObject.Action>?,
            metadata = this.metadata?.toDataObject()
        )
    }
}
