/*
 * Shows the achievements of one user or group, identified by the arguments that newInstance puts
 * in the fragment's Bundle. onViewCreated checks those arguments and builds a grid list whose
 * column count comes from the list's measured width. It then gets the view model and observes its
 * LiveData, binding the profile header, four cabinet slots, list items, the two filter buttons and
 * navigation to the detail screen. Only then does it start the view model and request an info
 * sheet. viewModel is assigned in onViewCreated, so onResume and the click lambdas depend on that
 * having run first.
 */
package com.norverex.android.gui.achievements.fragment

import app.achievements.directory.AchievementDirectoryViewModelArgs
import app.achievements.directory.AchievementListItem
import app.achievements.directory.DetailArgs
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.norverex.android.DimenResources
import com.norverex.android.DrawableResources
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.achievements.Achievement
import com.norverex.android.base.achievements.AchievementCabinet
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.databinding.ChatListBinding
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail
import com.norverex.android.gui.achievements.adapter.AchievementsAdapter
import com.norverex.android.gui.achievements.viewmodel.AchievementsDirectoryViewModelImpl
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.util.GlideHelper
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import javax.inject.Inject
import kotlinx.coroutines.launch

class AchievementsDirectoryFragment : BaseFragment() {

    // region Injected properties

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var avatarUtilExtension: AvatarUtil

    /**
     * Read once in onViewCreated, where its current update value is cast to Subscriber to get the
     * logged-in id.
     */
    @Inject
    lateinit var loggedInUser: ProfileStateSource

    @Inject
    lateinit var infoSheetsManager: InfoSheetsManager

    // endregion

    private lateinit var viewModel: AchievementsDirectoryViewModelImpl

    /**
     * Assigned in onCreateView. Most views are reached with ?., so the helpers below skip any view
     * that the inflated layout lacks.
     */
    private lateinit var binding: ChatListBinding

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit injected properties are set before
        // any later lifecycle callback reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun getKey(): String {
        return TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ChatListBinding.inflate(inflater, container, false)
        // Binds the binding to the view lifecycle rather than the fragment, so its observations
        // end when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // onResume always comes after onViewCreated, so viewModel is set here. Both filters are
        // synced again each time the fragment returns to the foreground.
        viewModel.syncCabinetFilter()
        viewModel.syncContactableFilter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Validate parameters
        val contactableId = arguments?.getLong("ContactableId", -1)
        val isGroup = arguments?.getBoolean("IsGroup", false)
        // The -1 and false defaults stand for missing values. A fragment made without newInstance
        // has null arguments, which makes both values null, so it throws here.
        if (contactableId == null || contactableId == -1L || isGroup == null) {
            throw IllegalStateException("You must create FragmentAchievements via the newInstance API")
        }

        // Views
        binding.apply {
            // Two views drive each filter: the pin and count views toggle the contactable filter,
            // and the arrow and time views toggle the cabinet filter.
            pinImage?.setOnClickListener {
                viewModel.toggleContactableFilter()
            }
            countText?.setOnClickListener {
                viewModel.toggleContactableFilter()
            }
            arrowImage?.setOnClickListener {
                viewModel.toggleCabinetFilter()
            }
            timeText?.setOnClickListener {
                viewModel.toggleCabinetFilter()
            }
        }
        // The lambda reads viewModel only when an item is clicked, after the assignment below has
        // run.
        val adapter = AchievementsAdapter {
            viewModel.onItemClicked(it)
        }
        binding.chatList.adapter = adapter
        // Fit as many columns as the measured width allows, once the list is laid out
        OneShotPreDrawListener.add(binding.chatList) {
            // Integer division drops the remainder. For example, a width of 1080 px with an item
            // width of 300 px gives 3 columns.
            val columns =
                binding.chatList.width / resources.getDimension(DimenResources.achievementItemWidth).toInt()
            val layoutManager = GridLayoutManager(context, columns)
            // The lookup gets the same column count, so full-row view types span exactly the
            // grid's width.
            layoutManager.spanSizeLookup = AchievementSpanSizeLookup(adapter, columns)
            binding.chatList.layoutManager = layoutManager
        }

        // The view model is scoped to the fragment, not its view, so it outlives a recreated view.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(AchievementsDirectoryViewModelImpl::class.java)

        viewModel.profileLiveData.observe(viewLifecycleOwner) {
            it.bindUserHeader()
        }

        viewModel.cabinetLiveData.observe(viewLifecycleOwner) {
            it.bindAchievementCabinet()
        }

        viewModel.itemsLiveData.observe(viewLifecycleOwner) {
            it.updateAdapter()
        }

        // The contactable filter drives the right button (count and pin), and the cabinet filter
        // drives the left button (time and arrow).
        viewModel.contactableFilterLiveData.observe(viewLifecycleOwner) {
            it.updateRightButton()
        }

        viewModel.cabinetFilterLiveData.observe(viewLifecycleOwner) {
            it.updateLeftButton()
        }

        // When getContentIfNotHandled returns null, the ?. skips navigation.
        viewModel.navigationEvents.observe(
            viewLifecycleOwner,
            Observer<SingleEvent<DetailArgs>> { event ->
                event.getContentIfNotHandled()?.openAchievementDetail()
            })

        // start is called only after every observer is attached, so values the view model posts
        // while starting reach the views.
        viewModel.start(
            AchievementDirectoryViewModelArgs(
                contactableId = contactableId,
                isGroup = isGroup
            )
        )

        // Info Sheet
        val loggedInUserId = (loggedInUser.observeUpdates().value as Subscriber).id
        // The coroutine belongs to the view lifecycle and is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // The -1 check stops an unset logged-in id from matching. For example, contactable 42
            // viewed by logged-in user 42 gives MY_ACHIEVEMENTS, even when isGroup is true.
            val isMe = contactableId == loggedInUserId && loggedInUserId != -1L
            val infoSheetScreen = if (isMe) {
                InfoSheetScreen.MY_ACHIEVEMENTS
            } else if (isGroup.not()) {
                InfoSheetScreen.USER_ACHIEVEMENTS
            } else {
                // A group that is not the logged-in user gets no info sheet.
                return@launch
            }
            infoSheetsManager.requestInfoSheet(infoSheetScreen)
        }
    }

    // region View binders

    private fun DetailArgs.openAchievementDetail() {
        // The achievement, contactable and group flag all come from the navigation event.
        ActivityAchievementDetail.show(
            requireContext(),
            this.achievementId,
            this.contactableId,
            this.isGroup
        )
    }

    /**
     * true shows the "on" text and icon of the left button, and false shows the "off" pair.
     */
    private fun Boolean.updateLeftButton() {
        if (this) {
            binding.timeText?.text = getString(StringResources.leftButtonOnText)
            binding.arrowImage?.setImageResource(DrawableResources.leftButtonOnIcon)
        } else {
            binding.timeText?.text = getString(StringResources.leftButtonOffText)
            binding.arrowImage?.setImageResource(DrawableResources.leftButtonOffIcon)
        }
    }

    private fun Boolean.updateRightButton() {
        if (this) {
            binding.countText?.text = getString(StringResources.rightButtonOnText)
            binding.pinImage?.setImageResource(DrawableResources.rightButtonOnIcon)
        } else {
            binding.countText?.text = getString(StringResources.rightButtonOffText)
            binding.pinImage?.setImageResource(DrawableResources.rightButtonOffIcon)
        }
    }

    /**
     * Maps the cabinet's four achievements to slots 0 to 3. The labelled apply calls the slot
     * binder with the fragment as receiver.
     */
    private fun AchievementCabinet.bindAchievementCabinet() {
        this@AchievementsDirectoryFragment.apply {
            bindAchievementSlot(0, first)
            bindAchievementSlot(1, second)
            bindAchievementSlot(2, third)
            bindAchievementSlot(3, fourth)
        }
    }

    /**
     * The safe cast means a list arriving while the adapter is not an AchievementsAdapter is
     * dropped.
     */
    private fun List<AchievementListItem>.updateAdapter() {
        (binding.chatList.adapter as? AchievementsAdapter)?.submitList(this)
    }

    /**
     * For a null profile the avatar is left as it was and both header texts are set to null. A
     * group loads the group avatar. Anyone else gets a charm only when charms exist and the avatar
     * view is present, and then the subscriber avatar loads.
     */
    private fun Profile?.bindUserHeader() {
        if (this != null) {
            if (this.isGroup) {
                AvatarImageLoader.loadGroupAvatar(
                    binding.avatar?.avatarImageView,
                    this as Group
                )
            } else {
                val subscriber = this as? Subscriber
                val charmInfo = subscriber?.charms
                if (charmInfo != null && binding.avatar != null) {
                    avatarUtilExtension.showCharm(
                        binding.avatar!!,
                        charmInfo.getFirstCharmId(),
                        false
                    )
                }
                AvatarImageLoader.loadSubscriber(
                    binding.avatar?.avatarImageView,
                    this as Subscriber,
                    false
                )
            }
        }
        binding.subtitleText?.text = this?.name
        // The title shows the profile id through the idLabelFormat string, or null when there is
        // no profile.
        binding.titleText?.text = this?.let {
            getString(StringResources.idLabelFormat, it.id.toString())
        }
    }

    private fun AchievementsDirectoryFragment.bindAchievementSlot(
        position: Int,
        achievement: Achievement?
    ) {
        // Position 0 maps to the badge view, 1 to online, 2 to mute, and any other value to the
        // status view. If the layout lacks that view, the slot is skipped.
        val imageView = when (position) {
            0 -> binding.badgeImage
            1 -> binding.onlineImage
            2 -> binding.muteImage
            else -> binding.statusImage
        } ?: return
        val context = binding.root.context
        val placeholder = UiHelper.getThemedDrawable(
            ResourceIds.achievementPlaceholder,
            context
        )
        // The same themed drawable is used as placeholder and error image, so an empty slot or a
        // failed load shows it.
        GlideHelper.getGlideForFragment(this)
            .load(achievement?.imageUrl)
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView)
        if (achievement != null) {
            imageView.setOnClickListener {
                viewModel.onAchievementClicked(achievement)
            }
        } else {
            // Clearing the listener stops an empty slot from still opening an achievement bound to
            // it earlier.
            imageView.setOnClickListener(null)
        }
    }

    // endregion

    companion object {

        /**
         * Returned by getKey.
         */
        private const val TAG = "FragmentAchievements"

        /**
         * Writes the two argument keys that onViewCreated reads back. An id of -1 would be
         * rejected there.
         */
        fun newInstance(contactableId: Long, isGroup: Boolean): AchievementsDirectoryFragment {
            return AchievementsDirectoryFragment().apply {
                arguments = Bundle().apply {
                    putLong("ContactableId", contactableId)
                    putBoolean("IsGroup", isGroup)
                }
            }
        }

    }
}
