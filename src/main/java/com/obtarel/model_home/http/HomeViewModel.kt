/*
 * Holds the request logic for sign-in, tidings, video comments, audio, goods, live rooms, gifts,
 * guards and red packets. Each public method runs its work inside the launchOnUI block and calls
 * one HomeRepository request. It reports the outcome by posting a UiState into one of the private
 * MutableLiveData fields, by invoking caller-supplied callbacks, or both. Screens observe the
 * getter paired with each backing field, and some fields are written by several methods, so the
 * last value posted is what observers see. Paged requests read mPage and mLimit, and getLiveList
 * also reads channelId, so callers set those before calling. A few requests branch on a raw
 * result's numeric code instead of Success or Error.
 */
package com.obtarel.model_home.http

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.ext.emptyConsumer
import com.obtarel.baselibrary.ext.getEmptyConsumer
import com.obtarel.baselibrary.ext.into
import com.obtarel.baselibrary.ext.tryOr
import com.obtarel.baselibrary.ext.toast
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
import java.io.File

/**
 * Extends BaseViewModel, whose nested UiState type wraps every value posted below.
 */
class HomeViewModel :BaseViewModel(){
    /**
     * Built on first access, so a view model that never issues a request never creates the
     * repository; every method below goes through this single instance.
     */
    val repository by lazy { HomeRepository() }
    /**
     * Used only to turn untyped response data into beans by serializing it to JSON and parsing it
     * back, as getOriginalVideoCount and addLiveRoom do.
     */
    val gson by lazy { Gson() }
    /**
     * Filter read by getLiveList; when it holds no value the request sends an empty channelId.
     * Inside addLiveRoom the parameter of the same name shadows this property.
     */
    var channelId = MutableLiveData<String>()

    private var _uiLiveList = MutableLiveData<UiState<List<LiveListBean>>>()
    val uiLiveList: LiveData<UiState<List<LiveListBean>>> get() = _uiLiveList
    fun getLiveList() {
        launchOnUI {
            // Every value is sent as a string. Example: with channelId unset, page 1 and limit 20,
            // the map is channelId "", pageNo "1", pageSize "20".
            val params = mapOf("channelId" to (channelId.value ?: ""),"pageNo" to mPage.value.toString(),"pageSize" to mLimit.value.toString())
            val result = repository.getLiveListData(params)
            // Turning the result into a UiState is left to the into extension, instead of the when
            // blocks used by most other methods.
            result.into(_uiLiveList)
        }
    }


    private var _uiLiveType = MutableLiveData<UiState<List<ChannelBean>>>()
    val uiLiveType: LiveData<UiState<List<ChannelBean>>> get() = _uiLiveType
    fun getLiveType() {
        launchOnUI {
            val result = repository.getChannelList(HomeRepository.ChannelType.LIVE)
            // Only Success and Error change the state; any other result leaves the previous
            // UiState in place. Success data is logged before it is posted.
            if (result is BaseResult.Success) {
                val data = result.data
                LogUtil.d(data.toString())
                _uiLiveType.value = UiState(data = data)
            } else if (result is BaseResult.Error) {
                _uiLiveType.value = UiState(error = result.msg)
            }
        }
    }

    /**
     * Public and writable, unlike most backing fields; getOriginalVideoCount posts both its usable
     * and its not-usable states here.
     */
    public var _uiOriginalVideoCount = MutableLiveData<UiState<OriginalVideoCountBean>>()//发布视频时查询是否可发布
    val uiOriginalVideoCount: LiveData<UiState<OriginalVideoCountBean>> get() = _uiOriginalVideoCount

    private var _uiQueryToday = MutableLiveData<UiState<Boolean>>()//是否签到
    val uiQueryToday: LiveData<UiState<Boolean>> get() = _uiQueryToday


    private var _uiToday = MutableLiveData<UiState<Any>>()//签到
    val uiToday: LiveData<UiState<Any>> get()=_uiToday

    private var _uiDiamondSignInList = MutableLiveData<UiState<List<SignInBean>>>()//获取本月签到视频列表
    /**
     * Declared without a LiveData type, so this getter hands out the MutableLiveData itself.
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
     * Public and writable like _uiOriginalVideoCount; getSysTid posts the fetched bean here.
     */
    public var _uiSysTid = MutableLiveData<UiState<SysTidBean>>()//系统tid信息
    val uiSysTid: LiveData<UiState<SysTidBean>> get()=_uiSysTid

    private var _uiVideoComment = MutableLiveData<UiState<VideoCommentsBean>>()//视频评论
    val uiVideoComment: LiveData<UiState<VideoCommentsBean>> get()=_uiVideoComment

    private var _uiPublishGoodsList = MutableLiveData<UiState<List<GoodsBean>>>()//免发货商品列表
    val uiPublishGoodsList: LiveData<UiState<List<GoodsBean>>> get()=_uiPublishGoodsList

    /**
     * Written by selectVideoGoods for a video and by findLiveRoomGoods for a live room, so it
     * holds whichever of the two lists was posted last.
     */
    private var _uiGoodsList = MutableLiveData<UiState<List<GoodsBean>>>()//视频内免发货绑定商品列表
    val uiGoodsList: LiveData<UiState<List<GoodsBean>>> get()=_uiGoodsList


    /**
     * Shared by findHotAudio, findCollectAudio and findAudio, so it shows the list of whichever
     * ran last; each item is wrapped in DownloadBean before posting.
     */
    private var _uiAudioList = MutableLiveData<UiState<MutableList<DownloadBean<AudioBean>>>>()//音频列表
    val uiAudioList: LiveData<UiState<MutableList<DownloadBean<AudioBean>>>> get()=_uiAudioList


    private var _uiVideoRewardList = MutableLiveData<UiState<List<VideoRewardBean>>>()//获取打赏排行榜列表
    val uiVideoRewardList: LiveData<UiState<List<VideoRewardBean>>> get()=_uiVideoRewardList

    /**
     * addLiveRoom posts null data here on both failure paths, including the case of a room that is
     * still open.
     */
    private var _uiAddLiveRoom = MutableLiveData<UiState<LiveListBean?>>()//进入直播间
    val uiAddLiveRoom: LiveData<UiState<LiveListBean?>> get()=_uiAddLiveRoom

        private var _uiUserInfo = MutableLiveData<UiState<UserBean>>()// 获取用户信息
        val uiUserInfo: LiveData<UiState<UserBean>> get()=_uiUserInfo

    private val _uiLiveUserInfo = MutableLiveData<UiState<LiveUserBean>>()// 获取直播间用户信息
    /**
     * This getter and the ones below declare no type, so observers receive the MutableLiveData
     * itself rather than a read-only view.
     */
    val uiLiveUserInfo get()=_uiLiveUserInfo

    private val _uiFollowUser = MutableLiveData<UiState<String>>()// 关注/取关用户
    val uiFollowUser get()=_uiFollowUser

    private val _uiOtherUserInfo = MutableLiveData<UiState<LiveOtherUserBean>>()// 获取其他用户信息
    val uiOtherUserInfo get()=_uiOtherUserInfo

    private val _uiLiveGiftBody= MutableLiveData<UiState<LiveGiftBody>>()// 获取直播间礼物列表和贵族信息
    val uiLiveGiftList get()=_uiLiveGiftBody

    /**
     * Carries the gift bean and the count that were sent, not the server response.
     */
    private val _uiSendGift= MutableLiveData<UiState<Pair<LiveGiftBean,Int>>>()// 赠送礼物
    val uiSendGift get()=_uiSendGift

    private val _uiTicketRanking= MutableLiveData<UiState<MutableList<VideoRewardBean>>>()// 礼物排行榜
    val uiTicketRanking get()=_uiTicketRanking

    private val _uiGuardRanking= MutableLiveData<UiState<MutableList<GuardRankingBean>>>()// 守护排行榜
    val uiGuardRanking get()=_uiGuardRanking

    private val _uiGuardList= MutableLiveData<UiState<MutableList<GuardBean>>>()// 贵族列表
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

    /**
     * Pairs the red packet passed in by the caller with the details fetched for it.
     */
    private val _uiRedPacketBody= MutableLiveData<UiState<Pair<LiveRedPacketBean, RedPacketBody>>>()// 获取红包信息
    val uiRedPacketBody get()=_uiRedPacketBody

    private val _uiRedPacketList= MutableLiveData<UiState<List<RedPacketBean>>>()// 获取红包抢包记录
    val uiRedPacketList get()=_uiRedPacketList

    /**
     * robRedPacket posts the caller's packet here on 200 and on two specific 500 messages.
     */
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






    fun queryTodaySignIn()=launchOnUI {
        repository.queryTodaySignIn().apply {
            // Status is read from the raw code. 200 posts false and 201 posts true, so observers
            // read true as already signed in; any other code posts only the message.
            when (code){
                200 -> {
                    _uiQueryToday.value = BaseViewModel.UiState(data = false)
                }
                201 -> {
                    _uiQueryToday.value = BaseViewModel.UiState(data = true)
                }
                else ->{
                    _uiQueryToday.value = BaseViewModel.UiState(msg = msg)
                }
            }
        }
    }

    fun todaySignIn()=launchOnUI {
        // The success data is posted untyped. Nothing here refreshes uiQueryToday, so the sign-in
        // flag changes only when queryTodaySignIn runs again.
        repository.todaySignIn().apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiToday.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiToday.value = BaseViewModel.UiState(msg = msg)
                }
                else -> {}
            }
        }
    }


    fun getDiamondSignInList() = launchOnUI {
        // No paging parameters are sent; the list is posted whole.
        repository.getDiamondSignInList().apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiDiamondSignInList.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiDiamondSignInList.value = BaseViewModel.UiState(msg = msg)
                }
                else -> {}
            }
        }
    }



    fun getSysTidings() = launchOnUI {
        // Paging comes from mPage and mLimit, so callers move the page there before asking for the
        // next one; getUpTidings and getCommentTidings build the same map.
        val map = mapOf(
            "pageNo" to mPage.value.toString(),
            "pageSize" to mLimit.value.toString())
        repository.getSysTidings(map).apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiSysTidList.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiSysTidList.value = BaseViewModel.UiState(msg = msg)
                }
                else -> {}
            }
        }
    }


    fun getUpTidings() = launchOnUI {
        val map = mapOf(
            "pageNo" to mPage.value.toString(),
            "pageSize" to mLimit.value.toString())
        // Each call replaces the previous page in the LiveData; merging pages is left to
        // observers.
        repository.getUpTidings(map).apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiUpTidList.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiUpTidList.value = BaseViewModel.UiState(msg = msg)
                }
                else -> {}
            }
        }
    }

    fun getCommentTidings() = launchOnUI {
        val map = mapOf(
            "pageNo" to mPage.value.toString(),
            "pageSize" to mLimit.value.toString())
        // Same paging and posting pattern as the two methods above, written to the comment tidings
        // field.
        repository.getCommentTidings(map).apply {
            when (this) {
                is BaseResult.Success -> {
                    _uiCommentTidList.value = BaseViewModel.UiState(data = data)
                }
                is BaseResult.Error -> {
                    _uiCommentTidList.value = BaseViewModel.UiState(msg = msg)
                }
                else -> {}
            }
        }
    }

    fun findSysTiding() = launchOnUI {
        // Posts the current count through into; nothing here compares it with an earlier count.
        repository.findSysTiding()
            .into(_uiSysTidCount)
    }



    fun readSysTidingAll() = launchOnUI {
        // The result of marking everything read is not inspected. The count is fetched only after
        // that request returns, so uiSysTidCount reflects the state after the read-all.
        repository.readSysTidingAll()
        repository.findSysTiding()
            .into(_uiSysTidCount)
    }


    /**
     * 获取系统 tid，成功后再更新其状态。
     */
    fun getSysTid(id: String) {
        launchOnUI {
            when (val result = repository.getSysTid(id)) {
                is BaseResult.Success -> {
                    // The bean is posted first. The status update is only requested after a
                    // successful fetch; its result is never read.
                    _uiSysTid.value = UiState(data = result.data)
                    launchOnUI {
                        repository.updateSysTidStatus(id)
                    }
                }
                is BaseResult.Error -> {
                    // On failure only the message is posted and the status update is not sent.
                    _uiSysTid.value = UiState(error = result.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 查询是否有可用原创视频次数。
     * code==200 可用，code==300 不可用。
     */
    fun getOriginalVideoCount(onResult: (Boolean, OriginalVideoCountBean?) -> Unit = OriginalVideoCountCallback) {
        launchOnUI {
            // The raw form keeps the numeric code and the data together, so the count data can be
            // reported on both branches below.
            val raw: BaseResult.Raw = repository.selectOriginalUseable()

            // raw.data is serialized and parsed back as OriginalVideoCountBean, with the
            // conversion wrapped in tryOr.
            val countData = tryOr { gson.fromJson(gson.toJson(raw.data), OriginalVideoCountBean::class.java) }
            if (raw.code == 200) {
                // onResult runs before the LiveData is set, and the same countData goes to both.
                onResult(true, countData)
                _uiOriginalVideoCount.value = UiState(data = countData, originalVideoCountData = countData)
            } else {
                // 300 (not usable) and any other code are handled alike.
                onResult(false, countData)
                _uiOriginalVideoCount.value = UiState(error = raw.msg, originalVideoCountData = countData)
            }
        }
    }





    /**
     * 视频点赞
     */
    fun videoLike(
        videoId: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // Reports only through the callbacks and leaves every LiveData unchanged; the comment,
            // upload, download, collect and room methods below that take onSuccess and onError
            // follow the same pattern.
            when (val response = repository.videoLike(videoId)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 查询视频评论
     */
    fun findVideoComment(videoId: String) {
        launchOnUI {
            when (val response = repository.findVideoComment(videoId)) {
                is BaseResult.Success -> {
                    // The top-level comments of a video go to uiVideoComment; replies fetched by
                    // findCommentComment go to its callback instead, so loading replies never
                    // overwrites this list.
                    _uiVideoComment.value = UiState(data = response.data)
                }
                is BaseResult.Error -> {
                    _uiVideoComment.value = UiState(error = response.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 查询评论的评论
     */
    fun findCommentComment(
        commentId: String,
        onSuccess: (List<CommentBody>) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            when (val response = repository.findComment(commentId)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 对某一评论点赞
     */
    fun commentLike(
        commentId: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            when (val response = repository.commentLike(commentId)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 针对视频评论
     */
    fun videoComment(
        videoId: String,
        text: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // The text is forwarded unchanged; length or emptiness checks, if any, happen before
            // this call.
            when (val response = repository.videoComment(videoId, text)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 针对评论评论
     */
    fun commentComment(
        videoId: String,
        commentId: String,
        text: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // videoId and commentId are both sent, so a reply is tied to its video as well as to
            // the comment it answers.
            when (val response = repository.commentComment(videoId, commentId, text)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 上传图片
     */
    fun uploadImg(
        path: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // The file at the given path is turned into a form part by asFormPart before upload;
            // on success the callback receives the string the server returns for the image.
            val file = File(path).asFormPart()
            when (val response = repository.uploadImg(file)) {
                is BaseResult.Success -> {
                    onSuccess.invoke(response.data)

                }
                is BaseResult.Error -> {
                    onError.invoke(response.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 视频发布选择商品
     */
    fun selectVideoPublishGoods() {
        launchOnUI {
            // The selectable goods go to uiPublishGoodsList, which is separate from the goods
            // already bound to a video.
            when (val response = repository.selectVideoPublishGoods()) {
                is BaseResult.Success -> {
                    _uiPublishGoodsList.value = UiState(data = response.data)
                }
                is BaseResult.Error -> {
                    _uiPublishGoodsList.value = UiState(error = response.msg)
                }
                else -> {}
            }
        }
    }






    /**
     * 查询视频内的商品
     */
    fun selectVideoGoods(videoId:String){
        launchOnUI {
            when(val result = repository.selectVideoGoods(videoId)){
                is BaseResult.Success->{
                    _uiGoodsList.value = UiState(data = result.data)
                }
                is BaseResult.Error->{
                    _uiGoodsList.value = UiState(error = result.msg)
                }
                else -> {}
            }
        }
    }

    fun rewardVideo(id:String,money:String,onSuccess:(data:Any?)->Unit){
        launchOnUI {
            // Only success reaches the caller; failure shows a toast with the server message
            // appended and has no error callback.
            when(val result = repository.rewardVideo(id,money)){
                is BaseResult.Success->{
                    onSuccess(result.data)
                }
                is BaseResult.Error->{
                    toast("打赏失败!${result.msg}")
                }
                else -> {}
            }
        }
    }


    fun downloadVideo(videoId:String,onSuccess:(data:Any?)->Unit,onError:(error:String)->Unit){
        launchOnUI {
            when(val result = repository.downloadVideo(videoId)){
                is BaseResult.Success->{
                    onSuccess(result.data)
                }
                is BaseResult.Error->{
                    onError(result.msg)
                }
                else -> {}
            }
        }
    }


    fun findHotAudio(){
        launchOnUI {
            when(val result = repository.findHotAudio()){
                is BaseResult.Success->{
                    val data = result.data
                    // A null or empty list posts a new empty mutable list, so observers get a
                    // non-null list whether or not anything was found.
                    if (data.isNullOrEmpty()){
                        _uiAudioList.value = UiState(data = mutableListOf())
                    }else{
                        // Order is kept: three AudioBeans become three DownloadBeans in the same
                        // order.
                        val items = data.map { DownloadBean(it) }.toMutableList()
                        _uiAudioList.value = UiState(data = items)
                    }
                }
                is BaseResult.Error->{
                    _uiAudioList.value = UiState(error = result.msg)
                }
                else -> {}
            }
        }
    }

    fun findCollectAudio(){
        launchOnUI {
            when(val result = repository.findCollectAudio()){
                is BaseResult.Success->{
                    val data = result.data
                    // Same null-or-empty handling as findHotAudio, for the collected list.
                    if (data.isNullOrEmpty()){
                        _uiAudioList.value = UiState(data = mutableListOf())
                    }else{
                        val items = data.map { DownloadBean(it) }.toMutableList()
                        _uiAudioList.value = UiState(data = items)
                    }
                }
                is BaseResult.Error->{
                    _uiAudioList.value = UiState(error = result.msg)
                }
                else -> {}
            }
        }
    }

    fun findAudio(text:String){
        launchOnUI {
            when(val result = repository.findAudioText(text)){
                is BaseResult.Success->{
                    val data = result.data
                    // The search text is forwarded unchanged; results replace whatever list the
                    // other two audio methods posted.
                    if (data.isNullOrEmpty()){
                        _uiAudioList.value = UiState(data = mutableListOf())
                    }else{
                        val items = data.map { DownloadBean(it) }.toMutableList()
                        _uiAudioList.value = UiState(data = items)
                    }
                }
                is BaseResult.Error->{
                    _uiAudioList.value = UiState(error = result.msg)
                }
                else -> {}
            }
        }
    }

    fun collectAudio(id:String,onSuccess:(data:Any?)->Unit,onError:(error:String)->Unit){
        launchOnUI {
            // Collecting reports through the callbacks only, so uiAudioList is not refreshed by
            // this call.
            when(val result = repository.collectAudio(id)){
                is BaseResult.Success->{
                    onSuccess(result.data)
                }
                is BaseResult.Error->{
                    onError(result.msg)
                }
                else -> {}
            }
        }
    }


    fun findVideoReward(id:String){
        launchOnUI {
            // Each call replaces the previous ranking for whichever video id was asked last.
            when(val result = repository.findVideoReward(id)){
                is BaseResult.Success->{
                    _uiVideoRewardList.value = UiState(data = result.data)
                }
                is BaseResult.Error->{
                    _uiVideoRewardList.value = UiState(error = result.msg)
                }
                else -> {}
            }
        }
    }





    fun delVideo(id:String,onSuccess:(data:Any)->Unit,onError:(msg:String)->Unit) {
        launchOnUI {
            // Reports through the callbacks only; removing the video from any list on screen is up
            // to the caller.
            when (val result = repository.delVideo(id)) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                }
                is BaseResult.Error -> {
                    onError(result.msg)
                }
                else -> {}
            }
        }
    }

    fun findGuard() {
        launchOnUI {
            when (val result = repository.findGuard()) {
                is BaseResult.Success -> {
                    // Uses the positional UiState form, with the list second and the message
                    // third; toMutableList gives observers their own mutable copy.
                    _uiGuardList.value = UiState(false,result.data.toMutableList(),null)
                }
                is BaseResult.Error -> {
                    _uiGuardList.value = UiState(false,null,result.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 开启直播间
     * @param masonry 瓦数
     */
    fun addLiveRoom(
        name: String,// 直播间名字
        img: String,// 直播封面
        channelId: String,
        roomType: Int,// 直播间类型
        password: String?, // 房间密码
        masonry:Int?,// 瓦数
        area: String,// 地区
        goods:Int,// 添加的商品ID
        longitude:String,// 经度
        latitude:String,// 纬度
    ){
        launchOnUI{
            val result = repository.addLiveRoom(name,img,channelId,roomType,password,masonry,area,goods,longitude,latitude)
            // Branches on the raw code rather than Success or Error because 400 needs its own
            // handling.
            when(result.code){
                200 ->{
                    // result.data is serialized to JSON and parsed back so it becomes a
                    // LiveListBean.
                    val dataToJson = gson.toJson(result.data)
                    val data = gson.fromJson(dataToJson,LiveListBean::class.java)
                    _uiAddLiveRoom.value = UiState(false,data,null)
                }
                400 ->{// 有未关闭的直播间
                    // endLiveRoom is a plain function that runs its own launchOnUI block with its
                    // no-op default callbacks, so the result of closing arrives separately in
                    // uiLiveInfo while this branch posts the still-open message with null data.
                    endLiveRoom()
                    _uiAddLiveRoom.value = UiState(false,null,"您有未关闭的直播间，正在为您关闭")
                }
                else ->{
                    _uiAddLiveRoom.value = UiState(false,null,result.msg)
                }
            }
        }
    }

    /**
     * 结束直播间
     */
    fun endLiveRoom(onSuccess:(data:LiveInfoBean) -> Unit = emptyConsumer,onError:(msg:String) -> Unit = emptyConsumer){
        // On both branches the callback runs before uiLiveInfo is set. Both callbacks default to
        // emptyConsumer, which lets addLiveRoom call this without arguments.
        launchOnUI {
            when(val result = repository.endLiveRoom()){
                is BaseResult.Success -> {
                    val data = result.data
                    onSuccess(data)
                    _uiLiveInfo.value = UiState(false,data,null)
                }
                is BaseResult.Error -> {
                    val msg = result.msg
                    onError(msg)
                    _uiLiveInfo.value = UiState(false,null,msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 获取他人信息
     */
    fun findUser(id:String,type:Int? = null){
        launchOnUI {
            // type is forwarded as given and stays null when the caller omits it.
            when(val result = repository.findUser(id,type)){
                is BaseResult.Success -> {
                    _uiOtherUserInfo.value = UiState(false,result.data,null)
                }
                is BaseResult.Error -> {
                    _uiOtherUserInfo.value = UiState(false,null,result.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * 获取贡献榜
     */
    fun findGiveGiftExample(userId:String,type: Int) {
        launchOnUI {
            when(val result = repository.findGiveGiftExample(userId,type)){
                is BaseResult.Success -> {
                    // The ranking is copied into a mutable list before posting; type is passed
                    // through to the request unchanged.
                    _uiTicketRanking.value = UiState(false,result.data.toMutableList(),null)
                }
                is BaseResult.Error -> {
                    _uiTicketRanking.value = UiState(false,null,result.msg)
                }
                else -> {}
            }
        }
    }

    fun findUserGuard(userId:String) {
        launchOnUI {
            // Same shape as findGiveGiftExample, writing the guard ranking instead.
            when(val result = repository.findUserGuard(userId)){
                is BaseResult.Success -> {
                    _uiGuardRanking.value = UiState(false,result.data.toMutableList(),null)
                }
                is BaseResult.Error -> {
                    _uiGuardRanking.value = UiState(false,null,result.msg)
                }
                else -> {}
            }
        }
    }




    /**
     * 举报
     */
    fun report(type: String, reason: String, info: String, reportId: String, onSuccess: (msg: Any?) -> Unit,
               onError: (error: String?) -> Unit){
        // All four report fields go to the repository unchanged; the outcome reaches only the
        // callbacks.
        launchOnUI {
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            when (val result = repository.report(type, reason, info, reportId)) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                }
                is BaseResult.Error -> {
                    onError(result.msg)
                }
                else -> {}
            }
        }
    }

    /**
     * Sends the play request and ignores the outcome; both branches of the when do nothing.
     */
    fun playVideo(videoId: String){
        launchOnUI {
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            when (val result = repository.playVideo(videoId)) {
                is BaseResult.Success -> {
                }
                else -> {}
            }
        }
    }


    fun getUserInfo(id:String? = null, onSuccess: (user: UserBean?) -> Unit = emptyConsumer, onError: (error: String?) -> Unit = emptyConsumer){
        launchOnUI {
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            when (val result = repository.getUserInfo(id)) {
                is BaseResult.Success -> {
                    val data = result.data
                    // Without an id this is the current user, whose sex is cached
                    if(id == null && data != null){
                        ConfigInfo.sex = data.sex
                    }
                    // onSuccess runs before uiUserInfo is set, and null data is still posted as
                    // the result.
                    onSuccess(data)

                    _uiUserInfo.value =
                        UiState(
                            result = data
                        )
                }
                is BaseResult.Error -> {
                    onError(result.msg)
                    _uiUserInfo.value =
                        UiState(
                            error = result.msg
                        )
                }
                else -> {}
            }
        }
    }

    fun findLiveRoomUser(roomId: String, onSuccess: (msg: LiveUserBean) -> Unit, onError: (error: String) -> Unit){
        launchOnUI {
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            when (val result = repository.findLiveRoomUser(roomId)) {
                is BaseResult.Success -> {
                    val data = result.data
                    // A success that carries no data goes to onError with an empty string.
                    if(data == null){
                        onError("")
                    }else{
                        // The room user takes the cached sex of the current user
                        data.sex = ConfigInfo.sex
                        onSuccess(data)
                    }
                }
                is BaseResult.Error -> {
                    // A missing message becomes an empty string because onError takes a non-null
                    // String.
                    onError(result.msg ?: "")
                }
                else -> {}
            }
        }
    }


    fun follow(userId: String, isFollow:Boolean, onSuccess: (id: String) -> Unit = emptyConsumer, onError: (error: String?) -> Unit = emptyConsumer){
        launchOnUI {
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            // isFollow is the current state, so an already followed user gets unfollowed
            val result = if (!isFollow) {
                repository.follow(userId)
            } else {
                repository.unfollow(userId)
            }
            when (result) {
                is BaseResult.Success -> {
                    // Both the callback and the LiveData get the userId rather than the server
                    // response, so observers can tell which user changed.
                    onSuccess(userId)
                    _uiFollowUser.value =
                        UiState(
                            result = userId
                        )
                }
                is BaseResult.Error -> {
                    onError(result.msg)
                    _uiFollowUser.value =
                        UiState(
                            error = result.msg
                        )
                }
                else -> {}
            }
        }
    }


    fun findGift(pageNo: Int, pageSize: Int, roomId: String){
        launchOnUI {
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            when (val result = repository.findGift(pageNo,pageSize,roomId)) {
                is BaseResult.Success -> {
                    _uiLiveGiftBody.value =
                        UiState(
                            result = result.data
                        )
                }
                is BaseResult.Error -> {
                    _uiLiveGiftBody.value =
                        UiState(
                            error = result.msg
                        )
                }
                else -> {}
            }
        }
    }

    fun sendGift(roomId: String,gift: LiveGiftBean, num:Int, onSuccess: (msg: Any?) -> Unit = emptyConsumer, onError: (error: String?) -> Unit = emptyConsumer){
        launchOnUI {
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            when (val result = repository.sendGift(roomId,gift.id,num)) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                    _uiSendGift.value =
                        UiState(
                            result = Pair(gift, num)
                        )
                }
                is BaseResult.Error -> {
                    onError(result.msg)
                    _uiSendGift.value =
                        UiState(
                            error = result.msg
                        )
                }
                else -> {}
            }
        }
    }




    /**
     * 上报直播间人数
     */
    fun reportLivePlayerCount(roomId: String, num: Int, maxNum: Int) {
        launchOnUI {
            // Fire and forget: the result is not inspected and nothing is posted.
            repository.reportLivePlayerCount(roomId, num, maxNum)
        }
    }


    fun buyGuard(
        roomId: String,
        guard: GuardBean,
        onSuccess: (Any?) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // The guard id is sent as a string; on success the guard that was passed in, not the
            // response, is posted to uiBuyGuard.
            repository.buyGuard(roomId, guard.id.toString()).apply {
                when (this) {
                    is BaseResult.Success -> {
                        onSuccess(this.data)
                        _uiBuyGuard.value = UiState(data = guard)
                    }
                    is BaseResult.Error -> {
                        onError(this.msg)
                        _uiBuyGuard.value = UiState(errMsg = this.msg)
                    }
                    else -> {}
                }
            }
        }
    }


    fun setLiveHandle(userId: String, roomId: String, type: Int, onSuccess: (Any?) -> Unit, onError: (String) -> Unit) {
        launchOnUI {
            // userId, roomId and type are forwarded unchanged; the outcome reaches only the
            // callbacks.
            repository.setLiveHandle(userId, roomId, type).apply {
                when (this) {
                    is BaseResult.Success -> {
                        onSuccess(this.data)
                    }
                    is BaseResult.Error -> {
                        onError(this.msg)
                    }
                    else -> {}
                }
            }
        }
    }


    fun findMyGuard(roomId: String) {
        launchOnUI {
            // The room id picks which guard record is fetched; errors post the message only.
            repository.findMyGuard(roomId).apply {
                when (this) {
                    is BaseResult.Success -> {
                        _uiMyGuard.value = UiState(data = this.data)
                    }
                    is BaseResult.Error -> {
                        _uiMyGuard.value = UiState(errMsg = this.msg)
                    }
                    else -> {}
                }
            }
        }
    }


    /**
     * 获取直播间商品列表
     */
    fun findLiveRoomGoods(roomId: String, type: String) {
        launchOnUI {
            // Shares uiGoodsList with selectVideoGoods, so this list replaces any video goods
            // posted earlier.
            repository.findLiveRoomGoods(roomId, type).apply {
                when (this) {
                    is BaseResult.Success -> {
                        _uiGoodsList.value = UiState(data = this.data)
                    }
                    is BaseResult.Error -> {
                        _uiGoodsList.value = UiState(errMsg = this.msg)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 直播间添加商品
     *
     * goods : 添加的商品
     */
    fun addLiveRoomGoods(
        roomId: String,
        goods: String,
        onSuccess: (Any?) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // goods is sent as the single string the caller built.
            repository.addLiveRoomGoods(roomId, goods).apply {
                when (this) {
                    is BaseResult.Success -> {
                        onSuccess(this.data)
                    }
                    is BaseResult.Error -> {
                        onError(this.msg)
                    }
                    else -> {}
                }
            }
        }
    }


    fun sendRedPacket(
        roomId: String,
        money: Int,
        num: Int,
        type: Int,
        timeType: Int,
        info: String,
        onSuccess: (Any?) -> Unit = getEmptyConsumer(),
        onError: (String) -> Unit = getEmptyConsumer(),
    ) {
        launchOnUI {
            // All six values are forwarded unchanged; the getEmptyConsumer defaults let callers
            // rely on uiSendRedPacket alone.
            repository.sendRedPacket(roomId, money, num, type, timeType, info).apply {

                when (this) {
                    is BaseResult.Success -> {
                        // Observers are updated before onSuccess runs.
                        _uiSendRedPacket.value = UiState(data = this.data)
                        onSuccess(this.data)
                    }
                    is BaseResult.Error -> {
                        // The error branch keeps the same order, posting the message before
                        // onError runs.
                        _uiSendRedPacket.value = UiState(errMsg = this.msg)
                        onError(this.msg)
                    }
                    else -> {}
                }
            }
        }
    }








    fun setLiveAdmin(
        roomId: String, userId: String,
        onSuccess:(bean:Any?)-> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // Reports through the callbacks only; the admin list is refreshed only when
            // findAdminList runs again.
            when (val result = repository.setLiveAdmin(roomId, userId)) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                }
                is BaseResult.Error -> {
                    onError(result.msg)
                }
                else -> {}
            }
        }
    }
    fun findAdminList() {
        launchOnUI {
            // No room id is sent, so the list is whatever the request returns for the current
            // session.
            when (val result = repository.findAdminList()) {
                is BaseResult.Success -> {
                    _uiAdminList.value = UiState(data = result.data)
                }
                is BaseResult.Error -> {
                    _uiAdminList.value = UiState(msg = result.msg)
                }
                else -> {}
            }
        }
    }
    fun findRedPacketInfo(rpInfo: LiveRedPacketBean,
                          onSuccess: (rpInfo: Any?) -> Unit = getEmptyConsumer(),
                          onError: (msg: String) -> Unit = getEmptyConsumer()) {
        launchOnUI {
            // Only the id inside rpInfo.rp is sent.
            when (val result = repository.findRedPacketInfo(rpInfo.rp.id)) {
                is BaseResult.Success -> {
                    // When data is null the let yields null, so the posted UiState carries no
                    // pair, while onSuccess still runs with null.
                    _uiRedPacketBody.value = UiState(data = result.data?.let { Pair(rpInfo, it) })
                    onSuccess.invoke(result.data)
                }
                is BaseResult.Error -> {
                    _uiRedPacketBody.value = UiState(msg = result.msg)
                    onError.invoke(result.msg)
                }
                else -> {}
            }
        }
    }
    fun findRedPacketList(roomId: String) {
        launchOnUI {
            when (val result = repository.findRedPacketList(roomId)) {
                is BaseResult.Success -> {
                    _uiRedPacketList.value = UiState(data =  result.data)
                }
                is BaseResult.Error -> {
                    _uiRedPacketList.value = UiState(msg = result.msg)
                }
                else -> {}
            }
        }
    }

    fun robRedPacket(rpInfo: LiveRedPacketBean,
                     onSuccess: (rpInfo: Any?) -> Unit = getEmptyConsumer(),
                     onError: (msg: String) -> Unit = getEmptyConsumer()
    ) {
        launchOnUI {
            // Only the numeric code and message of the raw result are read here.
            val result = repository.robRedPacket(rpInfo.rp.id)
            // Example: 200 posts rpInfo and calls onSuccess; 500 does the same only for the two
            // messages compared below; any other 500 message, and every code other than 200 or
            // 500, goes to the error path.
            when (result.code) {
                200 -> {
                    _uiRobRedPacket.value = UiState(data = rpInfo)
                    onSuccess.invoke(rpInfo)
                }
                500->{
                    // The comparison is exact, so these two messages count as success only when
                    // the server text matches them character for character.
                    if(result.msg=="红包已抢完"){
                        _uiRobRedPacket.value = UiState(data = rpInfo)
                        onSuccess.invoke(rpInfo)
                    }else if(result.msg=="不能重复抢"){
                        _uiRobRedPacket.value = UiState(data = rpInfo)
                        onSuccess.invoke(rpInfo)
                    }else{
                        _uiRobRedPacket.value = UiState(msg = result.msg)
                        // orEmpty turns a null message into an empty string for the non-null
                        // callback.
                        onError.invoke(result.msg.orEmpty())
                    }
                }
                else -> {
                    _uiRobRedPacket.value = UiState(msg = result.msg)
                    onError.invoke(result.msg.orEmpty())
                }
            }
        }
    }

    fun intoPasswordRoom(roomId: String, password:String,
                         onSuccess:(result:Any?)-> Unit,
                         onError: (String) -> Unit
    ){
        launchOnUI {
            // The password is sent as given; the callbacks carry the only outcome.
            val result = repository.intoPasswordRoom(roomId,password)
            when(result){
                is BaseResult.Success -> {
                    onSuccess.invoke(result.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(result.msg)
                }
                else -> {}
            }
        }
    }
    fun intoPayRoom(roomId: String,
                    onSuccess:(flag:Any?)-> Unit,
                    onError: (String) -> Unit
    ){
        launchOnUI {
            // Entry to a paid room reports through the callbacks only; nothing is posted.
            val result = repository.intoPayRoom(roomId)
            when(result){
                is BaseResult.Success -> {
                    onSuccess.invoke(result.data)
                }
                is BaseResult.Error ->
                    onError.invoke(result.msg)
                else -> {}
            }
        }
    }










    /**
     * 根据付款类型进入房间
     */
    fun intoPayTimeRoom(
        roomId: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // Same callback-only pattern as intoPayRoom, for rooms paid by time.
            when (val result = repository.intoPayTimeRoom(roomId)) {
                is BaseResult.Success -> onSuccess(result.data)
                is BaseResult.Error -> onError(result.msg)
                else -> {}
            }
        }
    }

    /**
     * 搜索用户
     */
    fun searchUser(text: String) {
        launchOnUI {
            // Each search replaces the previous results in uiSearchUserList.
            when (val result = repository.searchUser(text)) {
                is BaseResult.Success -> _uiSearchUserList.value = UiState(data = result.data)
                is BaseResult.Error -> _uiSearchUserList.value = UiState(msg = result.msg)
                else -> {}
            }
        }
    }

    /**
     * 当前在线歌手查询
     */
    fun findOnlineVerse() {
        launchOnUI {
            // filterNotNull drops null entries; if the list itself is null, null data is posted.
            when (val result = repository.findOnlineVerse()) {
                is BaseResult.Success -> _uiOnlineLivers.value =
                    UiState(data = result.data?.filterNotNull()?.toMutableList())
                is BaseResult.Error -> _uiOnlineLivers.value = UiState(msg = result.msg)
                else -> {}
            }
        }
    }

    /**
     * 开启直播 pull 拉流地址 roomId 房间号
     */
    fun beginLive(
        roomId: String,
        pull: String,
        onSuccess: (Any) -> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            // pull is forwarded with the room id unchanged; the outcome reaches only the
            // callbacks.
            when (val result = repository.beginLive(roomId, pull)) {
                is BaseResult.Success -> onSuccess(result.data)
                is BaseResult.Error -> onError(result.msg)
                else -> {}
            }
        }
    }

    /**
     * 根据直播间id查询直播间
     */
    fun findLiveRoomById(id: String, onSuccess: (LiveFindBean) -> Unit = getEmptyConsumer()) {
        launchOnUI {
            // onSuccess runs before uiFindLiveInfo is set; errors go only to the LiveData, with no
            // callback.
            when (val result = repository.findLiveRoomById(id)) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                    _uiFindLiveInfo.value = UiState(data = result.data)
                }
                is BaseResult.Error -> _uiFindLiveInfo.value = UiState(msg = result.msg)
                else -> {}
            }
        }
    }

    /**
     * 根据视频房id查询视频房
     */
    fun findVideoById(id: String, onSuccess: (VideoFindBean) -> Unit = getEmptyConsumer()) {
        launchOnUI {
            // Same ordering as findLiveRoomById: the callback runs first, and errors reach only
            // uiFindVideoInfo.
            when (val result = repository.findVideoById(id)) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                    _uiFindVideoInfo.value = UiState(data = result.data)
                }
                is BaseResult.Error -> _uiFindVideoInfo.value = UiState(msg = result.msg)
                else -> {}
            }
        }
    }

}
