/*
 * Names the two theme modes, dark and light, as an enum.
 */
package com.norverex.android.ui.demo

enum class ThemeMode { DARK, LIGHT }
