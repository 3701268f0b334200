/*
 * Describes a store product's detail page: it wraps a Product with profile content such as a hero
 * image, description, gallery, web content, a recipe id and the purchasable durations, plus
 * purchase state such as an availability window, the user's level, and the stock, premium, removal
 * and group-eligibility flags. Nested types model the profile kind, gallery images, duration
 * options and the availability window, each with value equality. EMPTY gives a ready-made profile
 * with an UNKNOWN type, product id -1 and no durations.
 */
package com.norverex.android.base.model.store

import com.norverex.android.base.util.LanguageRegistry
import java.time.Instant

class ProductProfile(

    // From ProductProfile and Product
    // ========================================================================================================= //
    val product: Product,
    val type: ProfileType,
    val heroImage: String? = null,
    val description: String? = null,
    val imageList: List<Image>? = null,
    val webContent: String? = null,
    val recipeId: Int? = null,
    val durationList: List<Duration>,


    // Extras
    // ========================================================================================================= //

    /**
     * The time range during which this product can be purchased.
     */
    val availability: Availability? = null,

    /**
     * The user's reputation level as it pertains to purchasing this product.
     */
    val userLevel: Int = 0,

    /**
     * Whether the product is currently stocked (and can be purchased).
     */
    val isStocked: Boolean = false,

    /**
     * Whether purchasing this product will take the user from standard to premium.
     */
    val isPremium: Boolean = false,

    /**
     * Whether this profile is the representation of a "removed" product. That is, a product which has been
     * removed from the store and cannot be purchased anymore.
     */
    val isRemoved: Boolean = false,

    /**
     * Whether only groups marked eligible may receive this product (the recipient picker disables the others).
     */
    val requiresEligibleGroup: Boolean = false
) {

    /**
     * Maps the numeric profile kind to a constant; ids differ from declaration order, e.g. CREDIT
     * has ordinal 5 but id 4, so lookups go by id.
     */
    enum class ProfileType(val id: Int) {
        UNKNOWN(-1),
        BOT(5),
        CHARM(16),
        PREMIUM_ACCOUNT(2),
        PREMIUM_GROUP(1),
        CREDIT(4);

        companion object {
            /**
             * Searches all constants in turn; any id without a match, such as 3, falls back to
             * UNKNOWN, and -1 also yields UNKNOWN because that is its own id.
             */
            fun fromId(id: Int): ProfileType {
                return ProfileType.values().firstOrNull { it.id == id } ?: UNKNOWN
            }
        }
    }

    /**
     * A gallery image identified only by its URL, so two entries with the same URL are equal.
     */
    class Image(
        val url: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Image) return false

            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }

        override fun toString(): String {
            return "Image(url=$url)"
        }
    }

    /**
     * One purchasable period: its own id, its length in days and the credit price for that length.
     */
    class Duration(
        val id: Int,
        val days: Int,
        val credits: Long
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Duration) return false

            if (id != other.id) return false
            if (days != other.days) return false
            if (credits != other.credits) return false

            return true
        }

        /**
         * Example: id 1, days 30, credits 500 gives 31*1+30 = 61, then 31*61+500 = 2391, since a
         * small non-negative Long hashes to its own value.
         */
        override fun hashCode(): Int {
            var result = id
            result = 31 * result + days
            result = 31 * result + credits.hashCode()
            return result
        }

        override fun toString(): String {
            return "Duration(id=$id, days=$days, credits=$credits)"
        }

        companion object
    }

    /**
     * The purchase window as two Instants; equality needs both ends to match exactly.
     */
    class Availability(
        val start: Instant,
        val end: Instant
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Availability) return false

            if (start != other.start) return false
            if (end != other.end) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start.hashCode()
            result = 31 * result + end.hashCode()
            return result
        }

        override fun toString(): String {
            return "Availability(start=$start, end=$end)"
        }
    }

    /**
     * Shortcut to product.id, so callers need not reach into the wrapped product.
     */
    val productId
        get() = product.id

    override fun toString(): String {
        return "ProductProfile(product=$product, type=$type, heroImage=$heroImage, description=$description, imageList=$imageList, webContent=$webContent, recipeId=$recipeId, durationList=$durationList, availability=$availability, userLevel=$userLevel, isStocked=$isStocked, isPremium=$isPremium, isRemoved=$isRemoved)"
    }

    companion object {
        /**
         * Built once when the companion is first initialized, so the default language is read at
         * that moment and not on each use; botId and all extra properties take their constructor
         * defaults: null, 0, false, with availability null.
         */
        val EMPTY = ProductProfile(
            product = Product(
                id = -1,
                targetType = Product.TargetType.SUBSCRIBER,
                name = "",
                imageUrl = "",
                credits = 0,
                reputationLevel = 0,
                isLimited = false,
                promotionText = null,
                charmId = null,
                language = LanguageRegistry.getDefaultLanguage()
            ),
            type = ProfileType.UNKNOWN,
            heroImage = null,
            description = null,
            imageList = null,
            webContent = null,
            recipeId = null,
            durationList = emptyList()
        )
    }

    /**
     * Checks every constructor property, including requiresEligibleGroup and the nested value
     * types, which compare through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductProfile) return false

        if (product != other.product) return false
        if (type != other.type) return false
        if (heroImage != other.heroImage) return false
        if (description != other.description) return false
        if (imageList != other.imageList) return false
        if (webContent != other.webContent) return false
        if (recipeId != other.recipeId) return false
        if (durationList != other.durationList) return false
        if (availability != other.availability) return false
        if (userLevel != other.userLevel) return false
        if (isStocked != other.isStocked) return false
        if (isPremium != other.isPremium) return false
        if (isRemoved != other.isRemoved) return false
        if (requiresEligibleGroup != other.requiresEligibleGroup) return false

        return true
    }

    /**
     * Mixes fields with the factor 31 in the same order as equals, and nullable ones add 0;
     * imageList and durationList hash by their elements.
     */
    override fun hashCode(): Int {
        var result = product.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (heroImage?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (imageList?.hashCode() ?: 0)
        result = 31 * result + (webContent?.hashCode() ?: 0)
        result = 31 * result + (recipeId?.hashCode() ?: 0)
        result = 31 * result + durationList.hashCode()
        result = 31 * result + (availability?.hashCode() ?: 0)
        result = 31 * result + userLevel.hashCode()
        result = 31 * result + isStocked.hashCode()
        result = 31 * result + isPremium.hashCode()
        result = 31 * result + isRemoved.hashCode()
        return result
    }
}
