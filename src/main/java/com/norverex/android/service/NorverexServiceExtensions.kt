/*
 * Clears notifications from both managers. It blocks the caller until the second manager's
 * coroutine-based clear finishes.
 */
package com.norverex.android.service

import kotlinx.coroutines.runBlocking

fun NorverexService.clearAccountNotifications() {
    notificationManager.clearAll()
    runBlocking { notificationV2Manager.clearAll() }
}
