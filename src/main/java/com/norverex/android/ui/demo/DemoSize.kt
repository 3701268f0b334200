/*
 * Three size options, declared in order SMALL, MEDIUM, LARGE.
 */
package com.norverex.android.ui.demo

enum class DemoSize {
    SMALL, MEDIUM, LARGE
}
