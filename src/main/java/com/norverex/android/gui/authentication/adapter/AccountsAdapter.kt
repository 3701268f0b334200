/*
 * Backs a RecyclerView that lists user accounts followed by one trailing row for adding an
 * account. Rows are kept in items, whose last entry is the add row, and view types are derived
 * from position alone, so that order must hold whenever items change. Removing a row either asks
 * for confirmation first (secondary-domain accounts) or deletes at once with a snackbar undo. The
 * outcome goes to the caller through the deletion and undo callbacks. Avatars come from a profile
 * cache, and every cache update triggers a full rebind.
 */
package com.norverex.android.gui.authentication.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.model.UserAccount
import com.norverex.android.databinding.AvatarCharmedItemBinding
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.gui.util.loadSubscriber
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed

import dialog.AlertDialogBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AccountsAdapter(
    accounts: Collection<UserAccount>,
    contactableCacheFactory: GroupRoleCacheFactory,
    coroutineScope: CoroutineScope,
    private val accountSelectedCallback: (UserAccount) -> Unit,
    private val newAccountSelectedCallback: () -> Unit,
    private val accountDeletedCallback: (removedAccount: UserAccount, accountsCount: Int) -> Unit,
    private val accountDeleteUndoCallback: (restoredAccount: UserAccount) -> Unit
) : RecyclerView.Adapter<AccountsAdapter.AccountViewHolder>() {
    private val profileCache = contactableCacheFactory.createCache(coroutineScope, 100L)

    sealed interface AdapterItem
    private object AddAccountItem : AdapterItem
    private data class SelectableAccount(val account: UserAccount) : AdapterItem

    /**
     * There is one SelectableAccount per account, in the collection's order, then the single
     * AddAccountItem. With 3 accounts the size is 4 and index 3 is the add row.
     */
    private val items: MutableList<AdapterItem> = accounts.map {
        SelectableAccount(it)
    }.toMutableList<AdapterItem>().also {
        it.add(AddAccountItem)
    }

    init {
        // Any cache update redraws every row. Collection runs until coroutineScope is cancelled.
        profileCache.updates.onEach {
            notifyDataSetChanged()
        }.launchIn(coroutineScope)
    }

    private fun deleteAccount(item: SelectableAccount) {
        // Reports how many accounts remain after the removal, not counting the add row. Removing
        // one of 3 accounts reports 2.
        accountDeletedCallback(
            item.account,
            items.count {
                it is SelectableAccount
            }
        )
    }

    private fun restoreAccount(position: Int, item: SelectableAccount) {
        // Reinserts at the original position, or just before the add row if the list has shrunk since.
        val index = minOf(position, items.size - 1)
        // Example: removing position 2 from 3 accounts leaves size 3, so the row returns to index
        // 2. If another removal has since left size 2, the index becomes 1, just above the add
        // row.
        items.add(index, item)
        notifyItemInserted(index)
        accountDeleteUndoCallback(item.account)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The last position is type 1 (the add row) and every other position is type 0, so typing
     * depends on AddAccountItem staying at the end.
     */
    override fun getItemViewType(position: Int): Int = if (position != (items.size - 1)) 0 else 1

    fun removeItem(position: Int, sourceView: View) {
        // The row leaves items before any confirmation or undo, so it disappears at once, and only
        // restoreAccount brings it back.
        val item = items.removeAt(position) as? SelectableAccount
        item?.let {
            notifyItemRemoved(position)

            // Secondary-domain accounts are reported deleted only after the dialog is confirmed,
            // and cancelling puts the row back at its old position.
            if (item.account.isSecondaryDomain(sourceView.context)) {
                AlertDialogBuilder.create(
                    sourceView.context,
                    StringResources.removeAccountTitle,
                    StringResources.removeAccountMessage,
                    StringResources.removeAccountConfirm,
                    StringResources.removeAccountCancel,
                    { _, _ ->
                        deleteAccount(item)
                    },
                    { _, _ ->
                        restoreAccount(position, item)
                    }
                ).show()
            } else {
                Snackbar.make(sourceView, StringResources.accountRemoved, Snackbar.LENGTH_LONG).apply {
                    setAction(StringResources.undo) {
                        restoreAccount(position, item)
                    }
                    show()
                }
                // Deletion is reported as soon as the snackbar is shown. A later undo does not
                // cancel it; it arrives separately through accountDeleteUndoCallback.
                deleteAccount(item)
            }
        }
    }

    class AccountViewHolder(binding: AvatarCharmedItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val root: View = binding.root
        val avatarImage: AvatarViewCharmed = binding.avatar
        val userNameText: TextView = binding.secondText
        val subtitleText: TextView = binding.firstText
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return when (viewType) {
            // Both view types inflate the same avatar item layout and differ only in binding. Any
            // other type throws.
            0,
            1 -> {
                AvatarCharmedItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                    .let { binding ->
                        AccountViewHolder(
                            binding = binding
                        )
                    }
            }
            else -> throw IllegalArgumentException("AccountsAdapter does not support views of type $viewType")
        }
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        items.getOrNull(position)?.let { item ->
            if (getItemViewType(position) == 0 /*accounts*/) {
                (item as? SelectableAccount)?.let { selectableAccount ->
                    selectableAccount.account.let { account ->
                        holder.root.setOnClickListener {
                            accountSelectedCallback(account)
                        }
                        // The avatar is keyed by account id in the shared profile cache, so later
                        // updates reach it through the notifyDataSetChanged in init.
                        holder.avatarImage.avatarImageView.loadSubscriber(
                            profileCache.getSubscriber(account.id),
                            false
                        )
                        holder.userNameText.text = account.nickname
                        // Accounts of domain type 2 get a fixed subtitle instead of their email
                        holder.subtitleText.text =
                            if (account.getDomainType(holder.root.context) == 2) {
                                holder.root.context.getString(StringResources.secondaryAccountSubtitle)
                            } else {
                                account.email
                            }
                    }
                }
            } else {
                holder.root.setOnClickListener {
                    newAccountSelectedCallback()
                }
                holder.avatarImage.avatarImageView.setImageDrawable(
                    holder.root.context.getDrawable(ResourceIds.addAccountIcon)
                )
                holder.userNameText.text = holder.root.context.getString(StringResources.addAccount)
                holder.subtitleText.visibility = View.GONE
            }
        }
    }
}
