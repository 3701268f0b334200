/*
 * Shows one leaderboard as four swipeable tabs for the day, week, month and all-time windows.
 * Callers open it through start, which packs the arguments into intent extras. onCreate reads and
 * checks those extras, sets the toolbar title and subtitle, and gives the pager an adapter that
 * builds one fragment per tab. The TAB_ constants tie together the tab labels, the adapter
 * positions and the tab selected at launch, so all three must keep the same order, and the
 * leaderboard type decides which fragment class fills every tab.
 */
package com.norverex.android.gui.leaderboards.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.BaseThemedActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.norverex.android.StringResources
import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.databinding.MainTabsBinding
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.gui.leaderboards.fragment.FragmentSubscriberLeaderboardDrillDown
import com.norverex.android.gui.leaderboards.fragment.GroupLeaderboardFragment
import com.norverex.android.gui.leaderboards.fragment.LeaderboardPodiumFragment

/**
 * Tab positions are shared by the label mapping, the initial selection and the adapter, so
 * changing one value without the others shows the wrong window under a label.
 */
private const val TAB_DAY = 0
private const val TAB_WEEK = 1
private const val TAB_MONTH = 2
private const val TAB_ALL_TIME = 3

class ActivityLeaderboardDrillDown : BaseThemedActivity() {

    companion object {
        /**
         * The extra keys written here must match the ones read in onCreate. A null groupId means
         * no group, which onCreate rejects for CHARM leaderboards.
         */
        fun start(
            context: Context,
            groupId: Long?,
            timeWindowSelection: TimeWindowSelection,
            leaderboardType: LeaderboardType,
            tipDirection: TipDirection?,
            leaderboardName: String,
            leaderboardSubtitle: String
        ) {
            val intent = Intent(context, ActivityLeaderboardDrillDown::class.java)
            intent.putExtras(bundleOf(
                "groupId" to groupId,
                "timeWindowSelection" to timeWindowSelection,
                "leaderboardType" to leaderboardType,
                "tipDirection" to tipDirection,
                "leaderboardName" to leaderboardName,
                "leaderboardSubtitle" to leaderboardSubtitle
            ))
            context.startActivity(intent)
        }
    }

    override fun getKey(): String {
        return "ActivityLeaderboardDrillDown"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Apply theme if it was provided
        val themeId = ThemeHelper.getThemeResId(this)
        if (themeId != -1) {
            setTheme(themeId)
        }

        // The -1 default is mapped back to null, so a missing group and a stored -1 both mean no
        // group.
        val groupId: Long? = intent.getLongExtra("groupId", -1).let { if (it == -1L) null else it }
        // Enum extras come back as Serializable, and the safe cast turns an absent or wrong-typed
        // value into null, which the checks below then reject.
        val timeWindowSelection = intent.getSerializableExtra("timeWindowSelection") as? TimeWindowSelection

        val leaderboardType = intent.getSerializableExtra("leaderboardType") as? LeaderboardType
        val tipDirection = intent.getSerializableExtra("tipDirection") as? TipDirection
        val leaderboardName = intent.getStringExtra("leaderboardName")
        val leaderboardSubtitle = intent.getStringExtra("leaderboardSubtitle")

        // A CHARM leaderboard exists only per group, so it needs a groupId. The adapter repeats
        // this check when it builds a page.
        if (groupId == null && leaderboardType == LeaderboardType.CHARM) {
            throw IllegalArgumentException("You must provide a time window selection in the args")
        }

        if (timeWindowSelection == null) {
            throw IllegalArgumentException("You must provide a time window selection in the args")
        }

        if (leaderboardType == null) {
            throw IllegalArgumentException("You must provide a leaderboard type in the args")
        }

        if (leaderboardName == null) {
            throw IllegalArgumentException("You must provide a leaderboard name in the args")
        }

        val binding = MainTabsBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        setSupportActionBar(binding.divider as Toolbar)
        supportActionBar?.title = leaderboardName
        supportActionBar?.subtitle = leaderboardSubtitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setContentView(binding.root)
        // The adapter gets everything except the time window, because each page supplies its own
        // window from its position.
        binding.viewPager.adapter = DrillDownPagerAdapter(this, groupId, leaderboardType, tipDirection)
        // Labels are chosen by position, and any position past TAB_ALL_TIME falls back to the
        // all-time label.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = getString(
                when (position) {
                    TAB_DAY -> StringResources.tab_day
                    TAB_WEEK -> StringResources.tab_week
                    TAB_MONTH -> StringResources.tab_month
                    TAB_ALL_TIME -> StringResources.tab_all_time
                    else -> StringResources.tab_all_time
                }
            )
        }.attach()

        // This runs after attach because the tabs exist only once the mediator has filled them in.
        // For example, WEEK selects position 1.
        when(timeWindowSelection) {
            TimeWindowSelection.DAY -> {
                binding.tabLayout.getTabAt(TAB_DAY)?.select()
            }
            TimeWindowSelection.WEEK -> {
                binding.tabLayout.getTabAt(TAB_WEEK)?.select()
            }
            TimeWindowSelection.MONTH -> {
                binding.tabLayout.getTabAt(TAB_MONTH)?.select()
            }
            TimeWindowSelection.ALLTIME -> {
                binding.tabLayout.getTabAt(TAB_ALL_TIME)?.select()
            }
            else -> {}
        }
    }

    /**
     * Only the up arrow is handled, and it acts like back. Other items return false, so they are
     * not marked as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var eventHandled = false

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                eventHandled = true
            }
        }

        return eventHandled
    }

    /**
     * Every page gets the same group, type and direction and differs only in its time window.
     */
    private class DrillDownPagerAdapter(
        activity: FragmentActivity,
        private val groupId: Long?,
        private val leaderboardType: LeaderboardType,
        private val tipDirection: TipDirection?
    ): FragmentStateAdapter(activity) {
        /**
         * Four pages, one for each TAB_ constant.
         */
        override fun getItemCount(): Int {
            return 4
        }

        override fun createFragment(position: Int): Fragment {
            // Maps the page position to its window. Any other position throws with the item count
            // in the message.
            val window = when(position) {
                TAB_DAY -> TimeWindowSelection.DAY
                TAB_WEEK -> TimeWindowSelection.WEEK
                TAB_MONTH -> TimeWindowSelection.MONTH
                TAB_ALL_TIME -> TimeWindowSelection.ALLTIME
                else -> throw IllegalArgumentException("Received position $position but has itemCount $itemCount")
            }

            // The when has no else, so adding a LeaderboardType value needs a new branch here. For
            // CHARM, the elvis throws when there is no group.
            return when (leaderboardType) {
                LeaderboardType.GROUP -> GroupLeaderboardFragment.newInstance(groupId, tipDirection, window)
                LeaderboardType.SUBSCRIBER -> FragmentSubscriberLeaderboardDrillDown.newInstance(groupId, tipDirection, window)
                LeaderboardType.CHARM -> LeaderboardPodiumFragment.newInstance(
                    groupId ?: throw IllegalArgumentException("There is no such thing as a global charm leaderboard"),
                    tipDirection, window
                )
            }
        }

    }
}
