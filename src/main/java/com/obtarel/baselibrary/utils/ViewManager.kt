package com.obtarel.baselibrary.utils

import android.app.Activity
import android.content.Context

/**
 * The stack of open activities (BaseActivity adds and removes each).
 */
class ViewManager private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun finishAllActivity() {
        // A copy, since finishing an activity removes it from the list in its onDestroy.
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    /**
     * Leaves the app by closing every activity.
     */
    fun exitApp(context: Context) {
        finishAllActivity()
    }

    companion object {
        private val instance = ViewManager()

        fun getInstance(): ViewManager = instance
    }
}
