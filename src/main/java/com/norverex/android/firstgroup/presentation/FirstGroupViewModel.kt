/*
 * Supplies a fixed sample of a group, an event, broadcasters and a chat for the first-group guide,
 * along with the guide's step sequence. init reads every string and drawable once and stores them
 * in a single ViewState, which chatPreview returns for any index. Most flows hold constants or
 * emit nothing, and the input callbacks do nothing. Within the class, only dismiss updates a flow,
 * moving step forward one stage per call, while advance writes the tutorial-seen preference. From
 * the initial stage, dismiss works three times, and a fourth call throws.
 */
package com.norverex.android.firstgroup.presentation

import android.content.Context
import androidx.lifecycle.ViewModel
import com.norverex.android.NorverexApplication
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEventType
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.profiles.Group
import com.norverex.android.firstgroup.presentation.FirstGroupGuideView.GuideStep
import com.norverex.android.firstgroup.presentation.FirstGroupView.FirstGroupEvent
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update

class FirstGroupViewModel(
    application: NorverexApplication,
    private val userPreferences: UserPreferences
) : ViewModel(), FirstGroupGuideView {

    /**
     * Built once in init and never replaced, so every chatPreview collector sees the same
     * instance.
     */
    private val state: ViewState

    override val step = MutableStateFlow(FirstGroupDefaults.initialStage)
    override val selectedIndex = MutableStateFlow(0)
    override val pageNumber = MutableStateFlow(1)
    /**
     * Exposed as a read-only StateFlow, so its value stays true.
     */
    override val canGoNext: StateFlow<Boolean> = MutableStateFlow(true)
    override val progress = MutableStateFlow(0.3f)
    /**
     * Has no values, so collectors complete at once, and the same holds for updateFlow.
     */
    override val eventFlow = emptyFlow<FirstGroupEvent>()
    override val muteStateFlow = MutableStateFlow(false)
    override val updateFlow = emptyFlow<UnitEvent>()

    init {
        val resources = application.resources

        // Maps a sender name to that user's avatar drawable. If two names resolve to the same
        // string, the later pair overwrites the earlier.
        val labelImageMap = mapOf(
                resources.getString(StringResources.previewUserName1) to ResourceIds2.previewUserAvatar1,
                resources.getString(StringResources.previewUserName2) to ResourceIds2.previewUserAvatar2,
                resources.getString(StringResources.previewUserName3) to ResourceIds2.previewUserAvatar3,
                resources.getString(StringResources.previewUserName4) to ResourceIds2.previewUserAvatar4,
                resources.getString(StringResources.previewUserName5) to ResourceIds2.previewUserAvatar5,
                resources.getString(StringResources.previewUserName6) to ResourceIds2.previewUserAvatar6,
        )

        val groupViewState = GroupViewState(
                id = 0,
                name = resources.getString(StringResources.previewGroupName),
                verificationTier = Group.VerificationTier.PREMIUM,
                description = resources.getString(StringResources.previewGroupCountryName),
                avatarUrl = null,
                drawableOverride = ResourceIds2.previewGroupCountryIcon
        )

        val eventViewState = EventViewState(
                id = 0,
                name = resources.getString(StringResources.previewEventName),
                description = resources.getString(StringResources.previewEventDateTime),
                category = GroupEventType.COMEDY,
                avatarUrl = null,
                drawableOverride = ResourceIds2.previewEventCategoryIcon
        )

        // Ids start at 10, so the five entries get ids 10 through 14.
        val broadcasters = listOf(
                ResourceIds2.previewBroadcasterAvatar1,
                ResourceIds2.previewUserAvatar5,
                ResourceIds2.previewBroadcasterAvatar2,
                ResourceIds2.previewUserAvatar6,
                ResourceIds2.previewBroadcasterAvatar3
        ).mapIndexed { index, resId -> Broadcaster(index + 10L, avatarUrl = null, drawableOverride = resId) }

        // Sample chat lines: message text to sender name
        val messageUserMap = mapOf(
                resources.getString(StringResources.previewMessage1) to resources.getString(StringResources.previewMessageSender1),
                resources.getString(StringResources.previewMessage2) to resources.getString(StringResources.previewMessageSender2),
                resources.getString(StringResources.previewMessage3) to resources.getString(StringResources.previewMessageSender3),
                resources.getString(StringResources.previewMessage4) to resources.getString(StringResources.previewMessageSender4),
                resources.getString(StringResources.previewMessage5) to resources.getString(StringResources.previewMessageSender5),
                resources.getString(StringResources.previewMessage6) to resources.getString(StringResources.previewMessageSender6),
                resources.getString(StringResources.previewMessage7) to resources.getString(StringResources.previewMessageSender7),
                resources.getString(StringResources.previewMessage8) to resources.getString(StringResources.previewMessageSender8),
                resources.getString(StringResources.previewMessage9) to resources.getString(StringResources.previewMessageSender9),
        )

        // Pre-incremented below, so the first kept message gets id 1. Entries dropped by the
        // filter take no id, so the kept ids run without gaps.
        var idCount = 0L

        val previewViewState = PreviewViewState(
                messageItems = messageUserMap.entries
                        .filter { (message, username) -> message.isNotEmpty() && username.isNotEmpty() }
                        .mapNotNull { (message, username) ->
                            val avatarId = labelImageMap[username]
                            PreviewViewState.Message(
                                    id = ++idCount,
                                    originatorId = avatarId?.toLong() ?: 1L,
                                    originatorName = username,
                                    originatorAvatarUrl = null,
                                    message = message,
                                    originatorDrawableOverride = avatarId
                            )
                        }
        )

        state = ViewState(
                group = groupViewState,
                event = eventViewState,
                stageAvailable = true,
                broadcasters = broadcasters,
                preview = previewViewState
        )
    }

    /**
     * onEvent, onPageChanged and onAttachContext ignore their input and change no state.
     */
    override fun onEvent(event: FirstGroupEvent) = Unit

    override fun onPageChanged(page: Int) = Unit

    override fun onAttachContext(context: Context) = Unit

    /**
     * Ignores index and gives a flow that emits the prebuilt state once and then completes.
     */
    override fun chatPreview(index: Int): Flow<ViewState> {
        return flowOf(state)
    }

    /**
     * Steps CHAT_PREVIEW to STAGE to BUTTONS to FINISHED. For example, two calls from the start
     * leave step at BUTTONS. update retries its lambda if another writer races it.
     */
    override fun dismiss() {
        step.update {
            when (it) {
                GuideStep.CHAT_PREVIEW -> GuideStep.STAGE
                GuideStep.STAGE -> GuideStep.BUTTONS
                GuideStep.BUTTONS -> GuideStep.FINISHED
                // Throws IllegalStateException, so callers must stop calling dismiss once FINISHED
                // is reached.
                GuideStep.FINISHED -> error("There is no next after FINISHED")
            }
        }
    }

    override fun onCloseRequested() = Unit

    /**
     * Only records that the tutorial has been seen. It leaves step unchanged.
     */
    override fun advance() {
        userPreferences.setFirstGroupGuideTutorialSeen(true)
    }
}
