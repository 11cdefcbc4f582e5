package com.obtarel.model_home.http

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.into
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.livelibrary.bean.AdminBean
import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.livelibrary.bean.LiveGiftBean
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.livelibrary.bean.LiveRedPacketBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.RedPacketBean
import com.google.gson.Gson

class HomeViewModel :BaseViewModel(){
    /**
     * Created on first access, so a view model that never loads data never builds a repository or
     * a Gson instance.
     */
    val repository by lazy { HomeRepository() }
    val gson by lazy { Gson() }
    var channelId = MutableLiveData<String>()

    private var _uiLiveList = MutableLiveData<UiState<List<LiveListBean>>>()
    /**
     * The getter reads the backing field on every access, so callers always get the current
     * holder.
     */
    val uiLiveList: LiveData<UiState<List<LiveListBean>>> get() = _uiLiveList
    fun getLiveList() {
        launchOnUI {
            // channelId is read when the request is built, so set it before calling. Its value
            // goes into the map as is and may be null, while the paging values are turned into
            // text, and a null value there becomes the text "null".
            val params = mapOf("channelId" to channelId.value,"pageNo" to mPage.value.toString(),"pageSize" to mLimit.value.toString())
            val result = repository.getLiveListData(params)
            result.into(_uiLiveList)
        }
    }


    private var _uiLiveType = MutableLiveData<UiState<List<ChannelBean>>>()
    val uiLiveType: LiveData<UiState<List<ChannelBean>>> get() = _uiLiveType
    fun getLiveType() {
        launchOnUI {
            val result = repository.getChannelList(HomeRepository.ChannelType.LIVE)
            // Only Success and Error are handled; any other BaseResult leaves uiLiveType
            // unchanged.
            if (result is BaseResult.Success) {
                val data = result.data
                LogUtil.d(data.toString())
                // Assigning value directly instead of using postValue needs this block to run on
                // the main thread.
                _uiLiveType.value = UiState(data = data)
            } else if (result is BaseResult.Error) {
                _uiLiveType.value = UiState(error = result.msg)
            }
        }
    }

    /**
     * This holder is a public var. Replacing it points the uiOriginalVideoCount getter at the new
     * instance, while observers added earlier stay on the old one.
     */
    public var _uiOriginalVideoCount = MutableLiveData<UiState<OriginalVideoCountBean>>()//发布视频时查询是否可发布
    val uiOriginalVideoCount: LiveData<UiState<OriginalVideoCountBean>> get() = _uiOriginalVideoCount

    private var _uiQueryToday = MutableLiveData<UiState<Boolean>>()//是否签到
    val uiQueryToday: LiveData<UiState<Boolean>> get() = _uiQueryToday


    private var _uiToday = MutableLiveData<UiState<Any>>()//签到
    val uiToday: LiveData<UiState<Any>> get()=_uiToday

    private var _uiDiamondSignInList = MutableLiveData<UiState<List<SignInBean>>>()//获取本月签到视频列表
    /**
     * With no declared type, this getter exposes the MutableLiveData itself, so observers can also
     * set its value.
     */
    val uiDIamondSignInList get()=_uiDiamondSignInList

    private var _uiSysTidList = MutableLiveData<UiState<List<SysTidBean>>>()//获取系统tid列表
    val uiSysTidList: LiveData<UiState<List<SysTidBean>>> get()=_uiSysTidList
    private var _uiUpTidList = MutableLiveData<UiState<List<UpTidBean>>>()//获取up tid列表列表
    val uiUpTidList: LiveData<UiState<List<UpTidBean>>> get()=_uiUpTidList
    private var _uiCommentTidList = MutableLiveData<UiState<List<CommentTidBean>>>()//获取评论tid列表列表
    val uiCommentTidList: LiveData<UiState<List<CommentTidBean>>> get()=_uiCommentTidList
    private var _uiSysTidCount = MutableLiveData<UiState<Int>>()//获取系统tid当前视频数量比较是否有更新
    val uiSysTidCount: LiveData<UiState<Int>> get()=_uiSysTidCount

    /**
     * As with the video count holder, reassigning this public var leaves existing observers on the
     * replaced instance.
     */
    public var _uiSysTid = MutableLiveData<UiState<SysTidBean>>()//系统tid信息
    val uiSysTid: LiveData<UiState<SysTidBean>> get()=_uiSysTid

    private var _uiVideoComment = MutableLiveData<UiState<VideoCommentsBean>>()//视频评论
    val uiVideoComment: LiveData<UiState<VideoCommentsBean>> get()=_uiVideoComment

    private var _uiPublishGoodsList = MutableLiveData<UiState<List<GoodsBean>>>()//免发货商品列表
    val uiPublishGoodsList: LiveData<UiState<List<GoodsBean>>> get()=_uiPublishGoodsList

    private var _uiGoodsList = MutableLiveData<UiState<List<GoodsBean>>>()//视频内免发货绑定商品列表
    val uiGoodsList: LiveData<UiState<List<GoodsBean>>> get()=_uiGoodsList


    private var _uiAudioList = MutableLiveData<UiState<List<DownloadBean<AudioBean>>>>()//音频列表
    val uiAudioList: LiveData<UiState<List<DownloadBean<AudioBean>>>> get()=_uiAudioList


    private var _uiVideoRewardList = MutableLiveData<UiState<List<VideoRewardBean>>>()//获取打赏排行榜列表
    val uiVideoRewardList: LiveData<UiState<List<VideoRewardBean>>> get()=_uiVideoRewardList

    private var _uiAddLiveRoom = MutableLiveData<UiState<LiveListBean?>>()//进入直播间
    val uiAddLiveRoom: LiveData<UiState<LiveListBean?>> get()=_uiAddLiveRoom

        private var _uiUserInfo = MutableLiveData<UiState<UserBean>>()// 获取用户信息
        val uiUserInfo: LiveData<UiState<UserBean>> get()=_uiUserInfo

    private val _uiLiveUserInfo = MutableLiveData<UiState<LiveUserBean>>()// 获取直播间用户信息
    /**
     * Like the getters below it, the inferred type here is MutableLiveData rather than LiveData,
     * so callers can write to it.
     */
    val uiLiveUserInfo get()=_uiLiveUserInfo

    private val _uiFollowUser = MutableLiveData<UiState<String>>()// 关注/取关用户
    val uiFollowUser get()=_uiFollowUser

    private val _uiOtherUserInfo = MutableLiveData<UiState<LiveOtherUserBean>>()// 获取其他用户信息
    val uiOtherUserInfo get()=_uiOtherUserInfo

    private val _uiLiveGiftBody= MutableLiveData<UiState<LiveGiftBody>>()// 获取直播间礼物列表和贵族信息
    val uiLiveGiftList get()=_uiLiveGiftBody

    private val _uiSendGift= MutableLiveData<UiState<Pair<LiveGiftBean,Int>>>()// 赠送礼物
    val uiSendGift get()=_uiSendGift

    private val _uiTicketRanking= MutableLiveData<UiState<List<VideoRewardBean>>>()// 礼物排行榜
    val uiTicketRanking get()=_uiTicketRanking

    private val _uiGuardRanking= MutableLiveData<UiState<List<GuardRankingBean>>>()// 守护排行榜
    val uiGuardRanking get()=_uiGuardRanking

    private val _uiGuardList= MutableLiveData<UiState<List<GuardBean>>>()// 贵族列表
    val uiGuardList get()=_uiGuardList

    private val _uiBuyGuard= MutableLiveData<UiState<GuardBean>>()// 开通贵族
    val uiBuyGuard get()=_uiBuyGuard

    private val _uiMyGuard= MutableLiveData<UiState<MyGuardBean>>()// 我的贵族
    val uiMyGuard get()=_uiMyGuard

    private val _uiLiveInfo= MutableLiveData<UiState<LiveInfoBean>>()// 直播房间信息
    val uiLiveInfo get()=_uiLiveInfo

    private val _uiSendRedPacket= MutableLiveData<UiState<RedPacketBean>>()// 发红包
    val uiSendRedPacket get()=_uiSendRedPacket

    private val _uiAdminList= MutableLiveData<UiState<List<AdminBean>>>()// 直播间管理员列表
    val uiAdminList get()=_uiAdminList

    private val _uiRedPacketBody= MutableLiveData<UiState<Pair<LiveRedPacketBean, RedPacketBody>?>>()// 获取红包信息
    val uiRedPacketBody get()=_uiRedPacketBody

    private val _uiRedPacketList= MutableLiveData<UiState<List<RedPacketBean>>>()// 获取红包抢包记录
    val uiRedPacketList get()=_uiRedPacketList

    private val _uiRobRedPacket= MutableLiveData<UiState<LiveRedPacketBean>>()// 抢红包
    val uiRobRedPacket get()=_uiRobRedPacket

    private val _uiSearchUserList= MutableLiveData<UiState<List<SearchUserBean>>>()// 搜索用户列表
    val uiSearchUserList get()=_uiSearchUserList

    private val _uiOnlineLivers= MutableLiveData<UiState<List<OnlineLiverBean>>>()// 直播中网红
    val uiOnlineLivers get()=_uiOnlineLivers

    private val _uiFindLiveInfo= MutableLiveData<UiState<LiveFindBean>>()// 首页/发现直播流信息
    val uiFindLiveInfo get()=_uiFindLiveInfo

    private val _uiFindVideoInfo= MutableLiveData<UiState<VideoFindBean>>()// 首页/发现视频流信息
    val uiFindVideoInfo get()=_uiFindVideoInfo

}
