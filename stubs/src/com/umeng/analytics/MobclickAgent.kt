// Stand-in for Umeng's MobclickAgent (analytics, not rebuilt): records nothing.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    @JvmStatic
    fun onResume(context: Context?) {
    }

    @JvmStatic
    fun onPause(context: Context?) {
    }
}
