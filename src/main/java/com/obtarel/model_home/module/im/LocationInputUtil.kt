/*
 * Sends, recognizes, shows and opens location messages in a Tencent IM chat. To send one,
 * inputLocation sets a callback on MapChooseActivity and then opens the map picker. When the
 * picker returns a POI and a map snapshot, the snapshot is saved locally and uploaded through
 * HomeViewModel. The returned URL then goes into a LocationCustomMessage, which is sent as the
 * JSON payload of a custom IM message. Received custom elements are parsed back from that JSON to
 * get display text, to draw them with LocationMessageViewHolder, or to open the map screen.
 */
package com.obtarel.model_home.module.im

import android.content.Context
import android.graphics.Bitmap
import com.amap.api.services.core.PoiItem
import com.obtarel.baselibrary.Config
import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.savePicToLocal
import com.obtarel.library_common.activity.MapChooseActivity
import com.obtarel.livelibrary.bean.LocationCustomMessage
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.recyclerview.viewholder.LocationMessageViewHolder
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import java.io.File
import org.json.JSONException
import org.json.JSONObject

object LocationInputUtil {

    private val gson by lazy { Gson() }

    /**
     * Returns true only when the payload's "businessID" equals "app:location"; malformed JSON or a
     * missing key throws JSONException, which is turned into false.
     */
    fun isLocation(message: V2TIMMessage): Boolean {
        return try {
            JSONObject(String(message.customElem.data)).getString("businessID") == "app:location"
        } catch (e: JSONException) {
            false
        }
    }

    fun isLocation(messageInfo: MessageInfo) = isLocation(messageInfo.timMessage)

    /**
     * Gives the POI name, or an empty string when the payload does not parse or the name is null.
     */
    fun displayMessage(message: V2TIMMessage): String {
        getLocationMessage(message)?.let {
            return it.POIname.orEmpty()
        }
        return ""
    }

    fun inputLocation(chatView: ChatLayout, viewModel: HomeViewModel) {
        // The callback is set before navigating, so the picker has a handler when it reports a
        // selection; each call replaces the previous one.
        MapChooseActivity.mOnSuccess = { poi: PoiItem, baseLocationMap: Bitmap ->
            baseLocationMap.savePicToLocal(Config.CACHE_IMAGE + File.separator + "map.png") {
                viewModel.uploadImg(it, { imgUrl ->
                    if (imgUrl != null) {
                        val info = buildLocationMessage(poi, imgUrl)
                        chatView.sendMessage(info, false)
                    }
                }, {})
            }
        }
        buildRouter("/mapChoose/activity").navigation()
    }

    fun handleLocationMessage(context: Context, parent: ICustomMessageViewGroup, info: MessageInfo) {
        val locationMessageViewHolder = LocationMessageViewHolder(context)
        locationMessageViewHolder.onDraw(parent, info)
    }

    fun buildLocationMessage(poi: PoiItem, imagePath: String): MessageInfo {
        val message = LocationCustomMessage(
            POIname = poi.title,
            address = poi.snippet,
            thumUrl = imagePath,
            lat = poi.latLonPoint.latitude.toString(),
            lng = poi.latLonPoint.longitude.toString(),
        )
        val info = MessageInfo()

        // The Gson JSON bytes become the custom element's data, which isLocation and
        // getLocationMessage read back later.
        val timMessage = V2TIMManager.getMessageManager().createCustomMessage(gson.toJson(message).toByteArray())
        info.extra = "[自定义-位置]"
        // Time is in seconds, so 1700000000123 ms becomes 1700000000.
        info.msgTime = System.currentTimeMillis() / 1000
        info.isSelf = true //自己发送
        info.timMessage = timMessage
        info.fromUser = V2TIMManager.getInstance().loginUser
        info.msgType = MessageInfo.MSG_TYPE_CUSTOM
        return info
    }

    fun getLocationMessage(message: V2TIMMessage): LocationCustomMessage? {
        // Only custom elements are parsed. Any valid JSON object parses, with absent fields left
        // null, so this does not check businessID itself.
        return when (message.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                try {
                    gson.fromJson(String(message.customElem.data), LocationCustomMessage::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            else -> {
                null
            }
        }
    }

    fun getLocationMessage(info: MessageInfo) = getLocationMessage(info.timMessage)

    /**
     * Passes the four message strings as extras to the map screen route.
     */
    fun gotoMap(location: LocationCustomMessage) {
        buildRouter("/map/activity")
            .withString("title", location.POIname)
            .withString("subTitle", location.address)
            .withString("lat", location.lat)
            .withString("lng", location.lng)
            .navigation()
    }

}
