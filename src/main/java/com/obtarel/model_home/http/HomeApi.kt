/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, covering short videos,
 * comments, uploads, follows, reports, channels, sign-in, system and comment messages, audio, live
 * rooms, gifts, guards and red packets. Every call is a suspend POST whose JSON reply is wrapped
 * in ResponseData with the payload type shown in its signature. Most calls send form-urlencoded
 * fields. Some take a FieldMap so callers choose the keys, such as paging or filters. The two
 * uploads send a single multipart part, and some calls send no body at all.
 */
package com.obtarel.model_home.http

import com.obtarel.baselibrary.mvvm.ResponseData
import com.obtarel.livelibrary.bean.AdminBean
import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.RedPacketBean
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface HomeApi {

    /**
     * 获取 七牛云存储 Token
     */
    @POST("User/getQnToken")
    suspend fun getQiniuToken(
    ): ResponseData<String>

    /**
     * 上传图片
     */
    @Multipart
    @POST("upload/image")
    suspend fun uploadImg(
        @Part file: MultipartBody.Part
    ): ResponseData<String>

    /**
     * 上传视频
     */
    @Multipart
    @POST("upload/video")
    suspend fun uploadVideo(
        @Part file: MultipartBody.Part
    ): ResponseData<String>

    /**
     * 获取视频列表
     */
    @FormUrlEncoded
    @POST("Video/findVideo")
    suspend fun getVideoList(
        @FieldMap map: Map<String, String>
    ): ResponseData<List<VideoListBean>>

    /**
     * 根据Id获取视频
     */
    @FormUrlEncoded
    @POST("Video/findVideoId")
    suspend fun findVideoById(
        @Field("id") id: String
    ): ResponseData<VideoFindBean>

    /**
     * 获取Banner
     */
    @POST("Banner/findBanner")
    suspend fun findBanner(
    ): ResponseData<List<VideoBannerBean>>

    /**
     * 视频点赞
     */
    @FormUrlEncoded
    @POST("VideoLike/videoLike")
    suspend fun videoLike(
        @Field("videoId") videoId: String
    ): ResponseData<Any>

    /**
     * 查找视频评论
     */
    @FormUrlEncoded
    @POST("VideoComment/findComment")
    suspend fun findComment(
        @Field("id") id: String
    ): ResponseData<List<CommentBody>>

    /**
     * 视频 评论
     */
    @FormUrlEncoded
    @POST("VideoComment/comment")
    suspend fun videoComment(
        @Field("videoId") videoId: String,
        @Field("text") text: String
    ): ResponseData<Any>

    /**
     * 视频 评论 的评论
     */
    @FormUrlEncoded
    @POST("VideoComment/comment")
    suspend fun commentComment(
        @Field("videoId") videoId: String,
        @Field("commentId") commentId: String,
        @Field("text") text: String
    ): ResponseData<Any>

    /**
     * 视频下载
     */
    @FormUrlEncoded
    @POST("Video/download")
    suspend fun videoDownload(
        @Field("videoId") videoId: String
    ): ResponseData<Any>

    /**
     * 视频下载
     */
    @FormUrlEncoded
    @POST("Video/download")
    suspend fun downloadVideo(
        @Field("videoId") videoId: String
    ): ResponseData<Any>

    /**
     * 点赞评论
     */
    @FormUrlEncoded
    @POST("VideoComment/commentLike")
    suspend fun commentLike(
        @Field("id") id: String
    ): ResponseData<Any>

    /**
     * 关注
     */
    @FormUrlEncoded
    @POST("Fans/attention")
    suspend fun follow(
        @Field("userId") userId: String
    ): ResponseData<Any>

    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST("Fans/cancelAttention")
    suspend fun unfollow(
        @Field("userId") userId: String
    ): ResponseData<Any>

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("Report/addReport")
    suspend fun report(
        @Field("type") type: String,
        @Field("reason") reason: String,
        @Field("info") info: String,
        @Field("reportId") reportId: String
    ): ResponseData<Any>

    /**
     * 获取频道列表
     */
    @FormUrlEncoded
    @POST("Channel/findChannelList")
    suspend fun getChannelList(
        @Field("type") type: Int
    ): ResponseData<List<ChannelBean>>

    /**
     * 发布视频
     */
    @FormUrlEncoded
    @POST("Video/addVideo")
    suspend fun publishVideo(
        @Field("text") text: String,
        @Field("url") url: String,
        @Field("img") img: String,
        @Field("area") area: String,
        @Field("spread") spread: String,
        @Field("goods") goods: String,
        @Field("channelId") channelId: String
    ): ResponseData<Any>

    /**
     * 视频播放量 +1
     */
    @FormUrlEncoded
    @POST("Video/addPlayNumber")
    suspend fun playVideo(
        @Field("id") videoId: String
    ): ResponseData<Any>

    /**
     * 获取视频礼物样例
     */
    @FormUrlEncoded
    @POST("GiveGift/findGiveGiftExample")
    suspend fun findGiveGiftExample(
        @Field("userId") userId: String,
        @Field("type") type: Int
    ): ResponseData<List<VideoRewardBean>>

    /**
     * 获取视频奖励数据
     */
    @FormUrlEncoded
    @POST("VideoReward/findVideoReward")
    suspend fun findVideoReward(
        @Field("id") id: String
    ): ResponseData<List<VideoRewardBean>>

    /**
     * 打赏
     */
    @FormUrlEncoded
    @POST("Video/rewardVideo")
    suspend fun rewardVideo(
        @Field("id") id: String,
        @Field("money") money: String
    ): ResponseData<Any>

    /**
     * 用户详情
     */
    @FormUrlEncoded
    @POST("User/getInfo")
    suspend fun getUserInfo(
        @Field("id") id: String?
    ): ResponseData<UserBean>

    /**
     * 查找用户
     */
    @FormUrlEncoded
    @POST("User/findUserId")
    suspend fun findUser(
        @Field("userId") userId: String?,
        @Field("type") type: Int? = null
    ): ResponseData<LiveOtherUserBean>

    /**
     * 获取视频评论
     */
    @FormUrlEncoded
    @POST("VideoComment/findVideoComment")
    suspend fun findVideoComment(
        @Field("id") id: String
    ): ResponseData<VideoCommentsBean>

    /**
     * 获取视频商品列表
     */
    @FormUrlEncoded
    @POST("Video/findVideoGoods")
    suspend fun selectVideoGoods(
        @Field("id") id: String
    ): ResponseData<List<GoodsBean>>

    /**
     * 获取签到界面
     */
    @POST("EverydaySignIn/diamondSignInList")
    suspend fun getDiamondSignInList(
    ): ResponseData<List<SignInBean>>

    /**
     * 获取我的视频列表
     */
    @FormUrlEncoded
    @POST("Video/myVideo")
    suspend fun getMyVideoList(
        @Field("pageNo") pageNo: Int,
        @Field("pageSize") pageSize: Int
    ): ResponseData<List<VideoBean>>

    /**
     * 搜索用户
     */
    @FormUrlEncoded
    @POST("User/searchUser")
    suspend fun searchUser(
        @Field("text") text: String
    ): ResponseData<List<SearchUserBean>>

    /**
     * 查询今天是否签到 用于通知弹窗
     */
    @POST("EverydaySignIn/todaySignIn")
    suspend fun queryTodaySignIn(
    ): ResponseData<Any>

    /**
     * 签到 用于签到界面
     */
    @FormUrlEncoded
    @POST("EverydaySignIn/signIn")
    suspend fun todaySignIn(
        @Field("type") type: String
    ): ResponseData<Any>

    /**
     * 获取当前用户上传的视频数量
     */
    @POST("VideoSet/myVideo")
    suspend fun selectOriginalUseable(
    ): ResponseData<OriginalVideoCountBean>

    /**
     * 获取原创视频
     */
    @FormUrlEncoded
    @POST("Video/findOriginalVideo")
    suspend fun getOriginalVideoList(
        @FieldMap map: Map<String, String>
    ): ResponseData<List<VideoBean>>

    /**
     * 删除视频
     */
    @FormUrlEncoded
    @POST("Video/delVideo")
    suspend fun delVideo(
        @Field("id") id: String
    ): ResponseData<Any>

    /**
     * 获取音频
     */
    @FormUrlEncoded
    @POST("Audio/findAudioText")
    suspend fun findAudioText(
        @Field("text") text: String
    ): ResponseData<List<AudioBean>>

    /**
     * 使用音频
     */
    @FormUrlEncoded
    @POST("Audio/useAudio")
    suspend fun useAudio(
        @Field("id") id: String
    ): ResponseData<Any>

    /**
     * 收藏音频
     */
    @FormUrlEncoded
    @POST("Audio/collectAudio")
    suspend fun collectAudio(
        @Field("id") id: String
    ): ResponseData<Any>

    /**
     * 查找消息
     */
    @POST("SysTidings/findSysTiding")
    suspend fun findSysTiding(
    ): ResponseData<Int>

    /**
     * 获取小助手消息
     */
    @FormUrlEncoded
    @POST("SysTidings/getListByUser")
    suspend fun getSysTidings(
        @FieldMap map: Map<String, String>
    ): ResponseData<List<SysTidBean>>

    /**
     * 获取主播消息
     */
    @FormUrlEncoded
    @POST("LiveInform/findLiveInform")
    suspend fun getUpTidings(
        @FieldMap map: Map<String, String>
    ): ResponseData<List<UpTidBean>>

    /**
     * 获取评论消息
     */
    @FormUrlEncoded
    @POST("CommentInform/findCommentInform")
    suspend fun getCommentTidings(
        @FieldMap map: Map<String, String>
    ): ResponseData<List<CommentTidBean>>

    /**
     * 更新消息状态
     */
    @FormUrlEncoded
    @POST("SysTidings/updateStatus")
    suspend fun updateSysTidStatus(
        @Field("id") type: String
    ): ResponseData<Any>

    /**
     * 获取系统消息
     */
    @FormUrlEncoded
    @POST("SysTidings/getById")
    suspend fun getSysTid(
        @Field("id") type: String
    ): ResponseData<SysTidBean>

    /**
     * 已读系统消息
     */
    @POST("SysTidings/readSysTidingAll")
    suspend fun readSysTidingAll(
    ): ResponseData<Any>

    /**
     * 获取公告
     */
    @POST("Notice/findNotice")
    suspend fun findNotice(
    ): ResponseData<NoticeListBean>


    /**
     * 获取当前直播的关注信息 用于直播页面的 关注 按钮
     */
    @FormUrlEncoded
    @POST("LiveRoom/findAttentionLiveRoom")
    suspend fun findAttentionLiveRoom(
        @FieldMap map: Map<String, String>
    ): ResponseData<List<LiveListBean>>

    /**
     * 获取当前直播的关注信息 用于直播页面的 附近 按钮
     */
    @FormUrlEncoded
    @POST("LiveRoom/findNearbyLiveRoom")
    suspend fun findNearbyLiveRoom(
        @FieldMap map: Map<String, String>
    ): ResponseData<List<LiveListBean>>

    /**
     * 获取当前直播的关注信息 用于直播页面主体信息
     */
    @FormUrlEncoded
    @POST("LiveRoom/findLiveRoom")
    suspend fun getLiveRoomList(
        @FieldMap map: Map<String, String>
    ): ResponseData<List<LiveListBean>>

    /**
     * 获取在线主播
     */
    @POST("LiveRoom/findOnlineVerse")
    suspend fun findOnlineVerse(
    ): ResponseData<List<OnlineLiverBean>>

    /**
     * 根据id查询直播间
     */
    @FormUrlEncoded
    @POST("LiveRoom/findLiveRoomById")
    suspend fun findLiveRoomById(
        @Field("id") id: String
    ): ResponseData<LiveFindBean>

    /**
     * 创建直播间
     */
    @FormUrlEncoded
    @POST("LiveRoom/addLiveRoom")
    suspend fun addLiveRoom(
        @Field("name") name: String,
        @Field("img") img: String,
        @Field("channelId") channelId: String,
        @Field("roomType") roomType: Int,
        @Field("password") password: String?,
        @Field("masonry") masonry: Int?,
        @Field("area") area: String,
        @Field("goods") goods: Int,
        @Field("longitude") longitude: String,
        @Field("latitude") latitude: String
    ): ResponseData<Any>

    /**
     * 开始直播
     */
    @FormUrlEncoded
    @POST("LiveRoom/beginLiveRoom")
    suspend fun beginLive(
        @Field("roomId") roomId: String,
        @Field("pull") pull: String,
    ): ResponseData<Any>

    /**
     * 结束直播
     */
    @POST("LiveRoom/endLive")
    suspend fun endLiveRoom(
    ): ResponseData<LiveInfoBean>

    /**
     * 获取直播间商品
     */
    @FormUrlEncoded
    @POST("LiveRoom/findLiveRoomGoods")
    suspend fun findLiveRoomGoods(
        @Field("roomId") roomId: String,
        @Field("type") type: String
    ): ResponseData<List<GoodsBean>>

    /**
     * 添加商品
     */
    @FormUrlEncoded
    @POST("LiveRoom/addLiveRoomGoods")
    suspend fun addLiveRoomGoods(
        @Field("roomId") roomId: String,
        @Field("goods") goods: String
    ): ResponseData<Any>

    /**
     * 更新观看数量
     */
    @FormUrlEncoded
    @POST("LiveRoom/liveRoomNum")
    suspend fun reportLivePlayerCount(
        @Field("roomId") roomId: String,
        @Field("num") num: Int,
        @Field("maxNum") maxNum: Int
    ): ResponseData<Any>

    /**
     * 【直播与点播】 送出弹幕
     */
    @POST("/LiveRoom/sendBarrage")
    suspend fun sendBarrage(
    ): ResponseData<Any>

    /**
     * 【房主】禁言与解禁 用户
     */
    @FormUrlEncoded
    @POST("LiveHandle/setLiveHandle")
    suspend fun setLiveHandle(
        @Field("userId") userId: String,
        @Field("roomId") roomId: String,
        @Field("type") type: Int
    ): ResponseData<Any>

    /**
     * 获取直播间礼物
     */
    @FormUrlEncoded
    @POST("GiveGift/findGift")
    suspend fun findGift(
        @Field("pageNo") pageNo: Int,
        @Field("pageSize") pageSize: Int,
        @Field("roomId") roomId: String
    ): ResponseData<LiveGiftBody>

    /**
     * 【直播间】获取用户信息
     */
    @FormUrlEncoded
    @POST("LiveRoom/findLiveRoomUser")
    suspend fun findLiveRoomUser(
        @Field("roomId") roomId: String
    ): ResponseData<LiveUserBean>

    /**
     * 发送礼物
     */
    @FormUrlEncoded
    @POST("GiveGift/sendGift")
    suspend fun sendGift(
        @Field("roomId") roomId: String,
        @Field("giftId") giftId: String,
        @Field("num") num: Int
    ): ResponseData<Any>

    /**
     * 【直播间】获取守护者
     */
    @POST("Guard/findGuard")
    suspend fun findGuard(
    ): ResponseData<List<GuardBean>>

    /**
     * 【直播间】获取守护用户列表
     */
    @FormUrlEncoded
    @POST("UserGuard/findUserGuard")
    suspend fun findUserGuard(
        @Field("userId") userId: String
    ): ResponseData<List<GuardRankingBean>>

    /**
     * 【直播间】获取我的守护信息
     */
    @FormUrlEncoded
    @POST("UserGuard/myGuard")
    suspend fun findMyGuard(
        @Field("roomId") roomId: String
    ): ResponseData<MyGuardBean>

    /**
     * 【直播间】购买守护
     */
    @FormUrlEncoded
    @POST("Guard/buyGuard")
    suspend fun buyGuard(
        @Field("roomId") roomId: String,
        @Field("id") guardId: String
    ): ResponseData<Any>

    /**
     * 【直播间】发红包
     */
    @FormUrlEncoded
    @POST("LiveRedPacket/sendRedPacket")
    suspend fun sendRedPacket(
        @Field("roomId") roomId: String,
        @Field("money") money: Int,
        @Field("num") num: Int,
        @Field("type") type: Int,
        @Field("timeType") timeType: Int,
        @Field("info") info: String
    ): ResponseData<RedPacketBean>

    /**
     * 【直播间】获取直播间红包列表
     */
    @FormUrlEncoded
    @POST("LiveRedPacket/findRedPacket")
    suspend fun findRedPacketList(
        @Field("roomId") roomId: String
    ): ResponseData<List<RedPacketBean>>

    /**
     * 【红包间】获取红包信息
     */
    @FormUrlEncoded
    @POST("LiveRedPacket/findRedPacketInfo")
    suspend fun findRedPacketInfo(
        @Field("redPacketId") redPacketId: String
    ): ResponseData<RedPacketBody>

    /**
     * 【红包间】抢红包
     */
    @FormUrlEncoded
    @POST("LiveRedPacketRecord/robRedPacket")
    suspend fun robRedPacket(
        @Field("id") redPacketId: String
    ): ResponseData<Any>

    /**
     * 【房主】设置管理员
     */
    @FormUrlEncoded
    @POST("LiveAdmin/liveAdmin")
    suspend fun setLiveAdmin(
        @Field("roomId") roomId: String,
        @Field("userId") userId: String
    ): ResponseData<Any>

    /**
     * 【房主】超管能都获取管理列表
     */
    @POST("LiveAdmin/findLiveAdmin")
    suspend fun findAdminList(
    ): ResponseData<List<AdminBean>>

    /**
     * 【房主】购买主播话题
     */
    @FormUrlEncoded
    @POST("LiveRoom/intoPayRoom")
    suspend fun intoPayRoom(
        @Field("roomId") roomId: String
    ): ResponseData<Any>

    /**
     * 【房主】购买计时话题
     */
    @FormUrlEncoded
    @POST("LiveRoom/intoPayTimeRoom")
    suspend fun intoPayTimeRoom(
        @Field("roomId") roomId: String
    ): ResponseData<Any>

    /**
     * 【房主】购买加密话题
     */
    @FormUrlEncoded
    @POST("LiveRoom/intoPasswordRoom")
    suspend fun intoPasswordRoom(
        @Field("roomId") roomId: String,
        @Field("password") password: String
    ): ResponseData<Any>


    /**
     * 【视频集】热门音频
     */
    @POST("Audio/findHotAudio")
    suspend fun findHotAudio(
    ): ResponseData<List<AudioBean>>

    /**
     * 获取收藏音频
     */
    @POST("Audio/findCollectAudio")
    suspend fun findCollectAudio(
    ): ResponseData<List<AudioBean>>


    /**
     * 获取发布页面 带货
     */
    @POST("SmGoods/myGoods")
    suspend fun selectVideoPublishGoods(): ResponseData<List<GoodsBean>>

    /**
     * 获取发布角标
     */
    @POST("Video/findSpread")
    suspend fun selectVideoPublishSpread(): ResponseData<Int>

    /**
     * 获取关键词
     */
    @POST("Keyword/findKeyword")
    suspend fun findKeyword(): ResponseData<List<Keyword>>
}
