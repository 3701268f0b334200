/*
 * Declares a final class with no members and no behavior.
 */
package com.norverex.android.base.model.contact;

public final class ContactCharmsUtils {
}
