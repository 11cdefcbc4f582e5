package com.obtarel.library_common.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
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
 * 选择位置: the map around the device's location with the places to choose (the current
 * location); "确定" hands the chosen place and a picture of the map to mOnSuccess and closes.
 */
@Route(path = "/mapChoose/activity")
class MapChooseActivity : BaseActivity(R.layout.activity_map_choose) {

    companion object {
        /** Set by the caller before opening; gets the chosen place and the map's picture. */
        var mOnSuccess: ((PoiItem, Bitmap) -> Unit)? = null
    }

    private var mChosen: PoiItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMapView.onCreate(savedInstanceState)
    }

    override fun main() {
        mBackButton.singleClick { onBackPressed() }
        mSureButton.singleClick {
            val poi = mChosen
            if (poi == null) {
                toast("请选择位置")
            } else {
                mOnSuccess?.invoke(poi, snapshot())
                finish()
            }
        }
        mMapView.map.moveCamera(CameraUpdateFactory.zoomTo(16f))
        GDMapLacationUtil.getCurrentLocation({ toast("定位失败") }) { addPlace(it) }
    }

    /** One row per place; a tap chooses it and moves the map there. */
    private fun addPlace(location: AMapLocation) {
        val title = location.address.takeUnless { it.isNullOrEmpty() } ?: "当前位置"
        val poi = PoiItem("", LatLonPoint(location.latitude, location.longitude), title, location.city + location.address)
        val row = TextView(this).apply {
            text = title
            setPadding(30, 24, 30, 24)
            singleClick { choose(poi) }
        }
        mPoiList.addView(row, LinearLayout.LayoutParams(-1, -2))
        choose(poi)
    }

    private fun choose(poi: PoiItem) {
        mChosen = poi
        val latLng = LatLng(poi.latLonPoint.latitude, poi.latLonPoint.longitude)
        mMapView.map.addMarker(MarkerOptions().position(latLng))
        mMapView.map.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
        mChosenText.text = poi.title
    }

    /** What the map view shows, as a picture. */
    private fun snapshot(): Bitmap {
        val bitmap = Bitmap.createBitmap(mMapView.width.coerceAtLeast(1), mMapView.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        mMapView.draw(Canvas(bitmap))
        return bitmap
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

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }
}
