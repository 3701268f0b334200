/*
 * Holds the identifier, display name, category and URL of one deck track; toString labels it
 * DJDeckTracksDisplayItem.
 */
package com.norverex.android.deck

data class DeckTracksDisplayItem(
    val identifier: String,
    val longName: String,
    val category: String,
    val url: String
) {

    override fun toString(): String {
        return "DJDeckTracksDisplayItem(identifier=$identifier, longName=$longName, category=$category, url=$url)"
    }
}
