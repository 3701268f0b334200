/*
 * A single-method interface that returns an Int each time next is called.
 */
package com.norverex.android.android.widget.vm.waveform

fun interface WaveformIntProvider {
    fun next(): Int
}
