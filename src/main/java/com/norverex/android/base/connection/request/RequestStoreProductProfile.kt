package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.model.store.network.ProductProfileSdo
import org.json.JSONObject

/**
 * Store Product Profile request
 *
 * Lists a store product profile retrieval by the [productId] with a [languageId]
 *
 * @param productId the product identifier to retrieve the profile
 * @param eTag the eTag of the revision to validate for the product
 * @param languageId the language to retrieve the product's strings for
 */
class RequestStoreProductProfile(
    val productId: Int,
    private val eTag: ETag,
    val languageId: Int
) : BaseDataRequest<ProductProfileSdo>("store product profile") {

    /**
     * Any non-success status yields null; subStatus and junctionId are not read.
     */
    override fun parseResponse(
        status: Int,
        subStatus: Int?,
        junctionId: String?,
        jsonBody: Any?
    ): ProductProfileSdo? = if (ServerResponse.isSuccessCode(status)) {
        com.google.gson.GsonBuilder().serializeNulls().create().fromJson(jsonBody.toString(), ProductProfileSdo::class.java)
    } else {
        null
    }

    /**
     * The eTag is part of equality, so the same product at another revision is a distinct request.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestStoreProductProfile) return false

        if (productId != other.productId) return false
        if (eTag != other.eTag) return false
        if (languageId != other.languageId) return false

        return true
    }

    /**
     * Productid 2, eTag hash 5, languageId 1 gives ((2*31+5)*31)+1 = 2078.
     */
    override fun hashCode(): Int =
        ((productId.hashCode() * 31 + eTag.hashCode()) * 31) + languageId.hashCode()

    /**
     * Prints productId as "id", the same key the body uses.
     */
    override fun toString(): String =
            "RequestStoreProductProfile(" +
            "id=$productId, " +
            "eTag=$eTag, " +
            "languageId=$languageId" +
        ")"

    override fun getRequestBody(): JSONObject =
        JSONObject()
            .put("id", productId)
            .put("languageId", languageId)

    /**
     * The private eTag reaches the server only through this header.
     */
    override fun getRequestHeaders(): JSONObject =
        super.getRequestHeaders().put("If-None-Match", eTag.value)
}
