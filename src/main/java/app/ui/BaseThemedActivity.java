/*
 * Sets the activity's theme from resolveThemeResId, which subclasses may override, before the base
 * onCreate runs, and remembers it for getCurrentThemeId. Afterwards it clears the translucent
 * status bar flag, and it tints the options menu each time the menu is prepared.
 */
package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.norverex.android.gui.ThemeHelper;
import com.norverex.android.util.UiHelper;

public abstract class BaseThemedActivity extends BaseHandlerActivity {

    private int themeResId;

    protected int resolveThemeResId() {
        return ThemeHelper.getThemeResId(this);
    }

    protected int getCurrentThemeId() {
        return themeResId;
    }

    /**
     * Applies the theme from {@link #resolveThemeResId()} before the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and views built there use it.
        setTheme(themeResId = resolveThemeResId());
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The base result is returned unchanged, so tinting does not alter whether the menu is
        // shown.
        boolean retVal = super.onPrepareOptionsMenu(menu);
        UiHelper.tintMenu(this, menu);
        return retVal;
    }

}
