/*
 * Holds one store product as an immutable value: target type, display name, image, credit price,
 * reputation level, optional promotion text, charm and bot references, all tied to one language.
 * Equality, hashing and text output are written out by hand over the constructor properties, so
 * two products are the same only when all their values match.
 */
package com.norverex.android.base.model.store

import com.norverex.android.base.util.LanguageRegistry

class Product(
    val id: Int,
    val targetType: TargetType,
    val name: String,
    val imageUrl: String,
    val credits: Long,
    val reputationLevel: Int = 0,
    val isLimited: Boolean = false,
    val promotionText: String? = null,
    val charmId: Int? = null,
    val botId: Int? = null,
    @Suppress("MemberVisibilityCanBePrivate")
    val language: LanguageRegistry.Language
) {

    /**
     * Tells whether the product is bought for a group or for a subscriber; equals and hashCode
     * both include it.
     */
    enum class TargetType {
        GROUP, SUBSCRIBER
    }

    override fun toString(): String {
        return "Product(id=$id, targetType=$targetType, name=$name, imageUrl=$imageUrl, credits=$credits, reputationLevel=$reputationLevel, isLimited=$isLimited, promotionText=$promotionText, charmId=$charmId, botId=$botId, language=$language)"
    }

    /**
     * Compares every constructor property, language included, so the same id in two languages
     * gives two unequal products; nullable fields match only when both are null or both are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Product) return false

        if (id != other.id) return false
        if (targetType != other.targetType) return false
        if (name != other.name) return false
        if (imageUrl != other.imageUrl) return false
        if (credits != other.credits) return false
        if (reputationLevel != other.reputationLevel) return false
        if (isLimited != other.isLimited) return false
        if (promotionText != other.promotionText) return false
        if (charmId != other.charmId) return false
        if (botId != other.botId) return false
        if (language != other.language) return false

        return true
    }

    /**
     * Folds the properties in the same order as equals with the factor 31, and null fields add 0;
     * for example, id 3 with a target hash h starts as 31*3+h.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + targetType.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + credits.hashCode()
        result = 31 * result + reputationLevel.hashCode()
        result = 31 * result + isLimited.hashCode()
        result = 31 * result + (promotionText?.hashCode() ?: 0)
        result = 31 * result + (charmId?.hashCode() ?: 0)
        result = 31 * result + (botId?.hashCode() ?: 0)
        result = 31 * result + language.hashCode()
        return result
    }
}
