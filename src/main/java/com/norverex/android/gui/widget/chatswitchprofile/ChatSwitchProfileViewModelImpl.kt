/*
 * Mirrors the logged-in user's profile into LiveData and flows for the chat switch profile widget.
 * On creation it collects the user's updates, and each update stores the subscriber, copies its
 * fields and starts loading its charm. A second pipeline follows the latest stored subscriber and
 * republishes its avatar updates in avatarFlow. Charm loading is tracked by charmJob and
 * currentCharmId, so at most one charm collection runs. A profile click becomes a SingleEvent
 * carrying the current user id.
 */
package com.norverex.android.gui.widget.chatswitchprofile

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.charmId
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.android.gui.util.subscriberAvatarUpdates
import com.norverex.common.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ChatSwitchProfileViewModelImpl(
    application: NorverexApplication,
    loggedInUser: ProfileStateSource,
    charmRepo: CharmRepo,
) : AndroidViewModel(application), ChatSwitchProfileViewModel {

    private val charmRepository: CharmRepo = charmRepo

    //Profile implementation
    override val userId = MutableLiveData<Long>()
    override val iconInfo = MutableLiveData<ContactableAvatar>()
    override val avatar = MutableLiveData<AvatarUrl>()
    override val reputation = MutableLiveData<Int>()
    override val charm = MutableLiveData<Charm?>()
    override val privileges = MutableLiveData<Int>()
    override val description = MutableLiveData<String>()
    override val name = MutableLiveData<String>()
    override val profileClick = MutableLiveData<SingleEvent<ContactableIdentifier>>()
    /**
     * Until the first update arrives this holds a placeholder with id 0, and the avatar pipeline
     * also runs on it.
     */
    override val subscriber = MutableStateFlow(Subscriber.createPlaceholder(0L))
    override val avatarFlow = MutableStateFlow<AvatarUrl?>(null)

    /**
     * Both collectors run in viewModelScope, so they stop when the ViewModel is cleared.
     */
    init {
        loggedInUser.observeUpdates()
            .onEach(::handleSubscriber)
            .launchIn(viewModelScope)
        // flatMapLatest cancels the previous subscriber's avatar updates on each new emission, so
        // avatarFlow only follows the newest subscriber.
        subscriber
            .flatMapLatest { subscriberAvatarUpdates(it) }
            .onEach { avatarFlow.value = it }
            .launchIn(viewModelScope)
    }

    /**
     * Before any update userId is null, so the click is ignored.
     */
    final override fun onViewProfile() {
        userId.value?.let { profileClick.value = SingleEvent(ContactableIdentifier(it, false)) }
    }

    /**
     * charmJob is the running collection for the charm id stored in currentCharmId.
     */
    private var charmJob: Job? = null
    private var currentCharmId: Int? = null

    /**
     * Example: ids 5, 5, 7 in turn. The first call starts collecting charm 5, the second does
     * nothing, and the third cancels that job and starts charm 7. A null id clears both the job
     * and the charm.
     */
    private fun setCharmFromId(charmId: Int?) {
        if (currentCharmId != charmId) {
            currentCharmId = charmId
            charmJob?.cancel()
            if (charmId == null) {
                charmJob = null
                charm.value = null
            } else {
                charmJob = viewModelScope.launch {
                    // The collection runs until cancelled, so each emission from the repository
                    // for this id replaces charm. The language is read once, at launch.
                    charmRepository.getCharm(charmId, LanguageRegistry.getDefaultLanguage().id)
                        .collect { charm.value = it }
                }
            }

        }
    }

    private fun handleSubscriber(sub: Subscriber) {
        // This is set first, so the avatar pipeline switches to the new subscriber before the
        // fields are copied.
        subscriber.value = sub
        setCharmFromId(sub.charmId)
        updateProfileData2(sub)
    }

    /**
     * Copies each field into its LiveData and converts reputation with toInt. When reached from
     * handleSubscriber, the closing setCharmFromId sees an unchanged id and does nothing.
     */
    private fun updateProfileData2(sub: Subscriber) {
        Logger.debug(TAG, "updateProfileData(): ")
        this.userId.value = sub.id
        this.avatar.value = subscriberAvatar(sub)
        this.reputation.value = sub.reputation.toInt()
        this.iconInfo.value = sub.iconInfo
        this.privileges.value = sub.privileges
        this.description.value = sub.description
        this.name.value = sub.name
        this.setCharmFromId(sub.charmId)
    }

    companion object {
        private val TAG = ChatSwitchProfileViewModelImpl::class.java.simpleName
    }
}
