package com.norverex.android.config;

/**
 * This class defines the constants used as configuration keys.
 */
public class ConfigurationConstants {
    /**
     * Each value equals its constant name, so the key reads the same wherever it is stored.
     */
    public static final String GLOBAL_ACHIEVEMENTS_VERSION = "GLOBAL_ACHIEVEMENTS_VERSION";
    public static final String USER_ACHIEVEMENTS_VERSION = "USER_ACHIEVEMENTS_VERSION";
}
