package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.JsonRequest
import com.norverex.android.base.util.LanguageRegistry.Language
import org.json.JSONObject
import java.util.Objects

/**
 * Credit Store Product List request
 *
 * Lists store products with a type of "credit"
 *
 * @param language the [Language] the credit products should match [Language.id]
 */
class RequestStoreProductCreditList(
    val language: Language
) : JsonRequest("store product credit list") {
    /**
     * Equality compares whole Language values, so two languages with the same id but unequal
     * otherwise give unequal requests.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequestStoreProductCreditList

        if (language != other.language) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(language)

    /**
     * Only the language id is sent.
     */
    override fun getRequestBody(): JSONObject = JSONObject().put("languageId", language.id)
}
