/*
 * Plain DataStoreInfo value; data class gives name-based equality and hashing.
 */
package com.norverex.android.base.datastore

internal data class DefaultNorverexDataStoreInfo(override val name: String) : DataStoreInfo
