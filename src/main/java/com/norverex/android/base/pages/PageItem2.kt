/*
 * Models each kind of row a page can show as one sealed type. Invalid records only the entity
 * type, layout, size and analytics context, with no id, and LoadingRow wraps a nested collection
 * element with a loaded count that defaults to 0. The entity variants all carry the layout and
 * size they are shown with plus an optional analytics context. User, Group and Event identify
 * their entity by id and hash, while Product and LiveEvent carry an ETag instead, and LiveEvent
 * also names its group by id and hash.
 */
package com.norverex.android.base.pages

import com.norverex.android.base.connection.ETag

sealed interface PageItem2 {
    data class Invalid(
        val type: PagesEntityType,
        val entityCollectionType: SectionLayout,
        val size: Size,
        val analyticsContext: String?
    ) : PageItem2

    data class LoadingRow(
        val element: PagesNestedCollectionElement,
        val loadedElements: Int = 0
    ) : PageItem2

    /**
     * Plain class whose hand-written equals, hashCode and toString match what a data class would
     * generate over all five properties, but without copy or component functions.
     */
    class Product(
        val id: Int,
        val eTag: ETag,
        val entityCollectionType: SectionLayout,
        val size: Size,
        val analyticsContext: String?
    ) : PageItem2 {
        /**
         * Two products are equal only if every property matches; the ETag is compared through its
         * own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Product) return false

            if (id != other.id) return false
            if (eTag != other.eTag) return false
            if (entityCollectionType != other.entityCollectionType) return false
            if (size != other.size) return false
            if (analyticsContext != other.analyticsContext) return false
            return true
        }

        /**
         * Folds each property hash in declaration order with the multiplier 31, a null analytics
         * context adding 0, so equal products always hash alike.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + eTag.hashCode()
            result = 31 * result + entityCollectionType.hashCode()
            result = 31 * result + size.hashCode()
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Product(id=$id, eTag=$eTag, entityCollectionType=$entityCollectionType, size=$size, analyticsContext=$analyticsContext)"
        }
    }

    data class User(
        val id: Long,
        val hash: String,
        val entityCollectionType: SectionLayout,
        val size: Size,
        val analyticsContext: String?
    ) : PageItem2

    data class Group(
        val id: Long,
        val hash: String,
        val entityCollectionType: SectionLayout,
        val size: Size,
        val analyticsContext: String?
    ) : PageItem2

    data class Event(
        val id: Long,
        val hash: String,
        val entityCollectionType: SectionLayout,
        val size: Size,
        val analyticsContext: String?
    ) : PageItem2

    /**
     * Written out the same way as Product, covering all seven properties including the group id
     * and hash.
     */
    class LiveEvent(
        val id: Long,
        val eTag: ETag,
        val groupId: Long,
        val groupHash: String,
        val entityCollectionType: SectionLayout,
        val size: Size,
        val analyticsContext: String?
    ) : PageItem2 {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LiveEvent) return false

            if (id != other.id) return false
            if (eTag != other.eTag) return false
            if (groupId != other.groupId) return false
            if (groupHash != other.groupHash) return false
            if (entityCollectionType != other.entityCollectionType) return false
            if (size != other.size) return false
            if (analyticsContext != other.analyticsContext) return false
            return true
        }

        /**
         * Same 31-based fold as Product, with groupId and groupHash mixed in right after the ETag.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + eTag.hashCode()
            result = 31 * result + groupId.hashCode()
            result = 31 * result + groupHash.hashCode()
            result = 31 * result + entityCollectionType.hashCode()
            result = 31 * result + size.hashCode()
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "LiveEvent(id=$id, eTag=$eTag, groupId=$groupId, groupHash=$groupHash, entityCollectionType=$entityCollectionType, size=$size, analyticsContext=$analyticsContext)"
        }
    }
}
