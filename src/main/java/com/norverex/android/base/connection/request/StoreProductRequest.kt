/*
 * Batch request for store products in one language: the body sends each key's product ID plus the
 * language ID, and the headers add an If-None-Match value built from every key's ETag.
 */
package com.norverex.android.base.connection.request

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.joinETags
import com.norverex.android.base.connection.request.batch.BatchRequest
import com.norverex.android.base.model.repo.v2.ETagKey
import com.norverex.android.base.model.store.ProductKey
import org.json.JSONArray
import org.json.JSONObject

class StoreProductRequest(private val list: List<ETagKey<ProductKey>>, private val languageId: Int) :
        BatchRequest<ETagKey<ProductKey>>(list, "store product") {

    override fun getRequestBody(): JSONObject {
        return JSONObject()
                .put("idList", JSONArray(list.map { it.key.productId }))
                .put("languageId", languageId)
    }

    override fun getRequestHeaders(): JSONObject {
        val headers = super.getRequestHeaders()
        // ETags are taken in list order, the same order as the product IDs in the body.
        val etag = list.map { it.eTag }.joinETags()
        headers.put("If-None-Match", etag)
        return headers
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoreProductRequest) return false

        if (list != other.list) return false
        if (languageId != other.languageId) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines list and language hashes, e.g. list hash 10 with language 2 gives 10 * 31 + 2 =
        // 312, consistent with the two fields equals compares.
        return list.hashCode() * 31 + languageId.hashCode()

    }

    override fun toString(): String {
        return "RequestStoreProduct(list=$list, languageId=$languageId)"
    }
}
