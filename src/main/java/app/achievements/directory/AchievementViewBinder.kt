/*
 * Stateless helpers that set up an achievement's views based on two things: whether it has been
 * awarded, meaning awardedAt is non-null, and its level. Each method works only on the views the
 * caller passes in, and the methods can be called in any order. tintBackground relies on
 * getLevelColor to pick the tint for awarded items. Locked items instead get a theme color, a
 * dimmed and transformed image with the lock overlay shown, locked text styles and hidden
 * starbursts.
 */
package app.achievements.directory

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import com.norverex.android.AppColors
import com.norverex.android.ResourceIds
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.Styles
import com.norverex.android.base.achievements.Achievement
import com.norverex.android.base.achievements.AchievementContactableInfo
import com.norverex.android.base.achievements.ContactableAchievement
import com.norverex.android.base.achievements.LevelId
import com.norverex.android.gui.achievements.views.StarburstView
import com.norverex.android.util.GlideHelper
import com.norverex.android.util.UiHelper
import kotlin.math.max
import transformations.LockedItemTransformation

/**
 * Binds achievement data to views.
 */
object AchievementViewBinder {

    /**
     * Tints the background through a color filter rather than by replacing its drawable, so the
     * image itself stays the same and only its color changes per level and lock state.
     */
    fun tintBackground(
        contactableAchievement: ContactableAchievement,
        background: ImageView
    ) {
        background.setColorFilter(
            if (contactableAchievement.achievementContactableInfo.awardedAt != null) {
                // getLevelColor returns a color resource id, so it is resolved here against the
                // view's own theme before being used as the filter.
                background.context.resources.getColor(
                    getLevelColor(contactableAchievement.achievement.levelId),
                    background.context.theme
                )
            } else {
                // Locked items ignore the level and take the themed locked background color, so
                // every unawarded achievement gets the same tint.
                UiHelper.getThemeColor(
                    ResourceIds.lockedBackgroundColor,
                    background.context
                )
            }
        )
    }

    fun setRarityIcon(
        contactableAchievement: ContactableAchievement,
        rarityIcon: ImageView
    ) {
        // This when has no else branch, so every LevelId constant must be listed here or the code
        // stops compiling; getLevelColor instead falls back to level 1.
        rarityIcon.setImageResource(
            when (contactableAchievement.achievement.levelId) {
                LevelId.LEVEL_1 -> ResourceIds2.rarityLevel1
                LevelId.LEVEL_2 -> ResourceIds2.rarityLevel2
                LevelId.LEVEL_3 -> ResourceIds2.rarityLevel3
                LevelId.LEVEL_4 -> ResourceIds2.rarityLevel4
                LevelId.LEVEL_5 -> ResourceIds2.rarityLevel5
                LevelId.SPECIAL -> ResourceIds2.raritySpecial
            }
        )
    }

    /**
     * Switches all four text views between the locked and unlocked appearances together, keyed on
     * the same awardedAt check the other binders use.
     */
    fun applyTextStyles(
        achievementContactableInfo: AchievementContactableInfo,
        name: TextView,
        description: TextView,
        acquisitionPercentage: TextView,
        unlockedOn: TextView
    ) {
        if (achievementContactableInfo.awardedAt == null) {
            name.setTextAppearance(Styles.lockedTitle)
            description.setTextAppearance(Styles.lockedBody)
            acquisitionPercentage.setTextAppearance(Styles.lockedBody)
            unlockedOn.setTextAppearance(Styles.lockedCaption)
        } else {
            name.setTextAppearance(Styles.unlockedTitle)
            description.setTextAppearance(Styles.unlockedBody)
            acquisitionPercentage.setTextAppearance(Styles.unlockedBody)
            unlockedOn.setTextAppearance(Styles.unlockedCaption)
        }
    }

    /**
     * Maps a level to a color resource. A null level falls back to the level 1 color, as would any
     * constant not listed.
     */
    fun getLevelColor(levelId: LevelId?) = when (levelId) {
        LevelId.LEVEL_1 -> AppColors.achievementLevel1
        LevelId.LEVEL_2 -> AppColors.achievementLevel2
        LevelId.LEVEL_3 -> AppColors.achievementLevel3
        LevelId.LEVEL_4 -> AppColors.achievementLevel4
        LevelId.LEVEL_5 -> AppColors.achievementLevel5
        LevelId.SPECIAL -> AppColors.achievementSpecial
        else -> AppColors.achievementLevel1
    }

    fun loadAchievementImage(
        achievementContactableInfo: AchievementContactableInfo,
        achievement: Achievement,
        achievementImageView: ImageView,
        lockedImageView: ImageView
    ) {
        // One themed placeholder serves both while the image loads and when the load fails, in
        // both branches below.
        val placeholderDrawable = UiHelper.getThemedDrawable(
            ResourceIds.achievementPlaceholder,
            achievementImageView.context
        )

        // Awarded items show the plain image at full opacity. The lock overlay is hidden with
        // INVISIBLE, so it still keeps its layout space.
        if (achievementContactableInfo.awardedAt != null) {
            achievementImageView.alpha = 1.0f
            GlideHelper.getGlideForContext(achievementImageView.context)
                .load(achievement.imageUrl)
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .into(achievementImageView)
            lockedImageView.visibility = View.INVISIBLE
        } else {
            // Locked items load the same URL dimmed to 60% opacity and passed through
            // LockedItemTransformation, with the lock overlay made visible.
            achievementImageView.alpha = 0.6f
            GlideHelper.getGlideForContext(achievementImageView.context)
                .load(achievement.imageUrl)
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .transform(LockedItemTransformation())
                .into(achievementImageView)
            lockedImageView.visibility = View.VISIBLE
        }
    }

    fun updateProgressBar(
        achievementContactableInfo: AchievementContactableInfo,
        progressBarContainer: View,
        progressBackground: View,
        progressText: TextView,
        progressBar: View
    ) {
        // The percent is non-null only when both clamped values are present. For example, a total
        // of 8 and 3 steps give 100/8*3 = 37.5, which toInt truncates to 37.
        val percent = achievementContactableInfo.clampedTotal
            ?.let { total ->
                achievementContactableInfo.clampedSteps?.let { progress ->
                    (100f / total * progress).toInt()
                }
            }

        if (percent != null) {
            progressBarContainer.visibility = View.VISIBLE
            progressText.text = progressText.context.getString(
                StringResources.achievementProgressPercent,
                percent
            )
            // Size the bar once the background has been laid out and its width is known
            OneShotPreDrawListener.add(
                progressBackground, Runnable {
                    // The bar width is the same percent of the background's measured width, but
                    // never below the bar's minimum width; for example, a 300 px background at 37%
                    // gives 111 px. Reassigning layoutParams is what makes the view apply the new
                    // width.
                    progressBar.layoutParams = progressBar.layoutParams.let { layoutParams ->
                        layoutParams.width =
                            max(progressBar.minimumWidth, (progressBackground.width / 100f * percent).toInt())
                        layoutParams
                    }
                }
            )
        } else {
            // When either value is missing, the whole container is GONE, so it takes no layout
            // space and no pre-draw listener is added.
            progressBarContainer.visibility = View.GONE
        }

    }

    /**
     * Shows the starburst and circle only for awarded achievements, and adds the special starburst
     * only for the SPECIAL level.
     */
    fun setStarburstVisibility(
        contactableAchievement: ContactableAchievement,
        starburstView: StarburstView,
        starburstSpecialView: StarburstView,
        startburstCircleView: ImageView
    ) {
        if (contactableAchievement.achievementContactableInfo.awardedAt != null) {
            when (contactableAchievement.achievement.levelId) {
                LevelId.SPECIAL -> {
                    starburstView.visibility = View.VISIBLE
                    starburstSpecialView.visibility = View.VISIBLE
                    startburstCircleView.visibility = View.VISIBLE
                }
                else -> {
                    starburstView.visibility = View.VISIBLE
                    // Awarded achievements of any non-SPECIAL level hide only the special
                    // starburst.
                    starburstSpecialView.visibility = View.INVISIBLE
                    startburstCircleView.visibility = View.VISIBLE
                }
            }
        } else {
            // Unawarded achievements hide all three views with INVISIBLE, which keeps their space
            // in the layout.
            starburstView.visibility = View.INVISIBLE
            starburstSpecialView.visibility = View.INVISIBLE
            startburstCircleView.visibility = View.INVISIBLE
        }
    }
}
