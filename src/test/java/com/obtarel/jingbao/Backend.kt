package com.obtarel.jingbao

import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.obtarel.livelibrary.im.AppIM
import com.obtarel.livelibrary.liveroom.LiveRoomSdk
import com.obtarel.server.Server
import com.tencent.imsdk.v2.IMCloud
import com.tencent.liteav.demo.liveroom.MLVBRoomService
import org.koin.core.context.stopKoin

/**
 * The host's part for the tests and the launcher: the replacement backend on a free loopback port,
 * with the app's hosts pointed at it, and the static state an Android process would lose between
 * starts dropped after each one.
 */
object Backend {
    fun up() {
        if (Server.port == 0) Server.start(0)
        Server.reset()
        System.setProperty("app.host", Server.baseUrl)
        System.setProperty("h5.host", Server.baseUrl)
    }

    /** What the H5 login page hands to the app's `userLogin`: the server's answer for [name]. */
    fun loginJson(name: String): String = Server.gson.toJson(Server.login(name))

    fun down() {
        LiveRoomSdk.destroySharedInstance()
        AppIM.mInstance = null
        IMCloud.reset()
        MLVBRoomService.reset()
        AMapLocationClient.place = null
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        stopKoin()
    }
}
