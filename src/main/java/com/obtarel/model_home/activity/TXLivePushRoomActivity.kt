/*
 * Runs the anchor side of a live room. It reads JSON strings from intent extras, parses the room
 * info and builds a LiverLiveRoom tied to the layout's room view. It then applies beauty settings
 * and forwards lifecycle calls, back presses and activity results to that object. initData must
 * run before initView, because initView uses the mLiverCore that initData creates.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.model_home.R
import com.obtarel.model_home.module.live.LiverLiveRoom
import com.google.gson.Gson
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.liteav.demo.beauty.model.BeautyInfo
import kotlinx.android.synthetic.main.activity_tx_live_room.*

/**
 * 直播主播页面
 */
@Route(path = "/TXLivePushRoom/activity")
class TXLivePushRoomActivity : BaseActivity(R.layout.activity_tx_live_room) {

    // Holds JSON that is parsed into a LiveLiveBean; an empty string closes the screen.
    lateinit var mLiveInfoStr: String

    lateinit var mBeautyConfigData: String

    lateinit var mBeautyInfoData: String

    // Only the exact string "true" makes the flag passed to LiverLiveRoom true.
    lateinit var isSwitchStr: String

    private lateinit var mLiverCore: LiverLiveRoom
    private lateinit var mLiveInfo: LiveListBean

    override fun initWindowParam() {
        super.initWindowParam()
        // Keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun main() {
        //数据初始化
        initData()
        // Without live info there is no room to host.
        if (isFinishing) return
        //view初始化
        initView()
        //直播
        mLiverCore.onCreate()
    }

    private fun initData() {
        // This must come first, because it fills the four lateinit strings read below. Reading
        // them before injection throws UninitializedPropertyAccessException.
        ARouter.getInstance().inject(this)
        // mLiveInfo is assigned only when the liveInfo extra is non-empty; else the screen closes.
        if (mLiveInfoStr.isNotEmpty()) {
            mLiveInfo = Gson().fromJson(mLiveInfoStr, LiveListBean::class.java)
        } else {
            // This leaves mLiverCore unassigned, so main stops at its isFinishing check.
            finish()
            return
        }
        // Takes the current user's id, the layout's mLiveRoomView and the parsed room info.
        mLiverCore = LiverLiveRoom(
            this, this
            , ConfigInfo.getUserId()
            , mLiveRoomView, mLiveInfo
            , "true" == isSwitchStr
        )
    }

    private fun initView() {
        //美化赋值
        if (mBeautyConfigData.isNotEmpty()) {
            val gson = Gson()
            val mBeautyInfo = gson.fromJson(mBeautyInfoData, BeautyInfo::class.java)
            val mBeautyConfig = gson.fromJson(
                mBeautyConfigData,
                LiveBeforeActivity.BeautyConfig::class.java
            )

            // Passes the saved tab and item selections along with the beauty values.
            mLiverCore.initBeauty(
                mBeautyInfo,
                mBeautyConfig.tabInfo,
                mBeautyConfig.tabPosition,
                mBeautyConfig.itemInfo,
                mBeautyConfig.itemPosition
            )
        } else {
            // When no config was passed, the no-argument overload is used.
            mLiverCore.initBeauty()
        }
    }

    override fun onStart() {
        super.onStart()
        mLiverCore.onStart()
    }

    override fun onResume() {
        super.onResume()
        mLiverCore.onResume()
    }

    override fun onPause() {
        super.onPause()
        mLiverCore.onPause()
    }

    override fun onStop() {
        super.onStop()
        mLiverCore.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard covers the case where initData finished the activity before mLiverCore was
        // assigned.
        if (::mLiverCore.isInitialized) mLiverCore.onDestroy()
    }

    override fun onBackPressed() {
        // The superclass back handling runs only when LiverLiveRoom calls this callback, so it
        // decides whether the screen closes.
        mLiverCore.onActionBack {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mLiverCore.onActivityResult(requestCode,resultCode,data)
    }
}
