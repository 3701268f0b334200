/*
 * Keeps a random token in private shared preferences and exposes it as the connection name.
 */
package com.norverex.android.base.connection

import android.content.Context
import android.content.SharedPreferences
import com.norverex.connection.NamedConnection
import java.util.UUID

class TokenStore(private val context: Context) : NamedConnection {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("com.norverex.android.WSConnector", Context.MODE_PRIVATE)
    }

    /**
     * Returns the stored token. On the first read it generates a UUID, saves it without waiting
     * and returns it. After close, the next read creates a new token.
     */
    override val name: String get() {
        return preferences.getString("token", null) ?: run {
            val token = UUID.randomUUID().toString()
            preferences.edit().putString("token", token).apply()
            token
        }
    }

    override fun close() {
        preferences.edit().remove("token").apply()
    }

}
