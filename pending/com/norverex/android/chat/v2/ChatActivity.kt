/*
 * Hosts the Compose chat screen. It reads a contact id and a group flag from the launching intent
 * and passes them to a navigation view model, whose navigation state drives ChatScreen. Injection
 * must run before that view model is created. The intent is handled on first creation and on each
 * new intent, but not after a restore.
 */
package com.norverex.android.chat.v2

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider

import base.BaseActivity

import com.norverex.android.chat.v2.di.ChatViewModelFactory
import com.norverex.android.chat.v2.presentation.ChatNavViewModel
import com.norverex.android.common.presentation.AppActions
import com.norverex.android.di.ViewModelFactory
import com.norverex.android.ui.chat.v2.ChatScreen
import com.norverex.android.ui.theme.Theme

import dagger.android.AndroidInjection

import javax.inject.Inject

class ChatActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    lateinit var chatNavViewModel: ChatNavViewModel

    @Inject
    lateinit var chatViewModelFactory: ChatViewModelFactory

    @Inject
    lateinit var appActions: AppActions

    private fun handleIntent(intent: Intent) {
        // An intent with no extras throws instead of opening a chat.
        intent.extras?.let {
            // A missing id falls back to -1 and is still passed on, and a missing flag means the
            // chat is not a group.
            val contactableId = it.getLong("contactable_id", -1)
            val isGroup = it.getBoolean("contactable_is_group", false)
            openChat(contactableId = contactableId, isGroup = isGroup)
        } ?: throw IllegalArgumentException("Missing arguments")
    }

    private fun openChat(contactableId: Long, isGroup: Boolean) {
        chatNavViewModel.navigateToChat(contactableId, isGroup)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)

        // This must come after injection, because viewModelFactory is only set by
        // AndroidInjection.inject.
        chatNavViewModel = ViewModelProvider.create(this, viewModelFactory)[ChatNavViewModel::class]

        // This is skipped on recreation, so a restored activity does not navigate to the same chat
        // a second time.
        if (savedInstanceState == null) {
            intent?.let(::handleIntent)
        }

        setContent {
            Theme {
                val navState = chatNavViewModel.navigationState()

                ChatScreen(
                    viewModelFactory = chatViewModelFactory,
                    navigationState = navState,
                    appActions = appActions,
                    onClose = {
                        finish()
                    },
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Unlike onCreate, this handles every new intent and sends the existing view model to the
        // requested chat.
        handleIntent(intent)
    }

    companion object {

        @JvmStatic
        fun start(context: Context, contactableId: Long, isGroup: Boolean) {
            val intent = Intent(context, ChatActivity::class.java)
            // With CLEAR_TOP, any activities above an existing ChatActivity in the task are
            // cleared.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("contactable_id", contactableId)
            intent.putExtra("contactable_is_group", isGroup)
            context.startActivity(intent)
        }
    }
}
