/*
 * Wraps a Retrofit HomeApi proxy in suspend functions for sign-in, the home live and video lists,
 * notifications, video publishing and interaction, audio, and live-room actions such as gifts,
 * guards, red packets and paid entry. Each method passes its arguments unchanged to the matching
 * HomeApi call, inside a block given to executeResponse or executeResponseRaw, which come from
 * CommonRepository. Each method returns what that helper returns. The only field is the api proxy
 * built with the repository, so every method shares it and none depends on another having run
 * first. Callers need a coroutine. ChannelType turns a channel kind into the integer code that the
 * channel query sends.
 */
package com.obtarel.model_home.http

import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.library_common.http.CommonRepository
import com.obtarel.livelibrary.bean.AdminBean
import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveListBean
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.bean.RedPacketBean
import com.mcl.kotlin_mvvm.http.RetrofitFactory
import okhttp3.MultipartBody

/**
 * Inherits the two response helpers from CommonRepository. It adds no state beyond the api proxy,
 * so its methods can be called in any order.
 */
class HomeRepository : CommonRepository() {
    /**
     * Evaluated once, when the repository is constructed. Each new HomeRepository asks
     * RetrofitFactory for its instance and builds its own HomeApi proxy from that interface.
     */
    private val api = RetrofitFactory.getInstance().create(HomeApi::class.java)

    //查询今日是否签到
    suspend fun queryTodaySignIn(): BaseResult.Raw {
        // Uses the raw helper, so callers get BaseResult.Raw instead of a typed payload. The same
        // helper is used by selectOriginalUseable, publishVideo, addLiveRoom and robRedPacket, and
        // by no other method here.
        return executeResponseRaw {
            api.queryTodaySignIn()
        }
    }

    //每日签到
    suspend fun todaySignIn(): BaseResult<Any> {
        return executeResponse {
            // The argument is a fixed "2" rather than a parameter. Every sign-in call sends the
            // same value, and callers cannot change it without editing this line.
            api.todaySignIn("2")
        }
    }

    //获取签到列表
    suspend fun getDiamondSignInList(): BaseResult<List<SignInBean>> {
        return executeResponse {
            api.getDiamondSignInList()
        }
    }

    //直播间首页列表
    suspend fun getLiveListData(map: Map<String, String>): BaseResult<List<LiveListBean>> {
        // The query map reaches the API as given. The caller chooses the paging and filter keys,
        // and nothing is added, removed or checked here. The same holds for the other map-taking
        // list methods below.
        return executeResponse {
            api.getLiveRoomList(map)
        }
    }

    //获取频道 type：1直播频道 2视频频道
    suspend fun getChannelList(type: ChannelType): BaseResult<List<ChannelBean>> {
        return executeResponse {
            // Sends the enum's own code, not its ordinal. ChannelType.LIVE yields 1 and
            // ChannelType.VIDEO yields 2, which matches the type note above; the ordinals would
            // have been 0 and 1.
            api.getChannelList(type.i)
        }
    }

    //获取视频首页列表
    suspend fun getVideoListData(map: Map<String, String>): BaseResult<List<VideoListBean>> {
        return executeResponse {
            api.getVideoList(map)
        }
    }

    //系统通知 -> 分页获取系统通知列表
    suspend fun getSysTidings(map: Map<String, String>): BaseResult<List<SysTidBean>> {
        // Paging for system notifications comes entirely from the caller's map, just as it does
        // for the update and comment feeds that follow.
        return executeResponse {
            api.getSysTidings(map)
        }
    }

    //更新鉴定动态 -> 分页获取更新鉴定动态列表
    suspend fun getUpTidings(map: Map<String, String>): BaseResult<List<UpTidBean>> {
        return executeResponse {
            api.getUpTidings(map)
        }
    }

    //评论动态 -> 分页获取评论动态列表
    suspend fun getCommentTidings(map: Map<String, String>): BaseResult<List<CommentTidBean>> {
        return executeResponse {
            api.getCommentTidings(map)
        }
    }

    //获取通知
    suspend fun getSysTid(id: String): BaseResult<SysTidBean> {
        return executeResponse {
            api.getSysTid(id)
        }
    }

    //修改通知状态
    suspend fun updateSysTidStatus(id: String): BaseResult<Any> {
        return executeResponse {
            api.updateSysTidStatus(id)
        }
    }

    //查看系统通知
    suspend fun findSysTiding(): BaseResult<Int> {
        // The payload is typed as Int and goes back without being read here, so any meaning given
        // to the number lives with the caller.
        return executeResponse {
            api.findSysTiding()
        }
    }
    //已读系统通知
    suspend fun readSysTidingAll(): BaseResult<Any> {
        return executeResponse {
            // Takes no id, unlike updateSysTidStatus, which acts on one notification.
            api.readSysTidingAll()
        }
    }



    //查询是否鉴定原创
    suspend fun selectOriginalUseable(): BaseResult.Raw {
        return executeResponseRaw {
            api.selectOriginalUseable()
        }
    }

    //鉴定视频列表 -> 分页查询
    suspend fun getOriginalVideoList(map: Map<String, String>): BaseResult<List<VideoBean>> {
        return executeResponse {
            api.getOriginalVideoList(map)
        }
    }

    //视频点赞
    suspend fun videoLike(videoId: String): BaseResult<Any> {
        return executeResponse {
            api.videoLike(videoId)
        }
    }

    //视频下载
    suspend fun videoDownload(videoId: String): BaseResult<Any> {
        return executeResponse {
            api.videoDownload(videoId)
        }
    }

    //视频评论 -> 视频id，评论文本内容
    suspend fun videoComment(videoId: String, text: String): BaseResult<Any> {
        return executeResponse {
            api.videoComment(videoId, text)
        }
    }

    //评论回复
    suspend fun commentComment(videoId: String, commentId: String, text: String): BaseResult<Any> {
        // Arguments go in the order videoId, commentId, text. All three are Strings, so a swapped
        // pair would still compile and would only fail at the server.
        return executeResponse {
            api.commentComment(videoId, commentId, text)
        }
    }

    //根据视频id查询评论
    suspend fun findVideoComment(videoId: String): BaseResult<VideoCommentsBean> {
        return executeResponse {
            api.findVideoComment(videoId)
        }
    }
    //查询回复
    suspend fun findComment(commentId: String): BaseResult<List<CommentBody>> {
        return executeResponse {
            api.findComment(commentId)
        }
    }
    //评论点赞
    suspend fun commentLike(commentId: String): BaseResult<Any> {
        return executeResponse {
            api.commentLike(commentId)
        }
    }

    //上传图片
    suspend fun uploadImg(file: MultipartBody.Part): BaseResult<String> {
        return executeResponse {
            // The caller builds the MultipartBody.Part. The result is typed as a String payload,
            // and uploadVideo below has the same shape.
            api.uploadImg(file)
        }
    }

    //上传视频
    suspend fun uploadVideo(file: MultipartBody.Part): BaseResult<String> {
        return executeResponse {
            api.uploadVideo(file)
        }
    }


    //获取七牛云token
    suspend fun getQiniuToken(): BaseResult<String> {
        // The token is returned as a String payload. This repository neither stores it nor reuses
        // it between calls.
        return executeResponse {
            api.getQiniuToken()
        }
    }

    //视频发布 -> 视频标题 视频url 封面url 视频区域
    suspend fun publishVideo(
        text: String,
        url: String,
        img: String,
        area: String,
        spread: String,
        goods: String,
        channelId: String
    ): BaseResult.Raw {
        return executeResponseRaw {
            // All seven arguments are Strings passed by position, so their order must match
            // HomeApi.publishVideo exactly. The compiler cannot catch a swap such as url and img.
            api.publishVideo(text, url, img, area, spread, goods, channelId)
        }
    }

    //查询用户可添加的商品
    suspend fun selectVideoPublishGoods(): BaseResult<List<GoodsBean>> {
        return executeResponse {
            api.selectVideoPublishGoods()
        }
    }

    //查询用户可推广
    suspend fun selectVideoPublishSpread(): BaseResult<Int> {
        // The answer comes back as an Int payload and is not turned into a flag here.
        return executeResponse {
            api.selectVideoPublishSpread()
        }
    }

    /**
     * Unlike selectVideoPublishGoods, which takes no input, this one takes an id and asks for the
     * goods tied to it.
     */
    suspend fun selectVideoGoods(id: String): BaseResult<List<GoodsBean>> {
        return executeResponse {
            api.selectVideoGoods(id)
        }
    }


    //视频打赏
    suspend fun rewardVideo(id: String, money: String): BaseResult<Any> {
        return executeResponse {
            api.rewardVideo(id, money)
        }
    }

    //查询banner -> banner
    suspend fun findBanner(): BaseResult<List<VideoBannerBean>> {
        return executeResponse {
            api.findBanner()
        }
    }

    //查询启动通告
    suspend fun findNotice(): BaseResult<NoticeListBean> {
        return executeResponse {
            api.findNotice()
        }
    }

    //视频下载记录
    suspend fun downloadVideo(videoId: String): BaseResult<Any> {
        return executeResponse {
            // Calls HomeApi.downloadVideo, which is a different API method from the one
            // videoDownload above calls, even though both take only a video id.
            api.downloadVideo(videoId)
        }
    }

    //找热门音频 -> 热门音频库列表
    suspend fun findHotAudio(): BaseResult<List<AudioBean>> {
        return executeResponse {
            api.findHotAudio()
        }
    }

    //查询用户收藏音频 -> 查询收藏
    suspend fun findCollectAudio(): BaseResult<List<AudioBean>> {
        return executeResponse {
            api.findCollectAudio()
        }
    }

    //查询音频 -> 以标题模糊查询
    suspend fun findAudioText(text: String): BaseResult<List<AudioBean>> {
        return executeResponse {
            api.findAudioText(text)
        }
    }

    //使用音频
    suspend fun useAudio(id: String): BaseResult<Any> {
        return executeResponse {
            api.useAudio(id)
        }
    }

    //收藏音频
    suspend fun collectAudio(id: String): BaseResult<Any> {
        return executeResponse {
            api.collectAudio(id)
        }
    }

    //获取我发布的视频list -> 视频列表
    suspend fun getMyVideoList(pageNo: Int, pageSize: Int): BaseResult<List<VideoBean>> {
        return executeResponse {
            // Paging here uses explicit pageNo and pageSize Ints instead of a caller-built map.
            api.getMyVideoList(pageNo, pageSize)
        }
    }


    //视频打赏明细 -> 视频打赏明细
    suspend fun findVideoReward(id: String): BaseResult<List<VideoRewardBean>> {
        return executeResponse {
            api.findVideoReward(id)
        }
    }

    //删除视频
    suspend fun delVideo(id: String): BaseResult<Any> {
        return executeResponse {
            api.delVideo(id)
        }
    }




    //直播间

    //查询守护
    suspend fun findGuard(): BaseResult<List<GuardBean>> {
        return executeResponse {
            api.findGuard()
        }
    }

    //开通直播
    suspend fun addLiveRoom(
        name: String,
        img: String,
        channelId: String,
        roomType: Int,
        password: String?,
        masonry: Int?,
        area: String,
        goods: Int,
        longitude: String,
        latitude: String
    ): BaseResult.Raw {
        return executeResponseRaw {
            // Ten arguments are passed by position. password and masonry are nullable, so callers
            // may pass null for either, and it reaches the API call as given.
            api.addLiveRoom(
                name,
                img,
                channelId,
                roomType,
                password,
                masonry,
                area,
                goods,
                longitude,
                latitude
            )
        }
    }

    //查询直播间结束信息
    suspend fun endLiveRoom(): BaseResult<LiveInfoBean> {
        return executeResponse {
            api.endLiveRoom()
        }
    }

    //查询我关注的列表
    suspend fun findAttentionLiveRoom(map: Map<String, String>): BaseResult<List<LiveListBean>> {
        return executeResponse {
            api.findAttentionLiveRoom(map)
        }
    }

    //查询附近人开播的列表
    suspend fun findNearbyLiveRoom(map: Map<String, String>): BaseResult<List<LiveListBean>> {
        return executeResponse {
            api.findNearbyLiveRoom(map)
        }
    }

    //查看其他用户信息 -> 用户id
    suspend fun findUser(id: String?, type: Int?): BaseResult<LiveOtherUserBean> {
        return executeResponse {
            // Both id and type are nullable and passed on unchanged. getUserInfo below does the
            // same with its nullable id.
            api.findUser(id, type)
        }
    }

    //查询送礼物记录 -> 用户id
    suspend fun findGiveGiftExample(userId: String, type: Int): BaseResult<List<VideoRewardBean>> {
        return executeResponse {
            // userId and type are passed as given. Both are required here, unlike the nullable
            // pair in findUser.
            api.findGiveGiftExample(userId, type)
        }
    }

    //查看该用户的守护排名情况 -> 用户id
    suspend fun findUserGuard(userId: String): BaseResult<List<GuardRankingBean>> {
        return executeResponse {
            api.findUserGuard(userId)
        }
    }

    //举报
    suspend fun report(type: String, reason: String, info: String, reportId: String) : BaseResult<Any>{
        return executeResponse {
            // Four String parameters are passed by position in the order type, reason, info,
            // reportId. A reordering at a call site would still compile.
            api.report(type, reason, info, reportId)
        }
    }

    //观看视频
    suspend fun playVideo(videoId: String): BaseResult<Any> {
        return executeResponse {
            api.playVideo(videoId)
        }
    }

    //获取用户信息 -> 获取用户信息
    suspend fun getUserInfo(id: String?): BaseResult<UserBean> {
        return executeResponse {
            api.getUserInfo(id)
        }
    }

    //根据直播间id找到对应房主信息
    suspend fun findLiveRoomUser(roomId: String): BaseResult<LiveUserBean> {
        return executeResponse {
            api.findLiveRoomUser(roomId)
        }
    }

    //关注用户 -> 用户id
    suspend fun follow(userId: String): BaseResult<Any> {
        return executeResponse {
            api.follow(userId)
        }
    }

    //取关用户 -> 用户id
    suspend fun unfollow(userId: String): BaseResult<Any> {
        return executeResponse {
            api.unfollow(userId)
        }
    }

    //查询直播间礼物
    suspend fun findGift(pageNo: Int, pageSize: Int, roomId: String): BaseResult<LiveGiftBody> {
        return executeResponse {
            // Paging is by explicit numbers and scoped to roomId. The response is a single
            // LiveGiftBody rather than a list.
            api.findGift(
                pageNo,
                pageSize,
                roomId
            )
        }
    }

    //赠送礼物
    suspend fun sendGift(roomId: String, giftId: String, num: Int): BaseResult<Any> {
        return executeResponse {
            api.sendGift(roomId, giftId, num)
        }
    }

    //购买守护
    suspend fun buyGuard(roomId: String, guardId: String): BaseResult<Any> {
        return executeResponse {
            api.buyGuard(roomId, guardId)
        }
    }

    //上报直播间观看人数 -> 直播间id,人数,最大人数
    suspend fun reportLivePlayerCount(roomId: String, num: Int, maxNum: Int): BaseResult<Any> {
        return executeResponse {
            // num and maxNum are both Ints passed by position. Swapping the current and maximum
            // counts would compile without complaint.
            api.reportLivePlayerCount(roomId, num, maxNum)
        }
    }

    //管理员处理,禁言
    suspend fun setLiveHandle(userId: String, roomId: String,  type: Int): BaseResult<Any> {
        return executeResponse {
            // The order here is userId then roomId, which is the reverse of setLiveAdmin. Callers
            // need to watch this because both ids are Strings.
            api.setLiveHandle(userId, roomId, type)
        }
    }


    //查询我开通的守护
    suspend fun findMyGuard(roomId: String): BaseResult<MyGuardBean> {
        return executeResponse {
            api.findMyGuard(roomId)
        }
    }

    //查询直播间商品
    suspend fun findLiveRoomGoods(roomId: String, type: String): BaseResult<List<GoodsBean>> {
        return executeResponse {
            api.findLiveRoomGoods(roomId, type)
        }
    }

    //添加直播商品
    suspend fun addLiveRoomGoods(roomId: String, goods: String): BaseResult<Any> {
        return executeResponse {
            api.addLiveRoomGoods(
                roomId,
                goods
            )
        }
    }

    //发红包 -> 直播间,钱,个数,类型,生效时间,描述
    suspend fun sendRedPacket(
        roomId: String,
        money: Int,
        num: Int,
        type: Int,
        timeType: Int,
        info: String
    ): BaseResult<RedPacketBean> {
        return executeResponse {
            // Five of the six arguments are Ints, so money, num, type and timeType must stay in
            // the declared order. The created packet comes back as a RedPacketBean.
            api.sendRedPacket(
                roomId,
                money,
                num,
                type,
                timeType,
                info
            )
        }
    }

    //设置管理员
    suspend fun setLiveAdmin(roomId: String, userId: String): BaseResult<Any> {
        return executeResponse {
            // The order here is roomId then userId, which is the reverse of setLiveHandle above.
            api.setLiveAdmin(roomId, userId)
        }
    }

    //管理员管理查询
    suspend fun findAdminList(): BaseResult<List<AdminBean>> {
        return executeResponse {
            api.findAdminList()
        }
    }

    //查询具体红包信息
    suspend fun findRedPacketInfo(redPacketId: String): BaseResult<RedPacketBody> {
        return executeResponse {
            api.findRedPacketInfo(redPacketId)
        }
    }


    //查询红包列表
    suspend fun findRedPacketList(roomId: String): BaseResult<List<RedPacketBean>> {
        return executeResponse {
            api.findRedPacketList(roomId)
        }
    }

    //抢红包
    suspend fun robRedPacket(redPacketId: String): BaseResult.Raw {
        // Uses the raw helper, so a grab attempt returns BaseResult.Raw and not a typed packet
        // body.
        return executeResponseRaw {
            api.robRedPacket(redPacketId)
        }
    }

    //密码进房
    suspend fun intoPasswordRoom(roomId: String, password: String): BaseResult<Any> {
        // The password is passed as a plain String parameter. Unlike the one in addLiveRoom, it is
        // not nullable.
        return executeResponse {
            api.intoPasswordRoom(roomId, password)
        }
    }

    //付费进房
    suspend fun intoPayRoom(roomId: String): BaseResult<Any> {
        return executeResponse {
            api.intoPayRoom(roomId)
        }
    }

    //计时付费进房
    suspend fun intoPayTimeRoom(roomId: String): BaseResult<Any> {
        return executeResponse {
            // Takes only the room id, the same as intoPayRoom, but calls a separate API method.
            api.intoPayTimeRoom(roomId)
        }
    }

    //查询用户
    suspend fun searchUser(text: String): BaseResult<List<SearchUserBean>> {
        return executeResponse {
            api.searchUser(text)
        }
    }

    //直播间查询在线主播
    suspend fun findOnlineVerse(): BaseResult<List<OnlineLiverBean>> {
        return executeResponse {
            api.findOnlineVerse()
        }
    }

    //开播
    suspend fun beginLive(roomId: String, pull: String): BaseResult<Any> {
        return executeResponse {
            // The pull value is passed through with roomId, in that order.
            api.beginLive(roomId, pull)
        }
    }

    //根据 id 找到 当前开播直播间
    suspend fun findLiveRoomById(id: String): BaseResult<LiveFindBean> {
        return executeResponse {
            api.findLiveRoomById(id)
        }
    }

    //根据 id 找到对应的视频数据
    suspend fun findVideoById(id: String): BaseResult<VideoFindBean> {
        return executeResponse {
            api.findVideoById(id)
        }
    }

    //查询所有开放的关键词
    suspend fun findKeyword(): BaseResult<List<Keyword>> {
        return executeResponse {
            api.findKeyword()
        }
    }

    //发送弹幕
    suspend fun sendBarrage(): BaseResult<Any> {
        return executeResponse {
            // Takes no arguments, so nothing from the caller reaches this request.
            api.sendBarrage()
        }
    }





    /**
     * The request sends the constructor value i, so declaration order has no effect on what is
     * sent. A new channel kind needs its own constant and code.
     */
    enum class ChannelType(val i: Int) {
        LIVE(1),
        VIDEO(2)
    }

}
