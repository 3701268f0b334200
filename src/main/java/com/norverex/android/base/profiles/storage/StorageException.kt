/*
 * An exception subclass that carries no message or cause of its own.
 */
package com.norverex.android.base.profiles.storage

class StorageException : Exception() {
}
