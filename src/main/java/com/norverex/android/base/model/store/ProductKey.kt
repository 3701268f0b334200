package com.norverex.android.base.model.store

import com.norverex.android.base.util.LanguageRegistry

/**
 * Represents a unique instance of a product in the store.
 *
 * @param productId The Product ID
 * @param language The Language in which this product should be represented in.
 */
class ProductKey(
    @Suppress("MemberVisibilityCanBePrivate")
    val productId: Int,
    @Suppress("MemberVisibilityCanBePrivate")
    val language: LanguageRegistry.Language
) {

    override fun toString(): String {
        return "ProductKey(productId=$productId, language=$language)"
    }

    /**
     * Equal only when both id and language match; id 7 in two languages gives two distinct keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductKey) return false

        if (productId != other.productId) return false
        if (language != other.language) return false

        return true
    }

    /**
     * Example: productId 7 gives 31 * 7 + language.hashCode(), that is 217 plus the language hash.
     */
    override fun hashCode(): Int {
        var result = productId
        result = 31 * result + language.hashCode()
        return result
    }
}
