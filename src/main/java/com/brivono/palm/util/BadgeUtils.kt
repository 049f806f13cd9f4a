package com.brivono.palm.util

import android.app.NotificationManager
import android.content.Context

object BadgeUtils {
    /** The launcher badge counts the app's notifications, so clearing them clears it. */
    fun clearBadge(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }
}
