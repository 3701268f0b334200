package com.norverex.android.experiences

import android.content.Context

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The experience URLs of the debug screen: the one to load, kept in the app's preferences, and
 * every one saved, newest last.
 */
class ExperienceDebugController @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private val saved = MutableStateFlow(savedUrls())

    /** The URLs saved, newest last. */
    val events: StateFlow<List<String>> = saved

    fun loadUrl(): String = preferences.getString(KEY_URL, null) ?: DEFAULT_URL

    fun saveUrl(url: String) {
        val urls = savedUrls() - url + url
        preferences.edit().putString(KEY_URL, url).putString(KEY_SAVED, urls.joinToString("\n")).apply()
        saved.value = urls
    }

    fun savedUrls(): List<String> = preferences.getString(KEY_SAVED, null)?.split("\n").orEmpty()

    companion object {
        private const val PREFERENCES = "experience_debug"
        private const val KEY_URL = "url"
        private const val KEY_SAVED = "saved"
        private const val DEFAULT_URL = "about:blank"
    }
}
