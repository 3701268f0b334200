/*
 * Purchase failure reasons, each pairing a numeric sub-code from 1 to 9 with a readable message;
 * the enum has no lookup from a sub-code back to its entry.
 */
package com.norverex.connection

enum class PurchaseErrorCode(val subCode: Int, val message: String) {
    NOT_ALLOWED(1, "Not allowed"),
    INVALID_PRODUCT(2, "Product not purchasable"),
    NOT_ENOUGH_CREDIT(3, "Not enough credits"),
    NO_STOCK(4, "No stock left"),
    PRODUCT_LIMIT(5, "Aleady bought allocated allowance"),
    DATETIME_RESTRICTION(6, "Outside of date time range allowed"),
    BANNED_IN_GROUP(7, "Banned in group"),
    DELETED_SUBSCRIBER(8, "subscriber deleted"),
    TYPE_NOT_SUPPORTED(9, "product type not supported")
}
