package com.norverex.android.experiences

import com.norverex.android.base.experiences.Experience

/** The debug screen's name for an experience. */
typealias ExperienceModel = Experience
