package com.norverex.core.model.message

/**
 * A URL whose content is a page (or of a type not known): its preview is made from the page's
 * Open Graph data.
 */
data class LinkPreviewResult(val url: String) : MessagePreviewBase()
