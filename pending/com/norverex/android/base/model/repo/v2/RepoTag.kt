/*
 * Exposes the simple class name of ETagStore as a shared string tag.
 */
package com.norverex.android.base.model.repo.v2

val tag: String = ETagStore::class.java.simpleName
