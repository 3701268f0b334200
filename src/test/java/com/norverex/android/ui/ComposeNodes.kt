package com.norverex.android.ui

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** Shared test helper: the Compose roots under [view], and the nodes and texts of a semantics tree. */
fun composeRoots(view: View): List<RootForTest> =
    (if (view is RootForTest) listOf(view) else emptyList()) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeRoots(group.getChildAt(it)) } } ?: emptyList())

fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

fun SemanticsNode.texts() = all().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** The texts every Compose root under [view] shows, in tree order. */
fun composeTexts(view: View) = composeRoots(view).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.texts() }
