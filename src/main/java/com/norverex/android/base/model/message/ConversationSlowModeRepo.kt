/*
 * Keeps per-group slow-mode expiry times in the message database and exposes them as flows of
 * Instant. startSlowMode stores the current time plus 15 seconds, as epoch microseconds, under the
 * group id with isGroup set to true, and getSlowModeExpiry maps the observed row back to an
 * Instant, or to null when there is no row or no expiry. A login listener registered at
 * construction clears every stored slow mode on login success and on logout, while a login failure
 * leaves them in place.
 */
package com.norverex.android.base.model.message

import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.message.storage.ConversationSlowModeEntity
import com.norverex.android.base.model.message.storage.MessageDatabase
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toInstant
import login.LoginListener
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ConversationSlowModeRepo(
    messageDatabase: MessageDatabase,
    loginController: LoginController,
) {

    private val dao = messageDatabase.getConversationPreviewDao()

    private val loginListener = object : LoginListener {
        override fun onLoginFailure(loginResult: LoginResult.Failure) {
            // No Op
        }

        override fun onLoginSuccess(loginResult: LoginResult.Success) {
            resetSlowModes()
        }

        override fun onLogout() {
            resetSlowModes()
        }
    }

    init {
        loginController.addListener(loginListener)
    }

    private fun saveSlowMode(groupId: Long, expiresAt: Instant) {
        dao.insert(
            ConversationSlowModeEntity(
                id = groupId,
                isGroup = true,
                expiresAt = expiresAt.toEpochMicros()
            )
        )
    }

    fun resetSlowModes() {
        dao.clearAll()
    }

    fun expireSlowMode(groupId: Long) {
        dao.update(groupId, isGroup = true)
    }

    /**
     * Every call here passes isGroup = true, matching the rows saveSlowMode writes, so lookups
     * only ever see group entries.
     */
    fun getSlowModeExpiry(groupId: Long): Flow<Instant?> {
        return dao.observe(groupId, isGroup = true)
            .map { it?.expiresAt?.toInstant() }
    }

    /**
     * Example: a call at 12:00:00 saves an expiry of 12:00:15, converted to microseconds before it
     * reaches the DAO.
     */
    fun startSlowMode(groupId: Long) {
        val expiry = Instant
            .now()
            .plus(15L, ChronoUnit.SECONDS)

        saveSlowMode(groupId, expiry)
    }
}
