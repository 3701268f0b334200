package base

import android.os.Bundle

/**
 * The base of the screens that run experiences: the theme a subclass's `getThemeResId` names is
 * set before the screen is created.
 */
abstract class ExperienceBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(themeResId)
        super.onCreate(savedInstanceState)
    }
}
