/*
 * An empty final class that declares no members.
 */
package com.norverex.core.controller.message;

public final class MessageControllerModule {
}
