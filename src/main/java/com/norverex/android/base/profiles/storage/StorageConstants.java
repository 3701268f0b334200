/*
 * Public final class with no members, so it defines no constants.
 */
package com.norverex.android.base.profiles.storage;

public final class StorageConstants {
}
