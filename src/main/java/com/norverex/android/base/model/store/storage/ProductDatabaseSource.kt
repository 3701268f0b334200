/*
 * Exposes the product table as an ETagRepoMutable keyed by ProductKey. Reads turn a ProductEntity
 * into ETag data with its validity time, and writes wrap a Product with the ETag and validUntil it
 * was fetched with.
 */
package com.norverex.android.base.model.store.storage

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.eTagOrEmpty
import com.norverex.android.base.model.repo.v2.ETagFetcher
import com.norverex.android.base.model.repo.v2.ETagRepoMutable
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductKey
import java.time.Instant

class ProductDatabaseSource(
        private val database: ProductDatabase
) : ETagRepoMutable<ProductKey, Product> {

    override suspend fun clear() {
        database.productDao.deleteAllProducts()
    }

    /**
     * The row is looked up by the key's productId and language. A missing row gives null.
     * Otherwise the stored ETag string goes through eTagOrEmpty, and the row becomes a domain
     * Product.
     */
    override suspend fun get(key: ProductKey): ETagFetcher.ETagData<Product>? {
        val product = database.productDao.getProduct(key.productId, key.language)
        return if (product != null) ETagFetcher.createData(
                eTag = product.eTag.eTagOrEmpty(),
                validUntil = product.validUntil,
                data = product.toProduct()
        ) else null
    }

    /**
     * Only eTag.value is stored. The row key comes from data's id and language, not from key.
     */
    override suspend fun store(key: ProductKey, eTag: ETag, validUntil: Instant?, data: Product) {
        database.productDao.insertProduct(ProductEntity(data, eTag.value, validUntil))
    }
}
