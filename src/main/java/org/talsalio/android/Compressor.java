/*
 * Wraps a native audio compressor behind an integer handle, where zero means no native object.
 * Every handle use happens under one lock, so release cannot close the handle while compress or
 * getFrameSize is using it; finalize releases as a fallback.
 */
package org.talsalio.android;

public class Compressor {
	private int handle = 0;
	private Object lock = new Object();

	private Compressor() {
		NativeLoader.load();
	}

	/**
	 * Accepts quality from lowerBound inclusive up to upperBound exclusive; a zero handle from
	 * native creation is reported as an initializer error.
	 */
	public static Compressor create(int quality) {
		if (quality >= QualityLimits.upperBound ||
				quality < QualityLimits.lowerBound) {
			throw new IllegalArgumentException();
		}

		Compressor compressor = new Compressor();
		int h = compressor.speex_compressor_create(quality);
		if (h == 0) {
			throw new ExceptionInInitializerError();
		}
		compressor.handle = h;

		return compressor;
	}

	public void release() {
		synchronized(lock) {
			if (handle != 0) {
				speex_compressor_close(handle);
				handle = 0;
			}
		}
	}

	/**
	 * Returns -1 for a null buffer or after release, otherwise whatever the native call returns.
	 */
	public int compress(byte[] inBuffer, int size, byte[] outBuffer) {
		if (inBuffer == null || outBuffer == null) {
			return -1;
		}

		int ret = -1;
		synchronized(lock) {
			if (handle != 0) {
				ret = speex_compressor_compress(handle, inBuffer, size, outBuffer);
			}
		}

		return ret;
	}

	public int getFrameSize() {
		int ret = 0;
		synchronized(lock) {
			if (handle != 0) {
				ret = speex_getFrameByteSize(handle);
			}
		}

		return ret;
	}

	private native int speex_compressor_create(int quality);

	private native void speex_compressor_close(int compressor);

	private native int speex_compressor_compress(int compressor, byte[] in, int size, byte[] out);

	private native int speex_getFrameByteSize(int compressor);

	@Override
	public void finalize() throws Throwable {
		release();
		super.finalize();
	}
}
