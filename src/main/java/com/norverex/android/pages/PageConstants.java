/*
 * Declares a final class with no members, so it holds no constants and no state.
 */
package com.norverex.android.pages;

public final class PageConstants {
}
