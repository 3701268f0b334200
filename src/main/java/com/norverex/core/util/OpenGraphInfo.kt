package com.norverex.core.util

/**
 * The OpenGraph tags of a page, each in page order; the first non-blank value of each is the one shown.
 */
data class OpenGraphInfo(
    val titles: List<String>,
    val descriptions: List<String>,
    val images: List<String>,
    val rawContent: Map<String, List<String>>,
) {
    val title: String? get() = titles.firstOrNull { it.isNotBlank() }
    val description: String? get() = descriptions.firstOrNull { it.isNotBlank() }
    val imageUrl: String? get() = images.firstOrNull { it.isNotBlank() }
}
