/*
 * Tags a page element's placement with one of three positions: NONE, FIRST or CENTER.
 */
package com.norverex.android.ui.demo

internal enum class PageElementPosition { NONE, FIRST, CENTER }
