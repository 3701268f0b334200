/*
 * Lists four card styles: filled, outline, elevated and custom.
 */
package com.norverex.android.ui.demo

enum class CardStyle {  FILLED, OUTLINE, ELEVATED, CUSTOM }
