/*
 * Process-wide singleton holding the activities its callers add, in order, plus one current
 * activity that is set separately; adding an activity twice keeps both entries, and removeActivity
 * drops only the first match.
 */
package com.brivono.palm.app

import android.app.Activity

class AppManager private constructor() {
    companion object {
        val instance = AppManager()
    }

    val activityList = mutableListOf<Activity>()
    private var current: Activity? = null

    fun addActivity(activity: Activity) {
        activityList.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityList.remove(activity)
    }

    fun setCurrentActivity(activity: Activity?) {
        current = activity
    }

    fun getCurrentActivity(): Activity? = current
}
