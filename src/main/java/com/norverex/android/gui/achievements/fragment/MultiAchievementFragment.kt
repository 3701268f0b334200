package com.norverex.android.gui.achievements.fragment

import app.achievements.directory.AchievementListItem
import app.achievements.directory.AchievementViewBinder
import app.achievements.directory.DetailArgs
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.norverex.android.ResourceIds2
import com.norverex.android.base.achievements.AchievementContactableInfo
import com.norverex.android.base.achievements.ContactableAchievement
import com.norverex.android.databinding.AchievementBinding
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail
import com.norverex.android.gui.achievements.adapter.AchievementsAdapter
import com.norverex.android.gui.achievements.viewmodel.AchievementDetailViewModelImpl
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.util.formatMediumDate
import com.norverex.core.util.toLocalDateTime
import injection.FragmentInjector
import javax.inject.Inject

/**
 * Displays a single achievement together with a list of achievements.
 */

class MultiAchievementFragment : BaseFragment() {

    companion object {
        fun newInstance(achievementId: Long, contactableId: Long, isGroup: Boolean): MultiAchievementFragment {
            val fragment = MultiAchievementFragment()
            val args = Bundle()
            args.putLong("AchievementId", achievementId)
            args.putLong("ContactableId", contactableId)
            args.putBoolean("IsGroup", isGroup)
            fragment.arguments = args

            return fragment
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: AchievementDetailViewModelImpl
    private lateinit var binding: AchievementBinding


    override fun getKey() = "FragmentMultiAchievement"

    /**
     * Injection runs before super.onAttach so viewModelFactory is set before onViewCreated builds
     * the ViewModel from it.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    /**
     * Called to create the fragment's view.
     *
     * @param inflater LayoutInflater to inflate the fragment layout
     * @param container ViewGroup to optionally attach the view
     * @param savedInstanceState Bundle containing information for restoring the fragment
     * @return return the inflated view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AchievementBinding.inflate(inflater, container, false)
        // Binding to the view's lifecycle stops LiveData updates once the view is destroyed, even
        // though the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    /**
     * Invoked immediately after the view has been created. Set up observers for UI changes
     * and the click listeners.
     *
     * @param view View that was created
     * @param savedInstanceState Bundle containing the state of the fragment
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val achievementId = arguments?.getLong("AchievementId", -1)
        val contactableId = arguments?.getLong("ContactableId", -1)
        // A missing flag counts as a group, and "== true" turns the null result of absent
        // arguments into false.
        val isGroup = arguments?.getBoolean("IsGroup", true) == true

        // The -1 defaults mark a missing argument, so a fragment built without newInstance fails
        // here; an id of -1 passed to newInstance is rejected too.
        if (achievementId == null || achievementId == -1L || contactableId == null || contactableId == -1L) {
            throw IllegalStateException("You must create FragmentMultiAchievement via the newInstance API")
        }

        // Setup any click listeners
        binding.checkImage.setOnClickListener { _ ->
            viewModel.toggleShowHidden()
        }

        // Setup the RecyclerView
        val adapter = AchievementsAdapter(::bindItem)
        // Without a layout manager the list draws nothing until the pre-draw listener below sets
        // one.
        binding.achievementList.adapter = adapter

        // Size the grid to the list width; item view types 0 and 1 take a full row
        OneShotPreDrawListener.add(binding.achievementList) {
            val gridItemWidth = resources.getDimension(com.norverex.android.DimenResources.gridItemWidth).toInt()
            // Integer division drops any leftover width, e.g. a 1080 px list with 300 px items
            // gives 3 columns and 180 px unused.
            val gridSpanCount = (binding.achievementList.width / gridItemWidth).coerceAtLeast(1)
            val layoutManager = GridLayoutManager(context, gridSpanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // View types 0 and 1 take all gridSpanCount columns so they sit on a row
                        // of their own; every other type takes one column.
                        return when (adapter.getItemViewType(position)) {
                            0,
                            1 -> gridSpanCount
                            else -> 1
                        }
                    }
                }
            }
            binding.achievementList.layoutManager = layoutManager
        }

        // Subscribe to the view model
        viewModel = ViewModelProvider(this, viewModelFactory).get(AchievementDetailViewModelImpl::class.java)

        viewModel.selectedItem.observe(viewLifecycleOwner, Observer { item ->
            bindAchievement(item, isGroup)
        })
        viewModel.mappedItems.observe(viewLifecycleOwner, Observer { items ->
            bindAchievementList(items)
        })
        viewModel.showHiddenLiveData.observe(viewLifecycleOwner, Observer { isHidden ->
            updateActionButton(isHidden)
        })

        viewModel.navigationEvents.observe(viewLifecycleOwner, Observer { event: SingleEvent<ContactableAchievement> ->
            event.getContentIfNotHandled()?.let {
                // Each event is acted on once, so re-observing does not open the detail screen
                // again. The event carries the clicked level; its contactable info names what to open.
                openAchievementDetail(it.achievementContactableInfo)
            }
        })

        // Start the view model
        viewModel.start(DetailArgs(
                achievementId = achievementId,
                contactableId = contactableId,
                isGroup =  isGroup)
        )
    }

    /**
     * Opens the achievement detail screen for the given info.
     */
    private fun openAchievementDetail(info: AchievementContactableInfo) {
        ActivityAchievementDetail.show(requireContext(), info.achievementId, info.contactableId, info.isGroup)
    }

    /**
     * Bind the view to the given achievement
     * @param contactableAchievement the contactable achievement object to be used to fill the view
     * @param isGroup selects the group or the non-group acquisition percentage text
     */
    private fun bindAchievement(contactableAchievement: ContactableAchievement, isGroup: Boolean) {
        val achievement = contactableAchievement.achievement
        // With no framework action bar the title is left unchanged.
        requireActivity().actionBar?.title = achievement.name

        AchievementViewBinder.setStarburstVisibility(contactableAchievement, binding.starburstLarge, binding.starburstSmall,
                binding.badgeImage)

        val achievementContactableInfo = contactableAchievement.achievementContactableInfo
        AchievementViewBinder.loadAchievementImage(
                achievementContactableInfo = achievementContactableInfo,
                achievement = achievement, achievementImageView = binding.avatarImage,
                lockedImageView = binding.iconImage,
        )

        // Setup text styles
        AchievementViewBinder.applyTextStyles(
                achievementContactableInfo = achievementContactableInfo,
                name = binding.titleText,
                description = binding.progressText,
                acquisitionPercentage = binding.dateText,
                unlockedOn = binding.rankText
        )

        binding.titleText.text = achievement.name
        binding.progressText.text = achievement.description

        // apply returns the non-null date, so the "not unlocked" branch runs only when awardedAt
        // is null or cannot be converted.
        achievementContactableInfo.awardedAt?.toLocalDateTime()?.apply {
            binding.rankText.text = getString(com.norverex.android.StringResources.unlockedOnDate, formatMediumDate(binding.root.context))
        } ?: run {
            binding.rankText.text = getString(com.norverex.android.StringResources.notUnlocked)
        }

        // Visibility is set on every bind, so the percentage stays shown however the view was left
        // before.
        binding.dateText.visibility = View.VISIBLE
        binding.dateText.text = if (isGroup) {
            getString(com.norverex.android.StringResources.groupAcquisitionPercentage, achievement.acquisitionPercentage)
        } else {
            getString(com.norverex.android.StringResources.userAcquisitionPercentage, achievement.acquisitionPercentage)
        }

        AchievementViewBinder.tintBackground(contactableAchievement = contactableAchievement, background = binding.ribbonImage)
        AchievementViewBinder.setRarityIcon(contactableAchievement = contactableAchievement, rarityIcon = binding.lockImage)

        binding.levelText.text = achievement.levelName

        achievementContactableInfo.run {
            when {
                // Progress text is shown only when both steps and total are known. The clamped
                // values are displayed, not the raw ones.
                steps == null || total == null -> {
                    binding.pointsText.visibility = View.GONE
                }
                else -> {
                    binding.pointsText.visibility = View.VISIBLE
                    binding.pointsText.text = getString(com.norverex.android.StringResources.progressStepsOfTotal, clampedSteps, clampedTotal)
                }
            }
        }

        AchievementViewBinder.updateProgressBar(
                achievementContactableInfo = achievementContactableInfo,
                progressBarContainer = binding.headerLayout, progressBackground = binding.dividerTop,
                progressText = binding.descriptionText, progressBar = binding.dividerBottom
        )
    }

    /**
     * Triggered by the view model on a new item list, which is passed on to the grid adapter to handle the update
     */
    private fun bindAchievementList(items: List<AchievementListItem>) {
        // INVISIBLE keeps the progress layout's space, so the page does not shift while the list
        // is empty.
        binding.progressLayout.visibility = if (items.isEmpty()) View.INVISIBLE else View.VISIBLE
        (binding.achievementList.adapter as? AchievementsAdapter)?.submitList(items)
    }

    /**
     * Invoked when the user clicks on an achievement item
     */
    private fun bindItem(listItem: AchievementListItem) {
        viewModel.onItemClicked(listItem)
    }

    /**
     * Updates the action button state and text
     */
    private fun updateActionButton(showHiddenState: Boolean) {
        when (showHiddenState) {
            true -> {
                binding.countText.text = getString(com.norverex.android.StringResources.showHiddenEnabled)
                binding.checkImage.setImageResource(ResourceIds2.toggleEnabledIcon)
            }
            else -> {
                binding.countText.text = getString(com.norverex.android.StringResources.showHiddenDisabled)
                binding.checkImage.setImageResource(ResourceIds2.toggleDisabledIcon)
            }
        }
    }
}
