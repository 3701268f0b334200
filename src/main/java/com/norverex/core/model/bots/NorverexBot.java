/*
 * Read-only contract for a bot's id, type, timestamp and name.
 */
package com.norverex.core.model.bots;

public interface NorverexBot {
    long getId();

    Type getType();

    long getTimestamp();

    String getName();

    enum Type {
        all, normal, gamepad;
    }
}
