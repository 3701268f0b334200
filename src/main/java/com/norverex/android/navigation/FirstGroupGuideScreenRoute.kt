/*
 * Declares a screen route with three nested routes; nesting adds no prefix, so each nested route
 * string stands alone.
 */
package com.norverex.android.navigation

object FirstGroupGuideScreenRoute : NavigationRoute("firstGroupGuideScreen") {
    object FirstGroupGuideRoute : NavigationRoute("firstGroupGuide")

    object FirstGroupGuideNavigationRoute : NavigationRoute("firstGroupGuideNavigation")

    object FirstGroupGuideTutorialRoute : NavigationRoute("firstGroupGuideTutorial")
}
