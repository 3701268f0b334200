/*
 * Exposes app settings kept in a preferences DataStore as flows and writes them back. Each getter
 * observes one key with a fallback default. getContentLanguage and getChatTextSize also turn the
 * raw int or string into LanguageRegistry or ChatTextSize values. The setters and
 * clearContentLanguage launch their write on the provided scope with the IO dispatcher and return
 * at once, so a getter may still show the old value briefly after a set call. All keys come from
 * PreferenceKeys, inside the store described by dataStoreInfo.
 */
package com.norverex.android.datastore

import android.app.Application
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.base.datastore.createInfo
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.chat.presentation.ChatTextSize
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class SettingsDataStore(
    private val application: Application,
    dataStoreWrapperFactory: DataStoreFactory,
    private val ioDispatcher: CoroutineDispatcher,
    private val scopeProvider: CoroutineScopeProvider
) {
    companion object {
        private val dataStoreInfo = createInfo("settings")
    }

    /**
     * The strings are the stored key names, so renaming one leaves values saved under the old name
     * unreachable through these accessors.
     */
    private object PreferenceKeys {
        val preferenceVersionKey = intPreferencesKey("preference_version")
        val contentLanguageKey = intPreferencesKey("content_language")
        val chatTextSizeKey = stringPreferencesKey("chat_text_size")
        val sendWithEnterKey = booleanPreferencesKey("send_with_enter")
        val sendButtonLegacyPositionKey = booleanPreferencesKey("send_button_legacy_position")
        val linkPreviewEnabledKey = booleanPreferencesKey("link_preview_enabled")

        val notificationGroupMessageIndividualKey = booleanPreferencesKey(
            "notification.group_message.individual"
        )
    }

    private val dataStore = dataStoreWrapperFactory.create(dataStoreInfo)

    /**
     * An absent key yields the default id. A stored id that LanguageRegistry.forId does not
     * recognise also falls back to DEFAULT.
     */
    fun getContentLanguage() = dataStore.observeWithDefault(
        PreferenceKeys.contentLanguageKey,
        LanguageRegistry.DEFAULT.id
    ).map { id -> LanguageRegistry.forId(id) ?: LanguageRegistry.DEFAULT }

    // A text size that was never stored is passed on as null.
    fun getChatTextSize(): Flow<ChatTextSize> {
        val key = PreferenceKeys.chatTextSizeKey
        // The default is resolved from string resources. The stored value is therefore the
        // resource string of a size, and setChatTextSize writes it the same way.
        val defaultValue = application.getString(ChatTextSize.getDefault().valueRes)
        // contains emits whether the key exists, and transformLatest cancels the previous inner
        // flow whenever that changes. It switches between observing the stored string and a single
        // null, and every value, null included, then goes through ChatTextSize.fromValue.
        return dataStore.contains(key).transformLatest { present ->
            emitAll(
                if (present) dataStore.observeWithDefault(key, defaultValue) else flowOf(null)
            )
        }.map { value -> ChatTextSize.fromValue(value, application) }
    }

    fun getSendWithEnter() = dataStore.observeWithDefault(
        PreferenceKeys.sendWithEnterKey,
        false
    )

    /**
     * Unlike the other boolean settings here, this one defaults to true when never stored.
     */
    fun getSendButtonLegacyPosition() = dataStore.observeWithDefault(
        PreferenceKeys.sendButtonLegacyPositionKey,
        true
    )

    fun getLinkPreviewEnabled() = dataStore.observeWithDefault(
        PreferenceKeys.linkPreviewEnabledKey,
        true
    )

    /**
     * Reads 0 until setPreferenceVersion stores a number, which is kept unchanged.
     */
    fun getPreferenceVersion() = dataStore.observeWithDefault(
        PreferenceKeys.preferenceVersionKey,
        0
    )

    fun getNotificationGroupMessageIndividual() = dataStore.observeWithDefault(
        PreferenceKeys.notificationGroupMessageIndividualKey,
        false
    )

    fun setContentLanguage(language: LanguageRegistry.Language) {
        val key = PreferenceKeys.contentLanguageKey
        val value = language.id
        // The write runs in scopeProvider.scope, so it is not tied to any caller coroutine and may
        // finish after this function returns.
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(key, value)
        }
    }

    fun setChatTextSize(size: ChatTextSize) {
        val key = PreferenceKeys.chatTextSizeKey
        // The resource string is resolved on the calling thread before the write is launched.
        val value = application.getString(size.valueRes)
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(key, value)
        }
    }

    fun setSendWithEnter(enabled: Boolean) {
        val key = PreferenceKeys.sendWithEnterKey
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(key, enabled)
        }
    }

    fun setSendButtonLegacyPosition(enabled: Boolean) {
        val key = PreferenceKeys.sendButtonLegacyPositionKey
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(key, enabled)
        }
    }

    fun setLinkPreviewEnabled(enabled: Boolean) {
        val key = PreferenceKeys.linkPreviewEnabledKey
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(key, enabled)
        }
    }

    fun setPreferenceVersion(version: Int) {
        val key = PreferenceKeys.preferenceVersionKey
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(key, version)
        }
    }

    fun setNotificationGroupMessageIndividual(enabled: Boolean) {
        val key = PreferenceKeys.notificationGroupMessageIndividualKey
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(key, enabled)
        }
    }

    /**
     * After removal, getContentLanguage falls back to LanguageRegistry.DEFAULT through its default
     * id.
     */
    fun clearContentLanguage() {
        val key = PreferenceKeys.contentLanguageKey
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.remove(key)
        }
    }
}
