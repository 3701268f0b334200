/*
 * Room database base type whose only exposed member is the credit purchase DAO accessor.
 */
package com.norverex.android.base.creditpurchase

import androidx.room.RoomDatabase

abstract class CreditPurchaseDatabase : RoomDatabase() {
    abstract fun creditPurchaseDao(): CreditPurchaseDao
}
