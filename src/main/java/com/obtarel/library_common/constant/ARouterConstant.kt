/*
 * Holds the route path strings that screens are registered under and opened by, grouped into
 * feature areas by the banner comments. Every path has exactly two segments, nearly all ending in
 * '/activity', and no two share a first segment. String comparison is case-sensitive, so
 * mixed-case segments such as 'VideoRoom', 'LiveRoom' and 'TXVideoCut' must be copied exactly.
 */
package com.obtarel.library_common.constant

/**
 * Every member is a const val, so its text is inlined wherever it is used and may appear in
 * annotation arguments; after a value changes, every module using it must be rebuilt.
 */
object ARouterConstant
{
    /**************************** 首页 *****************************/
    const val PATH_MAIN = "/splashActivity/mainActivity"
    const val PATH_HOME_TYPE_VIDEO_ACTIVITY = "/typeVideo/activity"
    const val PATH_HOME_TYPE_LIVE_ACTIVITY = "/typeLive/activity"
    // The up, comment and system message lists each get their own path, and system messages also
    // have a separate detail screen.
    const val PATH_HOME_UP_MESSAGE_LIST_ACTIVITY = "/upMessageList/activity"
    const val PATH_HOME_COMMENT_MESSAGE_LIST_ACTIVITY = "/commentMessageList/activity"
    const val PATH_HOME_SYSTEM_MESSAGE_LIST_ACTIVITY = "/systemMessageList/activity"
    const val PATH_HOME_SYSTEM_MESSAGE_DETAIL_ACTIVITY = "/systemMessageDetail/activity"
    const val PATH_HOME_SEARCH_ACTIVITY = "/search/activity"
    // The constant's name is spelled MESSAGEE, while its path is plain '/message/activity'.
    const val PATH_HOME_MESSAGEE_ACTIVITY = "/message/activity"
    /**************************** 详情页 *****************************/
    const val PATH_HOME_DETAIL_ACTIVITY = "/detail/activity"

    /**************************** 视频相关 *****************************/
    const val PATH_VIDEO_ROOM_ACTIVITY = "/VideoRoom/activity"//视频播放组件
    // Name spelled PUBLIS; its first segment 'videoPublishGoods' only begins with the text of the
    // next path's segment, so the two are separate routes.
    const val PATH_VIDEO_PUBLIS_GOODS_ACTIVITY = "/videoPublishGoods/activity"//添加商品
    const val PATH_VIDEO_PUBLISH_ACTIVITY = "/videoPublish/activity"//发布视频

    /**************************** 直播相关 *****************************/
    const val PATH_TX_LIVE_PUSH_ROOM_ACTIVITY = "/TXLivePushRoom/activity"//直播间
    // Three constants here are labelled as the live room, each with its own path, so choose by
    // constant rather than by label.
    const val PATH_SLIDABLE_LIVE_ROOM_ACTIVITY = "/slidableLiveRoom/activity"//直播间
    const val PATH_LIVE_GOODS_PUBLISH_ACTIVITY = "/liveGoodsPublish/activity"//直播间---添加商品
    const val PATH_LIVE_ROOM_ACTIVITY = "/LiveRoom/activity"//直播间
    const val PATH_GIFT_RANKING_LIST_ACTIVITY = "/giftRankingList/activity"//直播榜单



    /**************************** 精选相关 *****************************/
    const val PATH_FULL_SCREEN_MOVIE_ROOM_ACTIVITY = "/fullScreenMovieRoom/activity"//横屏视频播放页面
    const val PATH_ORIGINAL_VIDEO_ROOM_ACTIVITY = "/originalVideoRoom/activity"//原创---我的喜欢
    const val PATH_MY_VIDEO_ROOM_ACTIVITY = "/myVideoRoom/activity"//原创---我的视频
    const val PATH_USER_VIDEO_ROOM_ACTIVITY = "/userVideoRoom/activity"//原创---用户视频数据



    /**************************** 客服相关 *****************************/
    const val PATH_CHAT_ACTIVITY = "/chat/activity"//聊天页面
    // The path text is 'chatWithShow', which does not follow from the constant's name, so refer to
    // it only through this constant.
    const val PATH_CHAT_WITH_SHOP_ACTIVITY = "/chatWithShow/activity"//店铺页面


    /**************************** 视频播放 关注相关 *****************************/
    const val PATH_SINGLE_VIDEO_ROOM_ACTIVITY = "/singleVideoRoom/activity"//视频关注列表播放
    const val PATH_SINGLE_ORIGINAL_VIDEO_ROOM_ACTIVITY = "/singleOriginalVideoRoom/activity"//原创关注列表播放
    const val PATH_REWARD_RANKING_LIST_ACTIVITY = "/rewardRankingList/activity"//打赏榜单
    // '/videoCut' is a different route from '/TXVideoCut' and '/TXVideoEditCut' in the short-video
    // group below.
    const val PATH_VIDEO_CUT_ACTIVITY = "/videoCut/activity"//视频裁剪

    /**************************** 短视频相关 *****************************/
    const val PATH_TX_VIDEO_RECORD_ACTIVITY = "/TXVideoRecord/activity"//拍摄录制
    const val PATH_TX_VIDEO_EDITER_ACTIVITY = "/TXVideoEditer/activity"//视频编辑
    const val PATH_TX_VIDEO_PICKER_ACTIVITY = "/TXVideoPicker/activity"//视频选择
    const val PATH_TX_VIDEO_CUT_ACTIVITY = "/TXVideoCut/activity"//视频截取
    const val PATH_TX_VIDEO_JOINER_ACTIVITY = "/TXVideoJoiner/activity"//视频合成
    const val PATH_TX_VIDEO_EDIT_CUT_ACTIVITY = "/TXVideoEditCut/activity"//视频剪切
    const val PATH_TX_VIDEO_EFFECT_ACTIVITY = "/TXVideoEffect/activity"//视频特效
    const val PATH_TX_VIDEO_MUSIC_SEARCH_ACTIVITY = "/TXVideoMusicSearch/activity"//音乐搜索
    // 'TXVideoMusic' is a text prefix of the music search segment above, yet the two are separate
    // routes.
    const val PATH_TX_VIDEO_MUSIC_ACTIVITY = "/TXVideoMusic/activity"//音乐编辑

    /**************************** 常用组件 *****************************/
    const val PATH_CITY_ACTIVITY = "/city/activity"//城市选择页面

    /**************************** 地图相关 *****************************/
    const val PATH_MAP_ACTIVITY = "/map/activity"//地图页面
    const val PATH_MAP_CHOOSE_ACTIVITY = "/mapChoose/activity"//地图选择页面

    /**************************** 登录相关 *****************************/
    const val PATH_LOGIN_ACTIVITY = "/login/activity"//登录页面


    /**************************** 其他 *****************************/
    const val PATH_TIP_OFF_ACTIVITY = "/tipOff/activity"//举报页面
    const val PATH_WEB_VIEW_ACTIVITY = "/webView/activity"//webView

    /**************************** 直播间 组 *****************************/
    const val PATH_LIVE_BEFORE_ACTIVITY = "/liveBefore/activity"//直播前page
    const val PATH_LIVE_ADMIN_LIST_ACTIVITY = "/liveAdminList/activity"//管理员列表

}
