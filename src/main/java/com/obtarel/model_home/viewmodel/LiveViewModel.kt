package com.obtarel.model_home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.into
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.model_home.http.ChannelBean
import com.obtarel.model_home.http.HomeRepository

class LiveViewModel : BaseViewModel() {
    private val repository : HomeRepository by lazy { HomeRepository() }

    var channelId = MutableLiveData<String>()
    /**
     * Observers receive the live channel list wrapped in UiState once getLiveType completes.
     */
    var liveTypes = MutableLiveData<UiState<List<ChannelBean>>>()
    /***
     * 直播标签
     */
    fun getLiveType() = launchOnUI {
        repository.getChannelList(HomeRepository.ChannelType.LIVE).into(liveTypes)
    }

    /**
     * 进入密码房
     */
    fun intoPasswordRoom(roomId : String,password : String,onSuccess: (Any) -> Unit,onError: (String) -> Unit) = launchOnUI {
        // Success passes the untyped payload on, Error passes only its message, and any other
        // result invokes neither callback.
        when(val result = repository.intoPasswordRoom(roomId,password)){
            is BaseResult.Success->{
                onSuccess.invoke(result.data)
            }
            is BaseResult.Error->{
                onError.invoke(result.msg)
            }
        }
    }

    /**
     * 进入计费直播间
     */
    fun intoPayRoom(roomId : String,onSuccess: (Any) -> Unit,onError: (String) -> Unit) = launchOnUI {
        // Same dispatch as intoPasswordRoom, but with no password.
        when(val result = repository.intoPayRoom(roomId)){
            is BaseResult.Success->{
                onSuccess.invoke(result.data)
            }
            is BaseResult.Error->{
                onError.invoke(result.msg)
            }
        }
    }

    /**
     * 计时直播间
     */
    fun intoPayTimeRoom(roomId : String,onSuccess: (Any) -> Unit,onError: (String) -> Unit) = launchOnUI {
        // Same dispatch again, for a room that uses timed billing.
        when(val result = repository.intoPayTimeRoom(roomId)){
            is BaseResult.Success->{
                onSuccess.invoke(result.data)
            }
            is BaseResult.Error->{
                onError.invoke(result.msg)
            }
        }
    }

}
