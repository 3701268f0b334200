package com.norverex.android.featureflags

/** Marks the developer tools' composables, which are shown to staff and testers only. */
annotation class AlphaContent
