/*
 * Plays a recorded video full screen in a loop, lined up with the live room's clock, and overlays
 * gifts, the player list and bullet messages. main runs initData first, because the injected
 * extras and parsed times must exist before initView uses them. initView restores the gift and
 * player widgets from JSON, registers with the room's IM group, and builds the player. Playback
 * starts only when the player reports it is prepared, at a position computed from the room's
 * creation time. IM callbacks feed the widgets, and onDestroy unregisters and stops the player.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.tryWithoutThrow
import com.obtarel.livelibrary.bean.IMLiveGift
import com.obtarel.livelibrary.bean.IMLiveGuard
import com.obtarel.livelibrary.bean.IMLiveMute
import com.obtarel.livelibrary.bean.IMLiveText
import com.obtarel.livelibrary.bean.IMPKEvent
import com.obtarel.livelibrary.bean.IMSetAdmin
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.RedPacketBean
import com.obtarel.livelibrary.im.AppIM
import com.obtarel.livelibrary.liveroom.LiveIM
import com.obtarel.livelibrary.widget.LiveBulletView
import com.obtarel.livelibrary.widget.LiveGiftView
import com.obtarel.livelibrary.widget.LivePlayerListView
import com.obtarel.model_home.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import me.jessyan.autosize.internal.CustomAdapt

/*
*全屏视频界面
* */
@Route(path = "/fullScreenMovieRoom/activity")
class FullScreenMovieRoomActivity : BaseActivity(R.layout.activity_full_screen_movie_room), ITXVodPlayListener,
    LiveIM.LiveEventListener, CustomAdapt {
    /**
     * Used to look up the same IM group at registration in initView and at removal in onDestroy.
     */
    lateinit var roomId: String

    lateinit var mixedPlayUrl: String

    /**
     * Parsed with toLong in initData, so a non-numeric value throws before any view setup.
     */
    lateinit var timeDiffStr: String
    /**
     * A millisecond offset that resumeWithSeek subtracts from the device clock.
     */
    private var mTimeDiff = 0L

    lateinit var createTimeStr: String
    private var mCreateTime = 0L
    /**
     * Assigned only in initMoviePlayer; onDestroy and the player callbacks rely on it being set.
     */
    private lateinit var mTXVodPlayer: TXVodPlayer

    lateinit var giftsStr: String

    lateinit var playersStr: String

    private val gson = Gson()

    override fun initWindowParam() {
        super.initWindowParam()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    override fun main() {
        initData()
        initView()
    }

    /**
     * Scales the layout by screen height, with the design height taken as 375dp.
     */
    override fun isBaseOnWidth() = false

    override fun getSizeInDp() = 375f

    /**
     * Empty override, so no orientation change is made here.
     */
    override fun initOrientation() {}

    private fun initData() {
        // Must run before the toLong calls, which read the injected strings.
        ARouter.getInstance().inject(this)
        mTimeDiff = timeDiffStr.toLong()
        mCreateTime = createTimeStr.toLong()
    }

    private fun initView() {
        // Gifts and players are parsed in separate blocks, so each is handled on its own; an empty
        // list leaves its widget unchanged.
        tryWithoutThrow {
            val gifts =
                gson.fromJson<List<LiveGiftView.ViewGiftBean>>(
                    giftsStr, object : TypeToken<List<LiveGiftView.ViewGiftBean>>() {}.type
                )
            if (gifts.isNotEmpty()) findViewById<LiveGiftView>(R.id.mGiftView).reset(gifts)
        }
        tryWithoutThrow {
            val players = gson.fromJson<List<LiveUserBean>>(
                playersStr, object : TypeToken<List<LiveUserBean>>() {}.type
            )
            if (players.isNotEmpty()) findViewById<LivePlayerListView>(R.id.mPlayerList).reset(players)
        }
        findViewById<ImageView>(R.id.mFullScreenButton).singleClick { finish() }
        // If no group exists for roomId, no live events reach this screen.
        AppIM.getInstance().getGroup(roomId)?.addEventListener(this)
        initMoviePlayer()
    }

    private fun initMoviePlayer() {
        mTXVodPlayer = TXVodPlayer(this).apply {
            // Looping repeats the recording, which is why resumeWithSeek takes the elapsed time
            // modulo the duration.
            setLoop(true)
            setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            setVodListener(this@FullScreenMovieRoomActivity)
        }
        TXVodPlayConfig().apply {
            // The cache goes under the app's external files folder and is skipped when that folder
            // is unavailable.
            getExternalFilesDir(null)?.let {
                setCacheFolderPath(it.absolutePath + "/txcache")
            }
            setMaxCacheItems(5)
        }.let { mTXVodPlayer.setConfig(it) }
        // Autoplay is off, so playback begins only through resumeWithSeek once
        // PLAY_EVT_VOD_PLAY_PREPARED arrives.
        mTXVodPlayer.setAutoPlay(false)
        mTXVodPlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.mVideoView))
        mTXVodPlayer.startPlay(mixedPlayUrl)
    }

    // 按直播创建时间计算当前应播放到的位置（秒），循环播放时取余
    private fun resumeWithSeek() {
        // Example: now 1,000,100,000 ms, offset 0 and creation time 1,000,000,000 give 100 s
        // elapsed; with a 30 s duration, the seek goes to 100 % 30 = 10 s.
        val playTime =
            (System.currentTimeMillis() - mTimeDiff - mCreateTime) / 1000
        val duration = mTXVodPlayer.duration.toLong()
        // A zero duration means the length is not known; playback resumes from the current
        // position, which also avoids a modulo by zero.
        if (0L != duration) {
            val seekTime = playTime % duration
            mTXVodPlayer.seek(seekTime.toInt())
            mTXVodPlayer.pause()
            mTXVodPlayer.resume()
        } else {
            mTXVodPlayer.resume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppIM.getInstance().getGroup(roomId)?.removeEventListener(this)
        // Passing true also clears the last shown frame before the video view is destroyed.
        mTXVodPlayer.stopPlay(true)
        findViewById<TXCloudVideoView>(R.id.mVideoView).onDestroy()
    }

    override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            val width = param.getInt(TXLiveConstants.EVT_PARAM1)
            val height = param.getInt(TXLiveConstants.EVT_PARAM2)
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {

        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {

        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            // Only the prepared event starts playback; the other branches do nothing.
            resumeWithSeek()
        }
    }

    override fun onNetStatus(player: TXVodPlayer, status: Bundle) {

    }

    override fun onPKEvent(pkEvent: IMPKEvent) {

    }

    override fun onRedPackageMessage(redPacketBean: RedPacketBean) {

    }

    override fun onTextMessage(sender: LiveUserBean, msg: IMLiveText) {
        // Only text messages flagged as bullets are drawn; plain text is ignored.
        if (msg.isBullet) findViewById<LiveBulletView>(R.id.mBulletView).onBulletMessage(sender, msg.text)
    }

    override fun onSetAdminMessage(opUser: LiveUserBean, setAdmin: IMSetAdmin) {

    }

    override fun onMuteMessage(opUser: LiveUserBean, mute: IMLiveMute) {

    }

    override fun onGuardMessage(sender: LiveUserBean, guard: IMLiveGuard) {

    }

    override fun onGiftMessage(sender: LiveUserBean, gift: IMLiveGift) {
        // Forwards live gift events to the gift widget restored in initView.
        findViewById<LiveGiftView>(R.id.mGiftView).onGiftMessage(sender, gift)
    }

    override fun onKickMessage(opUser: LiveUserBean, kick: LiveUserBean) {

    }

    override fun onUserEnter(userList: List<LiveUserBean>) {
        // Arrivals and departures keep the player list in step with the room.
        findViewById<LivePlayerListView>(R.id.mPlayerList).onUserEnter(userList)
    }

    override fun onUserLeave(user: LiveUserBean) {
        findViewById<LivePlayerListView>(R.id.mPlayerList).onUserLeave(user)
    }

    override fun onFinishLive(senderId: String, liveInfo: LiveInfoBean) {
        // The screen closes when the live session ends.
        finish()
    }
}
