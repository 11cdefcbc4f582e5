// Stand-in for the AMap location client (it needs AMap's location service, which can't be had here): answers on the
// main thread, once per start (the one-shot option the app asks for), with the device's place that the launcher or a test
// gives in [AMapLocationClient.place], else with no fix.
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class AMapLocationClient(context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: AMapLocationListener? = null
    private var started = false

    private val answer = object : Runnable {
        override fun run() {
            if (!started) return
            started = false
            listener?.onLocationChanged(place ?: AMapLocation("lbs").apply { errorCode = AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP })
        }
    }

    fun setLocationOption(option: AMapLocationClientOption) {}

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun startLocation() {
        started = true
        handler.post(answer)
    }

    fun stopLocation() {
        started = false
        handler.removeCallbacks(answer)
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    companion object {
        /** The device's place (the launcher's -Dlocation.* options, or a test); null: the device gets no fix. */
        var place: AMapLocation? = null
    }
}
