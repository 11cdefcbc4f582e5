package com.obtarel.model_home.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ConfigInfo
import com.obtarel.baselibrary.ext.emptyConsumer
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.livelibrary.bean.LiveGiftBean
import com.obtarel.livelibrary.bean.LiveUserBean

/**
 * Each call starts one repository request and reports the outcome through callbacks, a private
 * UiState LiveData carrying either result or error, or both.
 */
class HomeViewModel : BaseViewModel() {

    /**
     * 举报
     */
    fun report(type: String, reason: String, info: String, reportId: String, onSuccess: (msg: Any?) -> Unit,
               onError: (error: String?) -> Unit){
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
            }
        }
    }

    /**
     * Nothing is reported back on either outcome, and no LiveData is updated.
     */
    fun playVideo(videoId: String){
        launchOnUI {
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            when (val result = repository.playVideo(videoId)) {
                is BaseResult.Success -> {
                }
            }
        }
    }

    /**
     * Updates use value, which LiveData only accepts on the main thread, so these assignments rely
     * on launchOnUI running there.
     */
    private var _uiUserInfo = MutableLiveData<UiState<UserBean>>()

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
                    // The callback runs before the LiveData update, so callers see the data before
                    // observers do.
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
                    // A success with no body is still reported as a failure, with an empty
                    // message.
                    if(data == null){
                        onError("")
                    }else{
                        // The room user takes the cached sex of the current user
                        data.sex = ConfigInfo.sex
                        onSuccess(data)
                    }
                }
                is BaseResult.Error -> {
                    // A null message becomes an empty string because onError here takes a non-null
                    // String.
                    onError(result.msg ?: "")
                }
            }
        }
    }

    private val _uiFollowUser = MutableLiveData<UiState<String>>()

    /**
     * onSuccess receives the same userId that was passed in, not data from the response.
     */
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
                    result.data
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
            }
        }
    }

    /**
     * findGift reports only through this LiveData; it takes no callbacks.
     */
    private val _uiLiveGiftBody = MutableLiveData<UiState<LiveGiftBody>>()
    private val _uiSendGift = MutableLiveData<UiState<Pair<LiveGiftBean, Int>>>()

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
            }
        }
    }

    /**
     * Only gift.id goes to the repository; the whole gift object is kept for the LiveData update.
     */
    fun sendGift(roomId: String,gift: LiveGiftBean, num:Int, onSuccess: (msg: Any?) -> Unit = emptyConsumer, onError: (error: String?) -> Unit = emptyConsumer){
        launchOnUI {
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            ///注意看我们的ViewModel  页面的ViewModel  其实是直接调用我们的  请求的仓库   仓库呢  也就是我们的数据层
            when (val result = repository.sendGift(roomId,gift.id,num)) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                    // Observers get the gift and count that were requested, not anything echoed by
                    // the server. For example, sending 5 of a gift posts Pair(gift, 5).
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
            }
        }
    }
}
