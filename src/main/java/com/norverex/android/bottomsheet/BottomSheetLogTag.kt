/*
 * Logging tag for this module, taken from ContactableBottomSheetDialogFragment's simple class
 * name.
 */
package com.norverex.android.bottomsheet

internal val TAG = ContactableBottomSheetDialogFragment::class.java.simpleName
