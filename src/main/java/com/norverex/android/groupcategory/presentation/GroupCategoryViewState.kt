/*
 * One category row's display data, unselected unless the view model marks it.
 */
package com.norverex.android.groupcategory.presentation

data class GroupCategoryViewState(
    val categoryId : Int,
    val categoryName : String,
    val categoryImage : String?,
    val description : String,
    val isSelected : Boolean = false
)
