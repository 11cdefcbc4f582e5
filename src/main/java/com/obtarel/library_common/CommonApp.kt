package com.obtarel.library_common

import com.obtarel.baselibrary.BaseApp

class CommonApp : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        // Called after super.onCreate() so base app setup runs first.
        initUMeng()
    }

    fun initUMeng() {
    }
}
