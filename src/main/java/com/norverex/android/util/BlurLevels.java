package com.norverex.android.util;

import com.norverex.android.ThemeResourceIds;

/**
 * The badge levels UiHelper draws a level index with: the theme attribute of the badge's
 * background ({@code threshold}), whether the background keeps its tint ({@code lightText}) and
 * whether it is an animation to start ({@code darkTheme}). The tree holds no table of levels, so
 * every index has the one plain badge.
 */
final class BlurLevels {
    static final class Level2 {
        final boolean lightText;
        final int threshold;
        final boolean darkTheme;

        Level2(boolean lightText, int threshold, boolean darkTheme) {
            this.lightText = lightText;
            this.threshold = threshold;
            this.darkTheme = darkTheme;
        }
    }

    private static final Level2 BADGE = new Level2(true, ThemeResourceIds.levelBadgeBackground, false);

    private BlurLevels() {
    }

    static Level2 findLevel(int levelIndex) {
        return BADGE;
    }
}
