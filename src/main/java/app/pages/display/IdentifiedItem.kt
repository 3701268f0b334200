/*
 * Contract for items keyed by a Long id and an integer view type.
 */
package app.pages.display

sealed interface IdentifiedItem {

    val viewType: Int
    val id: Long

    /**
     * Nested marker interface; it does not extend IdentifiedItem.
     */
    interface Empty
}
