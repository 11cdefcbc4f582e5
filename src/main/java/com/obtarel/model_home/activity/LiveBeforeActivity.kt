/*
 * Prepares a live broadcast before it starts by showing a camera preview with a beauty panel and
 * collecting a title, cover, channel, room type and location. The location callback fills three
 * LiveData holders that checkStartLive reads later. Channel and room type come back from dialogs
 * into fields, and the cover URL comes back from an upload. When the view model reports the room
 * as created, startLive hands the room, beauty settings and camera facing to the push screen and
 * releases the recorder. Each checked submission is also stored in SPUtils, so the test button can
 * send it again.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.obtarel.baselibrary.ext.buildRouter
import com.obtarel.baselibrary.ext.loader
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.SPUtils
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.maplibrary.util.GDMapLacationUtil
import com.obtarel.model_home.R
import com.obtarel.model_home.dialog.LiveChannelDialog
import com.obtarel.model_home.dialog.LiveRoomTypeDialog
import com.obtarel.model_home.dialog.LiveRoomTypeInputDialog
import com.obtarel.model_home.http.ChannelBean
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.http.RoomTypeBean
import com.obtarel.model_home.module.im.KeywordUtil
import com.google.gson.Gson
import com.luck.picture.lib.config.PictureMimeType
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.liteav.demo.beauty.model.BeautyInfo
import com.tencent.liteav.demo.beauty.model.ItemInfo
import com.tencent.liteav.demo.beauty.model.TabInfo
import com.tencent.liteav.demo.beauty.view.BeautyPanel
import com.tencent.ugc.TXRecordCommon
import com.tencent.ugc.TXUGCRecord
import com.obtarel.baselibrary.utils.image.ImageSelectDialog

import kotlinx.android.synthetic.main.activity_live_before.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 直播开播设置界面
 */
@Route(path = "/liveBefore/activity")
class LiveBeforeActivity : BaseActivity(R.layout.activity_live_before) {
    companion object {
        const val LIVE_BEAUTY_DATA = "live_beauty_data.json"
    }

    private val mViewModel: HomeViewModel by viewModel()
    private var imgUrl: String? = null
    private var channel: ChannelBean? = null
    private var roomType: RoomTypeBean? = null
    private var isSwitch = true
    /**
     * Created lazily on first use; the same recorder drives the preview, camera switching and the
     * beauty panel's manager.
     */
    private val cameraRecord: TXUGCRecord by lazy {
        TXUGCRecord.getInstance(this)
    }

    //美颜控件
    private lateinit var beautyInfo: BeautyInfo
    /**
     * Holds the last beauty slider change, or null if the user never moved one, in which case
     * startLive sends an empty string instead of JSON.
     */
    private var mBeautyConfig: BeautyConfig? = null
    /**
     * These start as null and stay null until the location callback fires, and checkStartLive
     * refuses to start while location is null.
     */
    private var location = MutableLiveData<String?>(null)
    private var longitude = MutableLiveData<String?>(null)
    private var latitude = MutableLiveData<String?>(null)
    /**
     * Preview settings built in main and passed to the preview on every onResume; isFront follows
     * isSwitch.
     */
    private var param: TXRecordCommon.TXUGCSimpleConfig? = null

    override fun main() {
        param = TXRecordCommon.TXUGCSimpleConfig()
        param?.isFront = isSwitch
        param?.touchFocus = false
        // The switch listener is attached only inside this callback, so the switch does nothing
        // here before a location arrives. The coordinates are written once and kept even when the
        // switch hides the area.
        GDMapLacationUtil.getCurrentLocation {
            this.location.value = it.province + it.city
            this.longitude.value = it.longitude.toString()
            this.latitude.value = it.latitude.toString()
            mLiveBeforeAddress.setText(it.province + it.city)
            // Checked means hidden: the area becomes an empty string rather than null, so starting
            // is still allowed without a shown location.
            mLiveBeforeAddressSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mLiveBeforeAddress.setText("")
                    this.location.value = ""
                    mLiveBeforeAddressSwitch.setText("定位已关闭")
                } else {
                    this.location.value = it.province + it.city
                    mLiveBeforeAddress.setText(it.province + it.city)
                    mLiveBeforeAddressSwitch.setText("关闭定位")
                }
            }
        }
        initData()
        initClick()
        initBeauty()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Answers the addLiveRoom calls from checkStartLive and testLoad, closes the loading both
        // of them opened, and on success goes straight to startLive.
        mViewModel.uiAddLiveRoom.observe(this, Observer {
            dissLoading()
            it.isSuccess()?.let {
                startLive(it)
            }
            it.isError()?.let {
                toast(it)
            }
        })
        // Each tap on the channel button fetches the list again; the dialog gets the current
        // channel, and its pick goes to chooseChannel.
        mViewModel.uiLiveType.observe(this, Observer {
            it.isSuccess()?.let {
                if (it.isEmpty()) toast("频道列表为空")
                else {
                    LiveChannelDialog(channel, it) {
                        chooseChannel(it)
                    }.show(supportFragmentManager)
                }
            }
            it.isError()?.let {
                toast("获取频道失败！错误：$it")
            }
        })
    }

    private fun initClick() {
        //退出直播
        mLiveBeforeClose.singleClick { onBackPressed() }
        //切换摄像头
        mLiveBeforeSwitch.singleClick {
            isSwitch = !isSwitch
            // onResume restarts the preview from param, so it keeps the chosen facing.
            param?.isFront = isSwitch
            cameraRecord.switchCamera(isSwitch)
        }
        //选择频道
        mLiveBeforeChannel.singleClick {
            mViewModel.getLiveType()
        }
        //选择房间
        mLiveBeforeRoomType.singleClick {
            // The dialog gets the current room type and reports the pick to checkRoomType, which
            // may ask for more input before accepting it.
            LiveRoomTypeDialog(roomType) {
                checkRoomType(it)
            }.show(supportFragmentManager)
        }
        //上传封面
        mLiveBeforeCover.singleClick {
            ImageSelectDialog.Builder()
                .setSingle(true)
                .setChooseType(PictureMimeType.ofImage())
                .setOnSelectCallBackListener(object : ImageSelectDialog.OnSelectCallBackListener {
                    override fun selectCallBack(list: MutableList<String>) {
                        // Single selection is set, so only the first path is uploaded.
                        uploadImg(list[0])
                    }
                })
                .build().show(supportFragmentManager)
        }
        //美颜
        mLiveBeforeBeauty.singleClick {
            // This only shows the panel; the listener set in initBeauty records the changes.
            mLiveBeforeBeautyCover.visibility = View.VISIBLE
        }
        //开启直播
        mLiveBeforeStart.singleClick ( 2000 ){
            checkStartLive()
        }
        mTestButton.singleClick ( 2000 ){
            // Sends again the parameters that testSave stored from the last checked start, without
            // running any of the checks.
            testLoad()
        }
    }

    private fun initBeauty() {
        // beautyInfo is lateinit and must be set here before startLive serializes it.
        beautyInfo = mLiveBeforeBeautyCover.getBeautyInfo()
        // Binding the recorder's beauty manager makes panel changes apply to the preview.
        mLiveBeforeBeautyCover.setBeautyManager(cameraRecord.getBeautyManager())
        mLiveBeforeBeautyCover.setOnBeautyListener(object : BeautyPanel.OnBeautyListener {
            override fun onLevelChanged(tabInfo: TabInfo, tabPosition: Int, itemInfo: ItemInfo, itemPosition: Int, beautyLevel: Int): Boolean {
                // Only the latest change is kept, so the push screen gets a single tab, item and
                // level.
                mBeautyConfig = BeautyConfig(
                    tabInfo,
                    tabPosition,
                    itemInfo,
                    itemPosition,
                    beautyLevel
                )
                return super.onLevelChanged(tabInfo, tabPosition, itemInfo, itemPosition, beautyLevel)
            }

            override fun onClose(): Boolean {
                return false
            }
        })
    }

    /**
     * 选择频道
     */
    internal fun chooseChannel(channel: ChannelBean) {
        this.channel = channel
        mLiveBeforeChannel.text = channel.name
    }

    /**
     * 选择房间类型
     */
    @SuppressLint("SetTextI18n")
    internal fun checkRoomType(roomTypeBean: RoomTypeBean) {
        // Types 2, 3 and 4 need a password, a pay amount and a time. When that value is missing,
        // the input dialog collects it and then calls chooseRoomType. For example, id 3 with
        // payNum null opens the dialog, while id 3 with payNum 50, or id 1, is chosen at once.
        when {
            2 == roomTypeBean.id && null == roomTypeBean.password -> {
                LiveRoomTypeInputDialog(roomTypeBean) { chooseRoomType(it) }.show(supportFragmentManager)
            }
            3 == roomTypeBean.id && null == roomTypeBean.payNum -> {
                LiveRoomTypeInputDialog(roomTypeBean) { chooseRoomType(it) }.show(supportFragmentManager)
            }

            4 == roomTypeBean.id && null == roomTypeBean.time -> {
                LiveRoomTypeInputDialog(roomTypeBean) { chooseRoomType(it) }.show(supportFragmentManager)
            }
            else -> chooseRoomType(roomTypeBean)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun chooseRoomType(roomType: RoomTypeBean) {
        this.roomType = roomType
        mLiveBeforeRoomType.text = roomType.name
    }

    /**
     * 上传封面
     */
    internal fun uploadImg(path: String) {
        // Both callbacks close the loading; imgUrl keeps its previous value when the server
        // returns null or the upload fails.
        showLoading()
        mViewModel.uploadImg(path, onSuccess = {
            if (null != it) {
                imgUrl = it
                imgUrl!!.loader(mLiveBeforeCover)
            } else toast("服务器返回了空的图片地址")
            dissLoading()
        }, onError = {
            toast("封面上传失败！错误：$it")
            dissLoading()
        })
    }

    /**
     * 检测 => 开启直播
     */
    private fun checkStartLive() {
        // Local copies let Kotlin smart-cast channel and roomType to non-null after the checks
        // below, which it cannot do for mutable properties.
        val roomType = roomType
        val channel = channel
        val location = location
        val longitude = longitude
        val latitude = latitude
        val title = mLiveBeforeTitle.text.toString()
        // The checks run in order and stop at the first failure with a toast; KeywordUtil decides
        // whether the title is rejected.
        if (0 == title.length) {
            toast("请输入标题")
            return
        } else if (KeywordUtil.isInvalid(title)) {
            toast("标题非法")
            return
        }
        if (null == imgUrl || 0 == imgUrl!!.length) {
            toast("请上传封面")
            return
        }
        if (null == channel) {
            toast("请选择频道")
            return
        }
        if (null == roomType) {
            toast("请选择房间类型")
            return
        }
        // 定位回调未返回时经纬度为空，无法开播
        if (null == location.value) {
            toast("获取定位失败！请重新获取定位")
            return
        }
        showLoading()
        val channelId = channel.id.toString()
        val typeId = roomType.id
        val password = roomType.password
        var masonry: Int?
        if (4 == roomType.id) masonry = roomType.time else masonry = roomType.payNum
        val goods = if (mLiveBeforeOpenCart.isChecked) 1 else 0
        // The area is the shown location; an empty string when the location switch hides it.
        var area: String? = location.value
        var longitudeStr = longitude.value
        var latitudeStr = latitude.value
        // testSave runs before the request, so the stored values persist even if the server call
        // fails.
        if (area != null && longitudeStr != null && latitudeStr != null) {
            testSave(
                name = title,
                img = imgUrl!!,
                channelId = channelId,
                roomTypeId = typeId,
                password = password,
                masonry = masonry,
                area = area,
                goods = goods,
                longitude = longitudeStr,
                latitude = latitudeStr
            )
        }
        // When area or coordinates are null, no request is sent.
        if (area == null || longitudeStr == null || latitudeStr == null) {
            dissLoading()
            return
        }
        mViewModel.addLiveRoom(
            name = title,
            img = imgUrl!!,
            channelId = channelId,
            roomType = typeId,
            password = password,
            masonry = masonry,
            area = area,
            goods = goods,
            longitude = longitudeStr,
            latitude = latitudeStr
        )
    }

    /**
     * 开启直播
     */
    private fun startLive(liveInfo: LiveListBean) {
        // Everything is passed as a string: liveInfo and beautyInfo as JSON, beautyConfigData as
        // JSON or an empty string, and isSwitch as "true" or "false".
        buildRouter("/TXLivePushRoom/activity")
            .withString("liveInfo", Gson().toJson(liveInfo))
            .withString("beautyConfigData", if (mBeautyConfig == null) "" else Gson().toJson(mBeautyConfig))
            .withString("beautyInfoData", Gson().toJson(beautyInfo))
            .withString("isSwitch", isSwitch.toString())
            .navigation()
        // The preview is stopped and the recorder released before onBackPressed closes this
        // screen.
        cameraRecord.stopCameraPreview()
        cameraRecord.release()
        onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onResume, so the preview stops whenever the screen leaves view and restarts
        // when it returns.
        cameraRecord.stopCameraPreview()
    }

    /**
     * 开启直播预览
     */
    override fun onResume() {
        super.onResume()
        cameraRecord.startCameraSimplePreview(param, mTXCloudVideoView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The recorder is released only in startLive; here only the video view is torn down.
        mTXCloudVideoView.onDestroy()
    }

    /**
     * A snapshot of one panel change, sent to the push screen as JSON; Gson uses the property
     * names as keys, so renaming beautyLeve changes the sent data.
     */
    data class BeautyConfig(
        val tabInfo: TabInfo,
        val tabPosition: Int,
        val itemInfo: ItemInfo,
        val itemPosition: Int,
        val beautyLeve: Int
    )

    /**
     * Holds the same fields as an addLiveRoom call and is stored as JSON under "Test-LiveBefore".
     */
    private data class TestLiveBeforeBean(val name: String, val img: String, val channelId: String, val roomTypeId: Int, val password: String?, val masonry: Int?, val area: String, val goods: Int, val longitude: String, val latitude: String)

    private fun testSave(name: String, img: String, channelId: String, roomTypeId: Int, password: String?, masonry: Int?, area: String, goods: Int, longitude: String, latitude: String) {
        SPUtils.putValue("Test-LiveBefore", Gson().toJson(TestLiveBeforeBean(name, img, channelId, roomTypeId, password, masonry, area, goods, longitude, latitude)))
    }

    private fun testLoad() {
        showLoading()
        // An empty string means nothing has been saved yet, and then only the loading is closed.
        var value = SPUtils.getValue("Test-LiveBefore", "")
        if (value.isNotEmpty()) {
            var testLiveBean: TestLiveBeforeBean = Gson().fromJson(value, TestLiveBeforeBean::class.java)
            mViewModel.addLiveRoom(
                name = testLiveBean.name,
                img = testLiveBean.img,
                channelId = testLiveBean.channelId,
                roomType = testLiveBean.roomTypeId,
                password = testLiveBean.password,
                masonry = testLiveBean.masonry,
                area = testLiveBean.area,
                goods = testLiveBean.goods,
                longitude = testLiveBean.longitude,
                latitude = testLiveBean.latitude
            )
        }else{
            dissLoading()
        }

    }

}
