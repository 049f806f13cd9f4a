/*
 * Tracks activity lifecycles across the whole app. Created activities go into AppManager's list
 * unless their intent opts out, and the resumed activity is recorded as the current one. A shared
 * count of started activities marks foreground and background changes, which drive reporting,
 * config loading, badge clearing and job scheduling. On the first start for a given intent, any
 * TitleBarView with id mTitleBar becomes the action bar. An "isInitToolbar" extra marks that setup
 * and is removed on destroy.
 */
package com.brivono.palm.app

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.brivono.palm.config.AppConfigUtil
import com.brivono.palm.datareport.DataReportManager
import com.brivono.palm.util.BadgeUtils
import com.brivono.palm.util.JobUtil
import com.brivono.palm.view.TitleBarView
import com.brivono.palm.R
import timber.log.Timber

class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks{
    companion object {
        /**
         * Every activity shares this counter, and it tracks how many are visible. Example: A
         * starts (1), B starts (2), A stops (1), so the app is still in the foreground.
         */
        private var startedActivityCount = 0//activity的声明周期中onStart与onStop成对出现，统计startedActivityCount用于判断app是不是在前台

        /**
         * 判断app是否在前台
         */
        fun isAppForeground(): Boolean {
            return startedActivityCount > 0
        }
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.i("$activity - onActivityCreated ")
        // An activity is added unless its intent carries is_not_add_activity_list=true. A null
        // intent or a missing extra means it is added.
        if (activity.intent == null || !(activity.intent?.getBooleanExtra("is_not_add_activity_list", false) ?: false)) {
            AppManager.instance.addActivity(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        Timber.i("$activity - onActivityDestroyed")
        AppManager.instance.removeActivity(activity)
        // Removes the toolbar marker so the check in onActivityStarted no longer treats this
        // intent as set up.
        activity.intent.removeExtra("isInitToolbar")
    }

    override fun onActivityPaused(activity: Activity) {
        Timber.i("$activity - onActivityPaused")
    }

    override fun onActivityResumed(activity: Activity) {
        Timber.i("$activity - onActivityResumed")
        AppManager.instance.setCurrentActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Timber.i("$activity - onActivitySaveInstanceState")
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
        if (startedActivityCount == 1) {
            Timber.i("进入前台")
            DataReportManager.instance.onForeground()
            AppConfigUtil.loadConfig()
            BadgeUtils.clearBadge(activity)

            JobUtil.scheduleJob(activity)

        }
        Timber.i("$activity - onActivityStarted")
        // The extra records that the toolbar was already set up for this intent, so later onStart
        // calls skip setup, for example when returning from another screen.
        if (activity.intent.getBooleanExtra("isInitToolbar", false)) return

        activity.intent.putExtra("isInitToolbar", true)
        val mTitleBar = activity.findViewById<TitleBarView>(R.id.mTitleBar)

        if (mTitleBar != null) {
            if (activity is AppCompatActivity)
                activity.setSupportActionBar(mTitleBar)
            else if (Build.VERSION.SDK_INT >= 21)
                activity.setActionBar(activity.findViewById<View>(R.id.mTitleBar) as android.widget.Toolbar)

            // The back-press handler is attached only when the title bar shows a navigation icon.
            if (mTitleBar.navigationIcon != null) {
                mTitleBar.setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        activity.onBackPressed()
                    }
                })
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Timber.i("$activity - onActivityStopped")
        // The current activity is cleared only if the stopping activity is still the current one,
        // so an activity resumed in the meantime keeps that slot.
        if (AppManager.instance.getCurrentActivity() == activity) {
            AppManager.instance.setCurrentActivity(null)
        }
        startedActivityCount--
        if (startedActivityCount <= 0) {
            DataReportManager.instance.onBackground()
            Timber.i("进入后台")
        }
    }

}
