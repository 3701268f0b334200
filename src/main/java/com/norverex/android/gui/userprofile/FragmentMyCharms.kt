/*
 * Shows a subscriber's avatar with a charm drawn over it, hosts a charm inventory child fragment,
 * and sends a pending charm selection for saving. The activity-scoped view model's subscriber
 * LiveData drives bindAvatar, which loads the avatar through a Glide target and then redraws the
 * charm and reloads the inventory. A selection passed to setCharms, or given as a navigation
 * argument, is held in charms and drawn instead of the subscriber's own charm. saveCharms hands
 * that selection to the charm controller with this fragment as listener, and onResult clears it so
 * the subscriber's charm shows again.
 */
package com.norverex.android.gui.userprofile

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import app.analytics.InfoSheetCallbacks
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.norverex.android.MenuRes
import com.norverex.android.ResourceIds
import com.norverex.android.ViewIds
import com.norverex.android.base.charm.CharmManager
import com.norverex.android.base.model.charm.SelectedCharm
import com.norverex.android.base.model.contact.ContactCharms
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.databinding.FragmentContainerAvatarBinding
import com.norverex.android.gui.fragment.CharmManager as CharmsHost
import com.norverex.android.gui.fragment.FragmentCharmInventory
import com.norverex.android.gui.fragment.SubscriberProvider
import com.norverex.android.gui.fragment.WeakOwnerFragment
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.pages.PageType
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.util.UiHelper
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Acts as the charm host, subscriber provider and selected-charms listener for its child
 * fragments; WeakOwnerFragment children get this fragment as owner when attached.
 */
class FragmentMyCharms : BaseFragment(), CharmsHost, SubscriberProvider, CharmManager.SelectedCharmsListener {
    companion object

    @Inject
    lateinit var charmController: com.norverex.android.base.charm.CharmManager
    private lateinit var binding: FragmentContainerAvatarBinding
    private val navArgs by navArgs<MyCharmsFragmentArgs>()
    /**
     * Pending selection; null means updateCharmImage falls back to the charms on the current
     * subscriber.
     */
    private var charms: ContactCharms? = null
    private lateinit var viewModel: UserProfileViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var loggedInUser: ProfileStateSource

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    @Inject
    lateinit var avatarUtilExtension: AvatarUtil

    @Inject
    lateinit var infoSheetsManager: com.norverex.android.infosheets.InfoSheetsManager
    /**
     * Stores the selection, redraws the charm over the avatar and asks the inventory child to
     * reload.
     */
    override fun setCharms(contactCharms: ContactCharms) {
        charms = contactCharms
        updateCharmImage()
        refreshInventory()
    }

    override fun getCharms(): ContactCharms? = charms

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentContainerAvatarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.lifecycleOwner = viewLifecycleOwner
        // Scoped to the activity, so other screens using the same activity and factory share this
        // view model and its subscriber.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[UserProfileViewModelImpl::class.java]
        with(binding.divider as Toolbar) {
            inflateMenu(MenuRes.myCharmsToolbar)
            val iconColor = UiHelper.getThemeColor(ResourceIds.menuIconColor, requireContext())
            UiHelper.tintMenuIcons(requireContext(), menu, iconColor)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    ViewIds.menuStore -> {
                        // Marks the inventory to fetch from the server on its next load, so
                        // changes made on the store or the other screen are picked up on return.
                        enableInventoryInteraction()
                        PageType.STORE_CHARMS.start(requireContext())
                        true
                    }
                    ViewIds.menuNavigate -> {
                        enableInventoryInteraction()
                        findNavController().navigate(ViewIds.actionNavigate)
                        true
                    }
                    else -> false
                }
            }
            val navController = findNavController()
            setupWithNavController(navController, AppBarConfiguration(navController.graph))
        }

        // A positive id preselects that charm, for example id 7 becomes one SelectedCharm(7, 0);
        // zero or a negative id leaves charms null.
        if (navArgs.selectedCharmId > 0) {
            setCharms(ContactCharms(listOf(SelectedCharm(navArgs.selectedCharmId, 0))))
        }

        // LiveData delivers only once the view lifecycle is started, which is after
        // heroImageTarget is assigned below.
        viewModel.subscriberLiveData.observe(viewLifecycleOwner) { bindAvatar(it!!) }

        // The drawable Glide delivers is not set directly; once the avatar view has been laid out,
        // the current subscriber is loaded into the image view and the charm is redrawn on top.
        heroImageTarget = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                resetAvatarState()
                lifecycleScope.launch {
                    binding.avatar.doOnLayout {
                        viewModel.subscriberLiveData.value?.let { subscriber ->
                            AvatarImageLoader.loadSubscriber(
                                binding.avatar.avatarImageView,
                                subscriber,
                                false
                            )
                            updateCharmImage()
                        }
                    }
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // Do nothing currently
            }
        }
        // Shown until the subscriber's avatar arrives.
        setDefaultAvatarImage(binding.avatar.avatarImageView)
        updateCharmImage()
        
        // The info sheet is requested only when the profile shown belongs to the logged-in user.
        if (isCurrentUser) {
            viewLifecycleOwner.lifecycleScope.launch {
                infoSheetsManager.requestInfoSheet(com.norverex.android.infosheets.InfoSheetScreen.MY_PROFILE_CHARMS)
            }
        }
    }

    /**
     * Runs for each subscriber the view model emits.
     */
    private fun bindAvatar(subscriber: Subscriber) {
        resetAvatarState()
        val imageView = binding.avatar.avatarImageView
        AvatarImageLoader.loadSubscriberIntoTarget(imageView, heroImageTarget, subscriber)

        updateCharmImage()
        refreshInventory()
    }

    private fun setDefaultAvatarImage(imageView: ImageView) {
        imageView.setImageResource(UiHelper.getThemeResource(ResourceIds.defaultAvatar, imageView.context))
    }

    private fun resetAvatarState() {
    }

    /**
     * The safe cast makes this a no-op while no inventory fragment is in the container.
     */
    private fun enableInventoryInteraction() {
        (childFragmentManager.findFragmentById(ViewIds.charmInventoryContainer) as? FragmentCharmInventory)?.setFromServerOnNextFetch(true)
    }

    private fun refreshInventory() {
        (childFragmentManager.findFragmentById(ViewIds.charmInventoryContainer) as? FragmentCharmInventory)?.reloadCharms()
    }

    override fun getKey() = "aCharmInventory"

    /**
     * Waits until the fragment is started. Only the first selected charm is reported to analytics,
     * and the success flag is not read. The pending selection is then dropped, so the display
     * reverts to the subscriber's charms.
     */
    override fun onResult(success: Boolean, selectedCharms: List<SelectedCharm>) {
        lifecycleScope.launchWhenStarted {
            if (selectedCharms.isNotEmpty()) {
                val charm = selectedCharms[0]
                analytics.shareItem(charm.charmId.toLong())
            }
            charms = null
            updateCharmImage()
            refreshInventory()
        }
    }

    /**
     * A pending selection takes priority over the subscriber's charms. If neither exists, the
     * current charm image is left as it is.
     */
    private fun updateCharmImage() {
        lifecycleScope.launch {
            if (charms != null) {
                avatarUtilExtension.showCharm(binding.avatar, charms!!.firstCharmId, isCurrentUser)
            } else {
                viewModel.subscriberLiveData.value?.let { subscriber ->
                    subscriber.charms?.apply {
                        avatarUtilExtension.showCharm(binding.avatar, firstCharmId, isCurrentUser)
                    }
                }
            }
        }
    }

    override fun getSubscriber(): Subscriber? = viewModel.subscriberLiveData.value

    /**
     * With no pending selection nothing is sent. This fragment is passed as the listener, so the
     * result comes back through onResult.
     */
    override fun saveCharms() {
        charms?.let { charmController.setContactSelectedCharms(it, this) }
    }

    // target to load subscriber avatar to image view
    private lateinit var heroImageTarget: CustomTarget<Drawable>

    /**
     * Compares the view model's subscriber id with the logged-in profile's id. It reads viewModel,
     * so it can only be used after onViewCreated.
     */
    val isCurrentUser: Boolean
        get() {
            return viewModel.subscriberId == loggedInUser.observeUpdates().value.id
        }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // lifecycle callback reads them.
        dagger.android.support.AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Child fragments of the WeakOwnerFragment type receive this fragment as their owner, which
     * lets them reach the host and subscriber methods above.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is WeakOwnerFragment) {
            childFragment.setOwner(this)
        }
    }
}
