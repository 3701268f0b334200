/*
 * Describes a navigation destination as a base name plus declared arguments, expanded into a
 * placeholder pattern that buildRoute fills with concrete values.
 */
package com.norverex.android.navigation

import androidx.navigation.NamedNavArgument

sealed class NavigationRoute(val route: String) {
    open val pathArguments: List<NamedNavArgument> = emptyList()
    open val queryArguments: List<NamedNavArgument> = emptyList()

    /**
     * Computed lazily because subclass overrides of the argument lists are not yet set while this
     * constructor runs; StoreGalleryRoute yields "storeGallery/{initialPage}".
     */
    val fullRoute: String by lazy {
        val part1 = route
        val part2 = pathArguments.joinToString("") { "/{${it.name}}" }
        val part3 =
            queryArguments.joinToString("") { "&${it.name}={${it.name}}" }.replaceFirst('&', '?')
        return@lazy "$part1$part2$part3"
    }

    // Substitutes each "{key}" placeholder of the full route with its value.
    fun buildRoute(
        vararg values: Pair<String, String>
    ): String {
        // Keys absent from the pattern are ignored, and unmatched placeholders stay as written.
        var result = fullRoute
        values.forEach { (key, value) ->
            result = result.replace("{$key}", value)
        }
        return result
    }
}
