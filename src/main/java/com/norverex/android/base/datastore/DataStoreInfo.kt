package com.norverex.android.base.datastore

/**
 *  Describes a DataStore by its name.
 */
interface DataStoreInfo {
    /**
     *  Name of the storage.
     */
    val name: String
}
