package com.obtarel.model_home.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.emptyConsumer
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.livelibrary.bean.GuardBean
import com.obtarel.livelibrary.bean.LiveInfoBean
import com.obtarel.livelibrary.bean.LiveListBean

// This file shows part 5 of 9 of the HomeViewModel class. The part covers the
// home screen's network calls that update the live data for videos, guards,
// live rooms and users.
//
// Members used here but declared in other parts:
//   fun getGson(): Gson
//   fun getRepository(): HomeRepository
class HomeViewModel : BaseViewModel() {

    /**
     * 直播间
     */
    private var _uiAddLiveRoom:MutableLiveData<UiState<LiveListBean>> = MutableLiveData()
    private val _uiOtherUserInfo:MutableLiveData<UiState<LiveOtherUserBean>> = MutableLiveData()
    private val _uiTicketRanking:MutableLiveData<UiState<MutableList<VideoRewardBean>>> = MutableLiveData()
    private val _uiGuardRanking:MutableLiveData<UiState<MutableList<GuardRankingBean>>> = MutableLiveData()
    private val _uiGuardList:MutableLiveData<UiState<MutableList<GuardBean>>> = MutableLiveData()
    private val _uiLiveInfo:MutableLiveData<UiState<LiveInfoBean>> = MutableLiveData()

    fun delVideo(id:String,onSuccess:(data:Any)->Unit,onError:(msg:String)->Unit) {
        launchOnUI {
            // Results other than Success or Error call neither callback, so the caller may hear
            // nothing back.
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
            // Success and failure share _uiGuardList. A failure posts null data with the message,
            // so observers must check which field is set.
            when (val result = repository.findGuard()) {
                is BaseResult.Success -> {
                    _uiGuardList.value = UiState(false,result.data,null)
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
            // Any code other than 200 or 400 posts the server message as the error.
            when(result.code){
                200 ->{
                    // result.data is read by status code rather than as a typed result, so it is
                    // written back to JSON and parsed again to get a LiveListBean.
                    val dataToJson = gson.toJson(result.data)
                    val data = gson.fromJson(dataToJson,LiveListBean::class.java)
                    _uiAddLiveRoom.value = UiState(false,data,null)
                }
                // Code 400 means the user still has an open room. That room is closed and an error
                // is posted, but no new room is created here, so the caller has to call again once
                // the old room has ended.
                400 ->{// 有未关闭的直播间
                    // This uses the no-op default callbacks, so the close result only reaches the
                    // UI through _uiLiveInfo.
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
        launchOnUI {
            when(val result = repository.endLiveRoom()){
                is BaseResult.Success -> {
                    val data = result.data
                    // The callback runs before _uiLiveInfo is set, so it and any observers see the
                    // same result.
                    onSuccess(data)
                    _uiLiveInfo.value = UiState(false,data,null)
                }
                is BaseResult.Error -> {
                    val msg = result.msg
                    onError(msg)
                    _uiLiveInfo.value = UiState(false,null,msg)
                }
            }
        }
    }

    /**
     * 获取他人信息
     */
    fun findUser(id:String,type:Int? = null){
        launchOnUI {
            when(val result = repository.findUser(id,type)){
                is BaseResult.Success -> {
                    _uiOtherUserInfo.value = UiState(false,result.data,null)
                }
                is BaseResult.Error -> {
                    _uiOtherUserInfo.value = UiState(false,null,result.msg)
                }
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
                    _uiTicketRanking.value = UiState(false, result.data, null)
                }
                is BaseResult.Error -> {
                    _uiTicketRanking.value = UiState(false,null,result.msg)
                }
            }
        }
    }

    fun findUserGuard(userId:String) {
        launchOnUI {
            when(val result = repository.findUserGuard(userId)){
                is BaseResult.Success -> {
                    _uiGuardRanking.value = UiState(false,result.data,null)
                }
                is BaseResult.Error -> {
                    _uiGuardRanking.value = UiState(false,null,result.msg)
                }
            }
        }
    }
}
