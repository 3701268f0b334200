package com.rentavik.lib.component;

import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

/**
 * Wraps a factory so that it is initialized only once.
 */
class AdaptorFactoryWrapper implements IAdaptorFactory {
	private static final LoggerExt LOG = LoggerExt.getInstance();
	private static final String TAG = AdaptorFactoryWrapper.class
			.getSimpleName();
	private final IAdaptorFactory mFactory;
	private boolean mInitialized;

	AdaptorFactoryWrapper(IAdaptorFactory factory) {
		this.mFactory = factory;
	}

	@Override
	public IRentavikAdaptor createAdaptor(@SuppressWarnings("rawtypes") Map params) {
		return mFactory.createAdaptor(params);
	}

	/**
	 * Call this method to notify the factory instance that it will not be used
	 * any longer. Release any resources.
	 */
	@Override
	public void destroy() {
		// Does not clear the initialized flag, so initialize after destroy is not forwarded again.
		mFactory.destroy();
	}

	@Override
	public void initialize(@SuppressWarnings("rawtypes") Map params) {
		// Only the first call is forwarded, and the params of later calls are ignored.
		if (!mInitialized) {
			LOG.logDebug(TAG, "Initializing {0}", mFactory.toString());
			mFactory.initialize(params);
			// Set only after initialize returns, so a call that throws is retried next time.
			mInitialized = true;
		}
	}

}
