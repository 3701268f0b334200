package com.adjust.sdk;

/** Stand-in for the Adjust SDK's log levels (see Adjust), the two the app sets; SUPRESS is the SDK's own spelling. */
public enum LogLevel {
    VERBOSE, SUPRESS
}
