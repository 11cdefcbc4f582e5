/*
 * Checks push handling and the two map screens under Robolectric. The push test hands
 * JPushInterface a custom message and then a notification tap with the same id. It expects the
 * splash screen first, and then the live room the message names once the main screen opens. The
 * map test starts MapActivity with place extras and MapChooseActivity with a preset location. It
 * reads results from the map's markers and camera and from the static mOnSuccess callback.
 */
package com.obtarel.home

import android.content.Intent
import android.graphics.Bitmap
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapView
import com.amap.api.services.core.PoiItem
import com.obtarel.jingbao.Backend
import com.obtarel.jingbao.SplashActivity
import com.obtarel.jingbao.waitFor
import com.obtarel.library_common.R
import com.obtarel.library_common.activity.MapActivity
import com.obtarel.library_common.activity.MapChooseActivity
import com.obtarel.model_home.module.share.PushUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Push messages and their notification taps; the map and map-choose screens. */
@RunWith(RobolectricTestRunner::class)
class PushAndMapTest {
    @Before
    fun setUp() = Backend.up()

    @After
    fun tearDown() = Backend.down()

    @Test
    fun push_customMessageThenNotificationTap_opensTheAppAndTheLiveRoomItNames() {
        val app = RuntimeEnvironment.getApplication()
        JPushInterface.deliverCustomMessage(app, "m1", """{"id":"1","type":"liveRoom"}""")
        JPushInterface.deliverNotificationOpened(app, "m1")
        // The tap alone only reaches the splash screen; the live room starts after Kit.main, and
        // polling keeps the first intent found.
        assertEquals(SplashActivity::class.java.name, Kit.started()!!.component!!.className)
        Kit.main()
        var room: Intent? = null
        assertTrue(waitFor { room = room ?: Kit.started(); room != null })
        assertTrue(room!!.component!!.className.endsWith("SlidableLiveRoomActivity"))
        assertEquals("1", room!!.getStringExtra("id"))
        assertNull(PushUtil.message) // opened once
    }

    @Test
    fun map_showsTheMarkerAtThePlace_mapChoose_returnsTheChosenPlace() {
        // Latitude and longitude go in as strings, and 22.5 and 114.1 come back as the position of
        // the single marker and as the camera target.
        val intent = Intent().putExtra("title", "公园").putExtra("subTitle", "深圳").putExtra("lat", "22.5").putExtra("lng", "114.1")
        val map = Kit.start(MapActivity::class.java, intent).get()
        assertEquals("公园", map.findViewById<TextView>(R.id.mTitle).text.toString())
        val aMap = map.findViewById<MapView>(R.id.mMapView).map
        assertEquals(22.5 to 114.1, aMap.mapScreenMarkers.single().position!!.let { it.latitude to it.longitude })
        assertEquals(22.5, aMap.cameraPosition.target.latitude, 0.0)

        // Set before MapChooseActivity starts, so this is the place the chooser offers. The chosen
        // PoiItem carries the address as its title and latitude 22.6.
        AMapLocationClient.place = AMapLocation("test").apply { latitude = 22.6; longitude = 114.2; address = "深圳湾公园" }
        var chosen: PoiItem? = null
        MapChooseActivity.mOnSuccess = { poi: PoiItem, _: Bitmap -> chosen = poi }
        val choose = Kit.start(MapChooseActivity::class.java).get()
        Kit.text({ choose.window.decorView }, "发送").performClick()
        assertEquals("深圳湾公园", chosen!!.title)
        assertEquals(22.6, chosen!!.latLonPoint.latitude, 0.0)
        assertTrue(choose.isFinishing)
    }
}
