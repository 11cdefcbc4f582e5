package com.obtarel.library_common

import com.obtarel.livelibrary.liveKoin
import com.obtarel.baselibrary.BaseApp
import com.obtarel.mainlibrary.mainKoin
import com.obtarel.model_home.homeKoin
import com.obtarel.model_login.loginKoin
import org.koin.core.module.Module

open class CommonApp : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        // Called after super.onCreate() so base app setup runs first.
        initUMeng()
    }

    fun initUMeng() {
    }

    /**
     * The app's Koin modules, loaded by BaseApp.onCreate: mainKoin (mainlibrary), loginKoin, homeKoin and
     * liveKoin. Add each here once its file is in the build.
     */
    override fun koinModules(): List<Module> = listOf(mainKoin, loginKoin, homeKoin, liveKoin)
}
