package model

/** A group category as the category lists show it: the stored category without its language, rank and expiry. */
data class GroupCategoryRow(
    val id: Int,
    val name: String,
    val pageName: String,
    val recipeId: Long,
    val image: String,
    val description: String,
)
