/*
 * Exposes the three profile tables as an ETagRepoMutable keyed by a Product. ETag and validity are
 * read from and written to the info row only, and the key's id and language select the rows.
 */
package com.norverex.android.base.model.store.storage

import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.eTagOrEmpty
import com.norverex.android.base.model.repo.v2.ETagFetcher
import com.norverex.android.base.model.repo.v2.ETagRepoMutable
import com.norverex.android.base.model.store.Product
import com.norverex.android.base.model.store.ProductProfile
import java.time.Instant

class ProductProfileDatabaseSource(
        private val database: ProductDatabase
) : ETagRepoMutable<Product, ProductProfile> {

    override suspend fun clear() {
        database.productDao.deleteAllProfiles()
    }

    /**
     * The ETag and validUntil come from the info entity. The key Product is also passed into
     * toProductProfile.
     */
    override suspend fun get(key: Product): ETagFetcher.ETagData<ProductProfile>? {
        val profile = database.productDao.getProductProfile(key.id, key.language)
        return if (profile != null) ETagFetcher.createData(
                eTag = profile.info.eTag.eTagOrEmpty(),
                validUntil = profile.info.validUntil,
                data = profile.toProductProfile(key)
        ) else null
    }

    /**
     * The language comes from key, so a profile is stored under the language of the Product it
     * belongs to.
     */
    override suspend fun store(key: Product, eTag: ETag, validUntil: Instant?, data: ProductProfile) {
        database.productDao.insertOrReplace(ProductProfileEntity(data, eTag.value, validUntil, key.language))
    }
}
