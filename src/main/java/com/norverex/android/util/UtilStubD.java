/*
 * An empty final class that declares no fields, methods or constructors.
 */
package com.norverex.android.util;

public final class UtilStubD {

}
