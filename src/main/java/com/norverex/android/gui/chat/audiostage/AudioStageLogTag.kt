/*
 * Holds a shared log tag string, taken from the simple class name of RecommendationsInteractor.
 */
package com.norverex.android.gui.chat.audiostage

val AudioStageLogTag: String = RecommendationsInteractor::class.java.simpleName
