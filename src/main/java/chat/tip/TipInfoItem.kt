/*
 * Holds one tip entry: a charm id, its count, and an optional image URL and magnitude.
 */
package chat.tip

data class TipInfoItem(
    val charmId: Int,
    val count: Int,
    val imageUrl: String?,
    val magnitude: Int?
)
