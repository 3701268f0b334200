/*
 * Lists the four states a search screen can be in.
 */
package com.norverex.android.gui.search.models

enum class SearchState {
    LOADING,
    SUGGESTED_AND_RECENT_CONTACTS,
    EMPTY,
    POPULATED
}
