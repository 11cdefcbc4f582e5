/*
 * Builds the JSON envelope for a stream-mixing request that composites a main stream and a PK
 * stream into one output. createPKRequestParam lists three inputs in layer order: the main stream
 * as the bottom layer at fixed size and offset, the same main stream again at half width on the
 * left, and the PK stream at half width on top. The list is wrapped in parameters naming the mix
 * interface, with the session and output ids taken from the mMainStreamId property. That block is
 * then wrapped in an outer object carrying a seconds timestamp and eventId. Any failure while
 * building returns null instead of a request.
 */
package com.obtarel.library_common.module.live

import java.util.Vector
import org.json.JSONArray
import org.json.JSONObject

class StreamMixRequestParamsCreater constructor(
    var mMainStreamId:String?,
    var mPKStreamId:String,
    val mSubStreamIds:Vector<String>,
    var mMainStreamWidth:Int = 540,
    var mMainStreamHeight:Int = 960
) {

    /**
     * These typed overloads forward to JSONObject.put. The Double overload makes org.json throw
     * for NaN or infinite values, which the catch below turns into a null result.
     */
    private fun set(jsonObject: JSONObject, key:String, value:Int) {
        jsonObject.put(key,value)
    }

    private fun set(jsonObject: JSONObject, key:String, value:String) {
        jsonObject.put(key,value)
    }

    private fun set(jsonObject: JSONObject, key:String, value:Double) {
        jsonObject.put(key,value)
    }

    private fun set(jsonObject: JSONObject, key:String, value:JSONObject) {
        jsonObject.put(key,value)
    }

    /**
     * 生成新的PK流发布请求，做多路合流
     */
    private fun createPKRequestParam(mainStreamId:String, pkStreamId:String) :JSONObject? {
        // Callers must handle null, since any exception during building is printed and swallowed.
        return try {
            val jsonArrayMixStreamList = JSONArray()

            // Bottom layer: the main stream at image_width 562.5 and image_height 500, offset by
            // location_y 216.
            val jsonObjectLiveStreamConfig = JSONObject()
            set(jsonObjectLiveStreamConfig, "input_stream_id", mainStreamId)
            val jsonObjectInputLayoutParam = JSONObject()
            set(jsonObjectInputLayoutParam,"image_layer", 1) // 主流画面在底层
            set(jsonObjectInputLayoutParam,"input_type", 3)
            set(jsonObjectInputLayoutParam,"image_width", 562.5)
            set(jsonObjectInputLayoutParam,"image_height", 500)
            set(jsonObjectInputLayoutParam,"location_y", 216)
            set(jsonObjectLiveStreamConfig,"layout_params", jsonObjectInputLayoutParam)
            jsonArrayMixStreamList.put(jsonObjectLiveStreamConfig)

            // The main stream is listed a second time, as layer 2 with image_width 0.5 at
            // location_x 0.
            val jsonObjectLiveStreamPIPConfig = JSONObject()
            set(jsonObjectLiveStreamPIPConfig, "input_stream_id", mainStreamId)
            val jsonObjectInputLayoutPIPParam = JSONObject()
            set(jsonObjectInputLayoutPIPParam,"image_layer", 2)
            set(jsonObjectInputLayoutPIPParam,"image_width", 0.5)
            set(jsonObjectInputLayoutPIPParam,"location_x", 0)
            set(jsonObjectLiveStreamPIPConfig,"layout_params", jsonObjectInputLayoutPIPParam)
            jsonArrayMixStreamList.put(jsonObjectLiveStreamPIPConfig)

            // The PK stream goes on top at layer 3 with image_width 0.5. Its location_x of 0.5
            // equals the width of the layer-2 entry.
            val jsonObjectLiveStreamConfig0 = JSONObject()
            set(jsonObjectLiveStreamConfig0, "input_stream_id", pkStreamId)
            val jsonObjectInputLayoutParam0 = JSONObject()
            set(jsonObjectInputLayoutParam0,"image_layer", 3)
            set(jsonObjectInputLayoutParam0,"image_width", 0.5)
            set(jsonObjectInputLayoutParam0,"location_x", 0.5)
            set(jsonObjectLiveStreamConfig0,"layout_params", jsonObjectInputLayoutParam0)
            jsonArrayMixStreamList.put(jsonObjectLiveStreamConfig0)



            val jsonObjectParams = JSONObject()

            jsonObjectParams.put("app_id", "")
            jsonObjectParams.put("interface", "mix_streamv2.start_mix_stream_advanced") // 创建一个混流请求
            // Both ids read the mMainStreamId property, not the mainStreamId parameter. org.json
            // drops a key whose value is null, so a null property leaves both keys out of the
            // request.
            jsonObjectParams.put("mix_stream_session_id", mMainStreamId) // 自定义混流id
            jsonObjectParams.put("output_stream_id", mMainStreamId) // 输出流id
            jsonObjectParams.put("input_stream_list", jsonArrayMixStreamList)
            val jsonObjectInterface = JSONObject()
            jsonObjectInterface.put("interfaceName", "Mix_StreamV2")
            jsonObjectInterface.put("para", jsonObjectParams)
            val jsonObjectJson = JSONObject()
            // Values are seconds since epoch; for example, 12345678 ms gives 12345. eventId reads
            // the clock again, so the two values can differ if a second boundary passes between
            // the reads.
            jsonObjectJson.put("timestamp", System.currentTimeMillis() / 1000)
            jsonObjectJson.put("eventId", System.currentTimeMillis() / 1000)
            jsonObjectJson.put("interface", jsonObjectInterface)
            jsonObjectJson
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        const val TAG: String = "LiveRoom"
    }
}
