/*
 * Contract for a preference key identified by a string id.
 */
package com.norverex.android.base.model.setting.storage

internal interface PrefKey {
    val id: String
}
