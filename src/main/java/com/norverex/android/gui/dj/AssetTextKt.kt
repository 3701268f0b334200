/*
 * Reads a whole asset into one string, closing the reader even if reading fails.
 */
package com.norverex.android.gui.dj

import android.content.res.AssetManager

fun AssetManager.readAssetText(fileName: String): String = readAssetLines(fileName)

private fun AssetManager.readAssetLines(fileName: String) =
    open(fileName).bufferedReader().use { buffer -> buffer.readText() }
