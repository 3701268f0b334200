package callback;

import android.content.Intent;

import com.norverex.android.gui.ThemeHelper;

import wallpaper.WallpaperInfo;

/**
 * What the theme, wallpaper and blur dialogs of the chat settings report to the screen that opened
 * them: a theme picked, a wallpaper picked or turned off, an image to pick, a blur level.
 */
public interface WallpaperCallback {
    void setTheme(ThemeHelper.ThemeId theme, ThemeHelper.ThemeMode themeMode);

    void onThemeSelected(ThemeHelper.ThemeId themeId, ThemeHelper.ThemeMode themeMode);

    void updateBackgroundBlur(int blurPercent);

    void onUpdateChatWallpaperPreference(boolean showChatWallpaper, long subscriberId);

    void updateChatWallpaperBackground(WallpaperInfo wallpaperInfo, ThemeHelper.ThemeId themeStyle);

    void startActivityForResult(Intent intent, int requestCode);
}
