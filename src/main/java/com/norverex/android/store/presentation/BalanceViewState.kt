/*
 * Holds a credit count and whether the "get more" option shows.
 */
package com.norverex.android.store.presentation

data class BalanceViewState(val credits: Long, val showGetMore: Boolean)
