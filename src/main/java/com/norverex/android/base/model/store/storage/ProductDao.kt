/*
 * Room DAO for the product cache: a flat product table and a product profile kept in three tables
 * (info, images, durations), each keyed by product id and language. Profiles are written info
 * first, then images, then durations, and read back by querying the same three tables and
 * rebuilding them only when an info row exists.
 */
package com.norverex.android.base.model.store.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norverex.android.base.util.LanguageRegistry

@Dao
interface ProductDao {

    /**
     * REPLACE means a second insert with the same productId and language overwrites the existing
     * row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProduct(product: ProductEntity)

    @Query("SELECT * from product WHERE productId = :id AND language = :language")
    suspend fun getProduct(id: Int, language: LanguageRegistry.Language): ProductEntity?

    @Query("DELETE from product")
    suspend fun deleteAllProducts()

    /**
     * Each of the three profile parts is inserted with REPLACE, so re-storing a profile overwrites
     * rows whose keys already exist.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplace(product: ProductProfileEntity.InfoEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertImages(product: List<ProductProfileEntity.ImageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDurations(product: List<ProductProfileEntity.DurationEntity>)

    /**
     * Writes the info row first, then all image rows, then all duration rows, as three separate
     * calls.
     */
    suspend fun insertOrReplace(product: ProductProfileEntity) {
        insertOrReplace(product.info)
        insertImages(product.imageList)
        insertDurations(product.durationList)
    }

    @Query("SELECT * from productProfileInfo WHERE productId = :id AND language = :language")
    suspend fun getInfo(id: Int, language: LanguageRegistry.Language): ProductProfileEntity.InfoEntity?

    @Query("SELECT * from productProfileImage WHERE productId = :id AND language = :language")
    suspend fun getImageList(id: Int, language: LanguageRegistry.Language): List<ProductProfileEntity.ImageEntity>

    @Query("SELECT * from productProfileDuration WHERE productId = :id AND language = :language")
    suspend fun getDurationList(id: Int, language: LanguageRegistry.Language): List<ProductProfileEntity.DurationEntity>

    /**
     * The info row decides whether a profile exists. If it is missing, this returns null even when
     * image or duration rows are present. Empty image or duration lists still give a profile.
     */
    suspend fun getProductProfile(id: Int, language: LanguageRegistry.Language): ProductProfileEntity? {
        val info = getInfo(id, language)
        val images = getImageList(id, language)
        val durations = getDurationList(id, language)
        return if (info != null) ProductProfileEntity(info, images, durations) else null
    }

    /**
     * Empties productProfileInfo. Because getProductProfile needs an info row, every profile
     * lookup returns null afterwards.
     */
    @Query("DELETE from productProfileInfo")
    suspend fun deleteAllProfiles()
}
