/*
 * Plants a Timber debug tree only when the build enables logging, so otherwise log calls are
 * dropped, and registers the activity lifecycle callbacks.
 */
package com.brivono.palm.app

import android.app.Application
import com.brivono.palm.BuildConfig
import timber.log.Timber

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        if (BuildConfig.ENABLE_LOGGING) Timber.plant(Timber.DebugTree())
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksImpl())
    }
}
