/*
 * Fetches the app config in the background and stores wx_app_id in KeyConfig only when the
 * response contains it.
 */
package com.brivono.palm.config

import com.brivono.palm.api.background

object AppConfigUtil {
    fun loadConfig() {
        background({ appConfig() }) { config -> config?.get("wx_app_id")?.let { KeyConfig.wxAppId = it } }
    }
}
