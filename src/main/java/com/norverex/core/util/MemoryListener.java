package com.norverex.core.util;

/**
 * Told by {@link MemoryMonitor} when the device runs low on memory.
 */
public interface MemoryListener {
    void onLowMemoryMode();
}
