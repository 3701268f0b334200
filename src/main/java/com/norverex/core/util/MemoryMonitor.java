/*
 * Lazily created shared monitor that compares free heap against a fixed floor. When a garbage
 * collection still leaves too little, it tells each registered listener once to enter low-memory
 * mode. Listeners sit in a stack and are popped as they are notified, so a listener must register
 * again to hear of later shortages.
 */
package com.norverex.core.util;

import com.norverex.core.Log;

import java.util.Stack;

/**
 * 
 * @brief Helper class to keep track of the usage of memory within the SDK. 
 * Used primarily for caches or instance lists that can grow <br/>
 */

public class MemoryMonitor {
	
	private static final String TAG = "MemoryMonitor";
	
	private boolean bLimitedMemory = false;
	
	/**
	 * A byte count, since it is compared with Runtime.freeMemory(), so about 20 KB.
	 */
	private static final int MIN_FREE_MEMORY = 20480;
	
	private static MemoryMonitor mInstance;
	
	private boolean mDisabled = false;
	
	private Stack<MemoryListener> mMemoryListeners;
	
	public static final MemoryMonitor getInstance() {
		if (mInstance == null) {
			mInstance = new MemoryMonitor();
		}
		return mInstance;
	}
	
	public MemoryMonitor() {
		mMemoryListeners = new Stack<MemoryListener>();
	}
	
	public void deactivateMonitor() {
		mDisabled = true;
	}
	
	public void activateMonitor() {
		mDisabled = false;
	}
	
	public void addMemoryListener(MemoryListener listener) {
		mMemoryListeners.push(listener);
	}
	
	public void removeMemoryListener(MemoryListener listener) {
		mMemoryListeners.removeElement(listener);
	}
	
	public boolean isMemoryLimited() {
		return bLimitedMemory;
	}
	
	/**
	 * Returns true without measuring while deactivated. Otherwise gc() runs only when free memory
	 * is below the floor, and false comes back only if it is still below the floor afterwards.
	 */
	public boolean isAvailableMemory() {
		if (!mDisabled) {
			Runtime runtime = Runtime.getRuntime();
			long availableMemory = runtime.freeMemory();
			if (availableMemory < MIN_FREE_MEMORY) {
				runtime.gc();
				if (runtime.freeMemory() < MIN_FREE_MEMORY) {
					Log.w(TAG, "Device is low on memory - notifiying necessary listeners.");
					notifyListenersLimitedMemory();
					// Nothing in this class clears this flag, so isMemoryLimited stays true after
					// the first shortage.
					bLimitedMemory = true;
					return false;
				}
			}
		}
		return true;
	}
	
	private void notifyListenersLimitedMemory() {
		while (!mMemoryListeners.empty()) {
			mMemoryListeners.pop().onLowMemoryMode();
		}
	}
}
