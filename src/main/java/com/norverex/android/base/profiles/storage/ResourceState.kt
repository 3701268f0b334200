/*
 * Load states that a resource reports alongside its value.
 */
package com.norverex.android.base.profiles.storage

enum class ResourceState {
    LOADING,
    STALE,
    SUCCESS,
    ERROR
}
