/*
 * Read-only view over the bytes of a shared backing array from mStart up to, but not including,
 * mEnd. It offers bounds-checked single-byte reads, UTF-8 decoding and copies of the range.
 */
package com.norverex.core.util;

public class ByteBufferArray {
	
	private final byte[] mByteData;
	private final int mStart;
	private final int mEnd;

	public ByteBufferArray(byte[] byteData) {
		mByteData = byteData;
		mStart = 0;
		mEnd = mByteData.length;
	}
	
	/**
	 * Bounds are not checked here; a bad range shows up later as an exception from at or the copy
	 * methods, or as a null from toString.
	 */
	public ByteBufferArray(byte[] byteData, int start, int end) {
		mByteData = byteData;
		mStart = start;
		mEnd = end;
	}
	
	public int size() {
		return mEnd - mStart;
	}

	/**
	 * position is relative to mStart. The first check keeps the read inside the backing array and
	 * the second keeps it below size(); with mStart 2 and mEnd 6, position 3 reads index 5 and
	 * position 4 throws.
	 */
	public byte at(int position) {
		if (mStart + position < 0 || mStart + position >= mByteData.length) {
			throw new ArrayIndexOutOfBoundsException("Out of data scope - Data position: " + (mStart + position) + ", Byte array size: " + mByteData.length + "(Start: " + mStart + ", Position: " + position + ")");
		}
		if (position >= (size())) {
			throw new ArrayIndexOutOfBoundsException("Out of buffer scope - Start: " + mStart + ", Position: " + position + ", Buffer size: " + size() + ", Byte array size: " + mByteData.length);
		}
		return mByteData[mStart + position];
	}

	@Override
	public String toString() {
		String s = null;
		try {
			s = new String(mByteData, mStart, (mEnd - mStart),"UTF-8");
		} catch (Exception e) {
			// TODO: Log this.
		}
		return s;
	}

	public byte[] toByteArray() {
		final byte[] newArray = new byte[size()];
		System.arraycopy(mByteData, mStart, newArray, 0, size());
		return newArray;
	}
	
	/**
	 * start and end are relative to mStart and are checked only against the backing array, by
	 * System.arraycopy, not against mEnd.
	 */
	public byte[] toByteArray(final int start, final int end) {
		final int length = end - start;
		final byte[] newArray = new byte[length];
		System.arraycopy(mByteData, mStart + start, newArray, 0, length);
		return newArray;
	}
	
	/**
	 * Returns the backing array itself, so writes to it show through this view.
	 */
	public byte[] getOriginalBytes() {
		return mByteData;
	}
	
	public int getOffset() {
		return mStart;
	}
}
