/*
 * Shows an AMap map view, asks once for the device location, then marks it, centres the camera at
 * zoom 15 and keeps it as a PoiItem. The send button draws the map view into a bitmap and hands
 * both to the static mOnSuccess callback, which is cleared after one use, and then closes the
 * screen. The map view's lifecycle calls are forwarded from the activity's own.
 */
package com.obtarel.library_common.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.library_common.R
import com.obtarel.maplibrary.util.GDMapLacationUtil
import com.mcl.kotlin_mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.activity_map_choose.*

/**
 * Picks the place where the device is and hands it, with a snapshot of the map there, to mOnSuccess.
 */
@Route(path = "/mapChoose/activity")
class MapChooseActivity : BaseActivity(R.layout.activity_map_choose) {
    companion object {
        /**
         * The caller sets this before opening the screen. Because it is static, send clears it, so
         * a single choice calls it at most once.
         */
        var mOnSuccess: ((PoiItem, Bitmap) -> Unit)? = null
    }

    private var mPoi: PoiItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMapView.onCreate(savedInstanceState)
    }

    override fun main() {
        mBackButton.singleClick { onBackPressed() }
        mSendButton.singleClick { send() }
        GDMapLacationUtil.getCurrentLocation({ toast("定位失败") }) { choose(it) }
    }

    private fun choose(location: AMapLocation) {
        // The title falls back from POI name to address to city and skips empty strings. For
        // example, an empty poiName with address "X" gives "X".
        val title = location.poiName?.takeIf { it.isNotEmpty() } ?: location.address?.takeIf { it.isNotEmpty() } ?: location.city.orEmpty()
        mPoi = PoiItem("", LatLonPoint(location.latitude, location.longitude), title, location.address.orEmpty())
        mTitle.text = title
        mSubTitle.text = location.address
        val latLng = LatLng(location.latitude, location.longitude)
        mMapView.map.addMarker(MarkerOptions().position(latLng))
        mMapView.map.moveCamera(CameraUpdateFactory.zoomTo(15f))
        mMapView.map.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
    }

    private fun send() {
        // Until the location arrives, mPoi is null and tapping send only shows a toast.
        val poi = mPoi ?: return toast("正在定位")
        // coerceAtLeast(1) keeps createBitmap from getting a zero size, which it rejects, before
        // the view has been laid out.
        val snapshot = Bitmap.createBitmap(mMapView.width.coerceAtLeast(1), mMapView.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        mMapView.draw(Canvas(snapshot))
        mOnSuccess?.invoke(poi, snapshot)
        mOnSuccess = null
        finish()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }
}
