/*
 * Tracks activities through lifecycle callbacks: each created activity joins a list kept in the
 * companion, shared by every instance, and leaves it when destroyed. The last resumed activity
 * stays in currentVisibleActivity through pause and stop, and is cleared only when that same
 * activity is destroyed.
 */
package com.lantetia.remind.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 记录存活的 Activity 与当前可见的 Activity，finishAll() 关闭全部
 */
class AQActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    var currentVisibleActivity: Activity? = null

    companion object {
        private val activities = mutableListOf<Activity>()

        fun finishAll() {
            // Loops over a copy so the list can change while activities finish.
            activities.toList().forEach { it.finish() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentVisibleActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        if (currentVisibleActivity == activity) currentVisibleActivity = null
    }
}
