/*
 * Shows a map with one marker at a position passed in as string extras, under a title and
 * subtitle. main runs ARouter injection to fill the four lateinit fields. initView then sets the
 * texts, and initMap sets up the map and places the marker. Each lifecycle override passes its
 * callback on to mMapView, so the map view follows the activity.
 */
package com.obtarel.library_common.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.library_common.R
import com.mcl.kotlin_mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.activity_map.*

@Route(path = "/map/activity")
class MapActivity : BaseActivity(R.layout.activity_map) {
    lateinit var title: String

    lateinit var subTitle: String

    lateinit var lng: String

    lateinit var lat: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMapView.onCreate(savedInstanceState)
    }

    override fun main() {
        // This must run before initView, which reads the injected fields.
        ARouter.getInstance().inject(this)
        initView()
    }

    private fun initView() {
        mBackButton.singleClick {
            onBackPressed()
        }
        mTitle.text = title
        mSubTitle.text = subTitle
        initMap()
    }

    private fun initMap() {
        val aMap: AMap = mMapView.map
        val myLocationStyle: MyLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(0)
        aMap.myLocationStyle = myLocationStyle
        // Zoom level 15 stays in place when mark later pans with changeLatLng, which moves only
        // the centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))

        val uiSettings = aMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        aMap.isMyLocationEnabled = true
        // This catches a NumberFormatException from a non-numeric lat or lng, and also a read of
        // an unset lat or lng. Either way a toast is shown and no marker is added.
        try {
            mark(aMap, LatLng(lat.toDouble(), lng.toDouble()))
        } catch (e: Exception) {
            e.printStackTrace()
            toast("错误的经纬度")
        }
    }

    private fun mark(aMap: AMap, latlng: LatLng) {
        //创建一个Marker,并将参数赋值给Marker
        aMap.addMarker(MarkerOptions().position(latlng))

        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng))//移动地图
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
