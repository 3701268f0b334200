package com.norverex.android.base.pages

/**
 * Each COLLECTION_ value combines a layout (GRID, HORIZONTAL or TABLE), an item kind and a size.
 * Not every combination exists: grid and horizontal products stop at MEDIUM, horizontal users come
 * only in MEDIUM, and horizontal live events come only in LARGE. Code that maps a kind and size to
 * a value must therefore handle the missing cases. PROMOTION values carry only a size, and plain
 * elements such as TEXT or BUTTON carry neither. Because this is an enum, adding a value makes
 * every exhaustive when expression over it fail to compile until the new case is handled.
 */
enum class ElementType2 {
    /**
     * Element type for section titles
     */
    SECTION_TITLE,

    /**
     * Element type for headings
     */
    HEADING,

    /**
     * Element type for sub-headings
     */
    SUB_HEADING,

    /**
     * Element type for Texts
     */
    TEXT,

    /**
     * Element type for HTML content
     */
    HTML,

    /**
     * Element type for Images
     */
    IMAGE,

    /**
     * Element type for Videos
     */
    VIDEO,

    /**
     * Element type for loading rows
     */
    LOADING_ROW,

    /**
     * Collection of group items and size [SMALL]
     */
    COLLECTION_GRID_GROUP_SMALL,

    /**
     * Collection of group items and size [MEDIUM]
     */
    COLLECTION_GRID_GROUP_MEDIUM,

    /**
     * Collection of group items and size [LARGE]
     */
    COLLECTION_GRID_GROUP_LARGE,

    /**
     * Collection of event items and size [SMALL]
     */
    COLLECTION_GRID_EVENT_SMALL,

    /**
     * Collection of event items and size [MEDIUM]
     */
    COLLECTION_GRID_EVENT_MEDIUM,

    /**
     * Collection of event items and size [LARGE]
     */
    COLLECTION_GRID_EVENT_LARGE,

    /**
     * Collection of product items and size [SMALL]
     */
    COLLECTION_GRID_PRODUCT_SMALL,

    /**
     * Collection of product items and size [MEDIUM]
     */
    COLLECTION_GRID_PRODUCT_MEDIUM,

    /**
     * Collection of group items and size [SMALL]
     */
    COLLECTION_HORIZONTAL_GROUP_SMALL,

    /**
     * Collection of group items and size [MEDIUM]
     */
    COLLECTION_HORIZONTAL_GROUP_MEDIUM,

    /**
     * Collection of group items and size [LARGE]
     */
    COLLECTION_HORIZONTAL_GROUP_LARGE,

    /**
     * Collection of users and size [MEDIUM]
     */
    COLLECTION_HORIZONTAL_USER_MEDIUM,

    /**
     * Collection of event items and size [SMALL]
     */
    COLLECTION_HORIZONTAL_EVENT_SMALL,

    /**
     * Collection of event items and size [MEDIUM]
     */
    COLLECTION_HORIZONTAL_EVENT_MEDIUM,

    /**
     * Collection of event items and size [LARGE]
     */
    COLLECTION_HORIZONTAL_EVENT_LARGE,

    /**
     * Collection of product items and size [SMALL]
     */
    COLLECTION_HORIZONTAL_PRODUCT_SMALL,

    /**
     * Collection of product items and size [MEDIUM]
     */
    COLLECTION_HORIZONTAL_PRODUCT_MEDIUM,

    /**
     * Collection of live event items and size [LARGE]
     */
    COLLECTION_HORIZONTAL_LIVE_EVENT_LARGE,

    /**
     * Collection of group items and size [SMALL]
     */
    COLLECTION_TABLE_GROUP_SMALL,

    /**
     * Collection of group items and size [MEDIUM]
     */
    COLLECTION_TABLE_GROUP_MEDIUM,

    /**
     * Collection of group items and size [LARGE]
     */
    COLLECTION_TABLE_GROUP_LARGE,

    /**
     * Collection of event items and size [SMALL]
     */
    COLLECTION_TABLE_EVENT_SMALL,

    /**
     * Collection of event items and size [MEDIUM]
     */
    COLLECTION_TABLE_EVENT_MEDIUM,

    /**
     * Collection of event items and size [LARGE]
     */
    COLLECTION_TABLE_EVENT_LARGE,

    /**
     * Collection of product items and size [SMALL]
     */
    COLLECTION_TABLE_PRODUCT_SMALL,

    /**
     * Collection of product items and size [MEDIUM]
     */
    COLLECTION_TABLE_PRODUCT_MEDIUM,

    /**
     * Collection of product items and size [LARGE]
     */
    COLLECTION_TABLE_PRODUCT_LARGE,

    /**
     * Collection of promotion items and size [SMALL]
     */
    PROMOTION_SMALL,

    /**
     * Collection of promotion items and size [MEDIUM]
     */
    PROMOTION_MEDIUM,

    /**
     * Collection of promotion items and size [LARGE]
     */
    PROMOTION_LARGE,

    /**
     * Element type for Call to action buttons
     */
    BUTTON,

    /**
     * Collection that is recognised but not supported
     */
    UNSUPPORTED_COLLECTION
}
