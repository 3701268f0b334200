/*
 * Converts target types between the domain Product enum and the storage ProductEntity enum, one to
 * one by constant name.
 */
package com.norverex.android.base.model.store.storage

import com.norverex.android.base.model.store.Product

fun ProductEntity.TargetType.toProductTargetType(): Product.TargetType = mapToProductTargetType(this)

fun Product.TargetType.toEntityTargetType(): ProductEntity.TargetType = mapToEntityTargetType(this)

/**
 * The when has no else branch, so adding a constant to either enum fails compilation until both
 * mappings cover it.
 */
private fun mapToProductTargetType(targetType: ProductEntity.TargetType): Product.TargetType {
    return when (targetType) {
        ProductEntity.TargetType.GROUP -> Product.TargetType.GROUP
        ProductEntity.TargetType.SUBSCRIBER -> Product.TargetType.SUBSCRIBER
    }
}

private fun mapToEntityTargetType(targetType: Product.TargetType): ProductEntity.TargetType {
    return when (targetType) {
        Product.TargetType.GROUP -> ProductEntity.TargetType.GROUP
        Product.TargetType.SUBSCRIBER -> ProductEntity.TargetType.SUBSCRIBER
    }
}
