/*
 * Click helpers for views; singleClick ignores repeated taps.
 */
package com.brivono.palm.util

import android.os.SystemClock
import android.view.View

const val CLICK_INTERVAL = 500L

fun <T : View> T.singleClick(block: (T) -> Unit) {
    // Starting one interval in the past lets the first click through; each view keeps its own
    // time, so taps at 0, 300 and 600 ms run the block at 0 and 600 only.
    var last = -CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= CLICK_INTERVAL) {
            last = now
            block(this)
        }
    }
}

fun <T : View> T.onClick(block: (T) -> Unit) = setOnClickListener { block(this) }
