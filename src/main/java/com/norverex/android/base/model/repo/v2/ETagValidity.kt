/*
 * Thirty-second limit that ETagRepoImpl.observe allows between emissions before timing out.
 */
package com.norverex.android.base.model.repo.v2

import kotlin.time.Duration.Companion.seconds

val ETagValidity = 30.seconds
