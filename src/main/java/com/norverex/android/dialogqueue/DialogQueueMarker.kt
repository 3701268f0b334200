package com.norverex.android.dialogqueue

/**
 * Marker interface.
 */
interface DialogQueueMarker
