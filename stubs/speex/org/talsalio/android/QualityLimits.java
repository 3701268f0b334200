package org.talsalio.android;

/**
 * Stand-in for the Speex JNI wrapper's quality bounds: Speex encoder quality runs from 0 to 10,
 * so the valid range is lowerBound inclusive to upperBound exclusive.
 */
final class QualityLimits {
    private QualityLimits() {}

    static final int lowerBound = 0;
    static final int upperBound = 11;
}
