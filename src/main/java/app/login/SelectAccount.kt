/*
 * Pairs a collection of user accounts with an error message; toString prints the label
 * SelectNorverexAccount.
 */
package app.login

import com.norverex.android.base.model.UserAccount

data class SelectAccount(val accountData: Collection<UserAccount>, val errorMessage: String) {
    override fun toString(): String {
        return "SelectNorverexAccount(accountData=$accountData, errorMessage=$errorMessage)"
    }
}
