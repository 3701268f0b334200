/*
 * Top-level functions return ThemeTokens singleton objects, shared by every caller.
 */
package com.norverex.android.ui.theme

// === Shapes ===
fun getPrimaryShape(): ThemeTokens.Icons = ThemeTokens.Icons

fun getSecondaryShape(): ThemeTokens.Shapes.Secondary = ThemeTokens.Shapes.Secondary
