package injection

import androidx.fragment.app.Fragment
import dagger.android.support.AndroidSupportInjection

/**
 * Injects a fragment's members through dagger-android: the injector of its nearest parent
 * fragment, activity or application that holds one.
 */
object FragmentInjector {
    @JvmStatic
    fun inject(fragment: Fragment) = AndroidSupportInjection.inject(fragment)
}
