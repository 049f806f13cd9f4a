/*
 * Schedules a periodic job under a fixed id; each run posts RefreshMessageEvent(0) on EventBus so
 * subscribed screens can reload. Scheduling again with the same id replaces the pending job
 * instead of adding a second one.
 */
package com.brivono.palm.util

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.brivono.palm.event.RefreshMessageEvent
import org.greenrobot.eventbus.EventBus

object JobUtil {
    const val REFRESH_JOB_ID = 1

    fun scheduleJob(context: Context) {
        // 15 minutes is the shortest period JobScheduler accepts; shorter periods are raised to
        // it.
        val job = JobInfo.Builder(REFRESH_JOB_ID, ComponentName(context, RefreshJobService::class.java))
            .setPeriodic(15 * 60 * 1000L)
            .build()
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
    }
}

/** Tells the open screens to reload. */
class RefreshJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        EventBus.getDefault().post(RefreshMessageEvent(0))
        // false reports that no work continues after this method, so the job finishes as soon as
        // the event is posted.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean = false
}
