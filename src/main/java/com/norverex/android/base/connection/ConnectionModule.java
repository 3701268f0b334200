/*
 * An empty final class that declares no fields or methods.
 */
package com.norverex.android.base.connection;

public final class ConnectionModule {
}
