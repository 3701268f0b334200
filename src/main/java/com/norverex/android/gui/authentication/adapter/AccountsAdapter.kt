package com.norverex.android.gui.authentication.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.base.model.UserAccount
import com.norverex.android.gui.util.GroupRoleCacheFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Temporary placeholder of pending/.../AccountsAdapter.kt (its avatars wait for the profile cache
 * (`ContactableCacheImpl`) and P10's avatar loader), for the sign-in screen: one row of text per
 * saved account (its nickname) and a last "add account" row, with the selection, removal and undo
 * callbacks of the real adapter; deleted when the real file comes in.
 */
class AccountsAdapter(
    accounts: Collection<UserAccount>,
    @Suppress("UNUSED_PARAMETER") contactableCacheFactory: GroupRoleCacheFactory,
    @Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope,
    private val accountSelectedCallback: (UserAccount) -> Unit,
    private val newAccountSelectedCallback: () -> Unit,
    private val accountDeletedCallback: (removedAccount: UserAccount, accountsCount: Int) -> Unit,
    @Suppress("unused") private val accountDeleteUndoCallback: (restoredAccount: UserAccount) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val accounts = accounts.toMutableList()

    override fun getItemCount(): Int = accounts.size + 1

    override fun getItemViewType(position: Int): Int = if (position != accounts.size) 0 else 1

    fun removeItem(position: Int, @Suppress("UNUSED_PARAMETER") sourceView: View) {
        val account = accounts.removeAt(position)
        notifyItemRemoved(position)
        accountDeletedCallback(account, accounts.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as TextView
        val account = accounts.getOrNull(position)
        row.text = account?.nickname ?: "+"
        row.setOnClickListener {
            if (account != null) accountSelectedCallback(account) else newAccountSelectedCallback()
        }
    }
}
