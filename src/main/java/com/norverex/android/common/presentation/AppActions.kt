package com.norverex.android.common.presentation

/**
 * The app-wide actions a screen hands on to its composables.
 */
interface AppActions
