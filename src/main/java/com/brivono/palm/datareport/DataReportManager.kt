/*
 * Reports app_foreground and app_background, sending with the latter the whole seconds since the
 * last onForeground on the elapsed-realtime clock.
 */
package com.brivono.palm.datareport

import android.os.SystemClock

class DataReportManager private constructor() {
    companion object {
        val instance = DataReportManager()
    }

    private var foregroundAt = 0L

    fun onForeground() {
        foregroundAt = SystemClock.elapsedRealtime()
        DataReportUtil.reportEvent("app_foreground", "app")
    }

    fun onBackground() {
        // Integer division truncates, so 65400 ms gives "65"; before any onForeground the start is
        // 0 and the time since boot is sent.
        val seconds = (SystemClock.elapsedRealtime() - foregroundAt) / 1000
        DataReportUtil.reportEvent("app_background", "app", seconds.toString())
    }
}
