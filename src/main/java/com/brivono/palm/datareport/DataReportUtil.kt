/*
 * Sends one event to data/report on an IO coroutine; the result is ignored and a failure is only
 * logged.
 */
package com.brivono.palm.datareport

import com.brivono.palm.api.background

object DataReportUtil {
    fun reportEvent(event: String, page: String, extra: String? = null) {
        background({ report(event, page, extra) })
    }
}
