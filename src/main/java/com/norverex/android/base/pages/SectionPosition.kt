package com.norverex.android.base.pages

/**
 * A section with a single element uses ONLY rather than both START and END.
 */
enum class SectionPosition {
    /**
     * If position is [ONLY] then the element is the only element in the section
     * */
    ONLY,

    /**
     * If position is [START] then the element is at the beginning of the section
     * */
    START,

    /**
     * If position is [MIDDLE] then the element is not [START] or [END]
     * */
    MIDDLE,

    /**
     * If position is [END] then the element is at the end of the section
     * */
    END
}
