package com.norverex.android.base.util

import android.content.Context
import com.norverex.android.base.model.UserAccount
import org.json.JSONArray

/**
 * The accounts signed in with on this device (the sign-in screen's saved accounts), one per email,
 * kept in preferences in UserAccount's JSON form (the password as PasswordCipher stores it).
 */
class AccountStore private constructor(context: Context) {
    private val context = context.applicationContext
    private val preferences = this.context.getSharedPreferences("accounts", Context.MODE_PRIVATE)

    val accountData: List<UserAccount>
        @Synchronized get() {
            val array = JSONArray(preferences.getString("accounts", "[]"))
            return (0 until array.length()).map { UserAccount(array.getJSONObject(it), context) }
        }

    val accountCount: Int get() = accountData.size

    fun findAccount(email: String) = accountData.firstOrNull { it.email == email }

    /** Adds the account, or replaces the stored one with its email. */
    @Synchronized
    fun putAccount(account: UserAccount) = save(accountData.filter { it != account } + account)

    /** Merges the account into the stored one with its email. */
    @Synchronized
    fun updateAccount(account: UserAccount) = save(accountData.onEach { if (it == account) it.mergeFrom(account) })

    @Synchronized
    fun removeAccount(account: UserAccount) = save(accountData.filter { it != account })

    /** The account this device signed in with last (the highest last-used time), if any. */
    fun findActiveAccount(context: Context): UserAccount? = accountData.maxByOrNull { it.lastTimestampKey }

    fun isActiveAccount(context: Context, id: Long): Boolean = findActiveAccount(context)?.id == id

    @Synchronized
    fun removeActiveAccount(context: Context) {
        findActiveAccount(context)?.let { removeAccount(it) }
    }

    private fun save(accounts: List<UserAccount>) {
        preferences.edit().putString("accounts", JSONArray(accounts.map { it.toJson() }).toString()).apply()
    }

    companion object {
        @Volatile
        private var instance: AccountStore? = null

        @JvmStatic
        fun getInstance(context: Context): AccountStore =
            instance?.takeIf { it.context == context.applicationContext }
                ?: synchronized(this) {
                    instance?.takeIf { it.context == context.applicationContext }
                        ?: AccountStore(context).also { instance = it }
                }
    }
}
