/*
 * Declares every settings preference as a property of one singleton, each built by a small private
 * factory that wraps a string id in a PrefKey variant. Plain keys carry only the id, while
 * boolean, int and string keys also carry a default value and a persistence flag that defaults to
 * true. The entries list gathers these properties by reflection, so a new PrefKey-typed property
 * declared here is picked up with no further registration.
 */
package com.norverex.android.preferences.v2.definition

import com.norverex.android.base.util.h0_2
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.isSubclassOf

object PrefKeys {

    /**
     * This is the only key that passes persistent = false; every other typed key keeps the factory
     * default of true.
     */
    val OldSettings = booleanKey("oldSettings", defaultValue = true, persistent = false)
    val ShowRecommendationGroup = key("showRecommendationGroup")
    /**
     * The key string differs from the property name here and for ShowLinkPreviews, so renaming the
     * property leaves the key string unchanged.
     */
    val ShowRecommendations = booleanKey("showRecommendationPopup", false)

    val Messaging = key("messaging")
    val FontSize = stringKey("fontSize", "Medium")
    val ShowLinkPreviews = booleanKey("enableLinkPreview", true)
    val SendWithEnter = booleanKey("sendWithEnter", false)
    val SpamFilter = key("spamFilter")
    val SpamFilterTitle = key("spamFilter.title")
    val SpamFilterLevel = intKey("spamFilterLevel", defaultValue = 3)

    val AudioStage = key("audioStage")

    val AudioStageAutoOpen = key("audioStageAutoOpen")
    val AudioStageModule = key("audioStageModule")
    val AudioStageSoundEffects = key("audioStageSoundEffects")

    val Language = key("language")
    /**
     * This default is computed once, when the object is initialized, not on each read.
     */
    val ContentLanguage = stringKey("contentLanguage", defaultValue = h0_2.c.f().toString())

    val Theme = key("theme")
    val ThemeMode = stringKey("themeMode", "0")
    val ThemeSwitch = booleanKey("themeSwitch", false)
    val Wallpaper = key("wallpaper")

    val Notifications = key("notifications")
    val AppNotifications = key("appNotifications")

    val Debug = key("debug")
    val WebViewInfo = key("webViewInfo")

    val CacheManagement = key("cacheManagement")
    val ClearGlideCache = key("clearGlideCache")
    val ClearUrlPreviewCache = key("clearUrlPreviewCache")
    val ClearCharmCache = key("clearCharmCache")
    val ClearStoreProductCache = key("clearStoreProductCache")

    val ImportSettings = key("importSettings")
    val ExportSettings = key("exportSettings")
    val DeveloperOptions = key("developerOptions")
    val DeveloperOptionsScreen = key("developerOptions.screen")
    val DeveloperOptionsSwitch = booleanKey("developerOptions.switch", defaultValue = true)

    val FeatureFlagsDebug = key("featureFlagsDebug")
    val NewChatScreen = booleanKey("newChatScreen", false)
    val Labs = key("labs")
    val MaterialDesign3Demo = booleanKey("materialDesign3Demo", false)
    val CollapseLongMessages = booleanKey("collapseLongMessages", false)

    val Help = key("help")

    val CommunityGuidelines = key("communityGuidelines")
    val PrivacyPolicy = key("privacyPolicy")
    val Support = key("support")

    val SocialMedia = key("socialMedia")
    val SocialMediaTitle = key("socialMedia.title")
    val FindUsOnInstagram = key("findUsOnInstagram")
    val FindUsOnFacebook = key("findUsOnFacebook")
    val FindUsOnTwitter = key("findUsOnTwitter")

    val About = key("about")

    private fun booleanKey(key: String, defaultValue: Boolean, persistent: Boolean = true) = PrefKey.BooleanKey(key, defaultValue, persistent)

    private fun intKey(key: String, defaultValue: Int, persistent: Boolean = true) = PrefKey.IntKey(key, defaultValue, persistent)

    private fun key(key: String) = PrefKey.Key(key)

    private fun stringKey(key: String, defaultValue: String, persistent: Boolean = true) = PrefKey.StringKey(key, defaultValue, persistent)

    // All PrefKey-typed properties of this object, collected by reflection
    val entries: List<PrefKey> by lazy {
        // Being lazy, this runs on first access, after the properties above are initialized.
        // Properties whose declared type is not a PrefKey subclass, including entries itself as a
        // List, are filtered out. The name paired with each key is dropped by the final map,
        // leaving only the key objects.
        this::class.declaredMemberProperties
            .filter { (it.returnType.classifier as? KClass<*>)?.isSubclassOf(PrefKey::class) == true }
            .mapNotNull { property -> (property.getter.call(this) as? PrefKey)?.let { property.name to it } }
            .map { (_, key) -> key }
    }
}
