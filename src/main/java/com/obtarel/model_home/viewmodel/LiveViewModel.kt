/*
 * Loads live channel tags and handles entry into password, paid and timed rooms, each request
 * launched through launchOnUI on a lazily built HomeRepository. Tag results go to liveTypes for
 * observers. The three room-entry methods share one pattern: on Success they pass the result data
 * to the callback, on Error they pass the message to the error lambda, and any other result is
 * ignored.
 */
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
     * Receives the LIVE channel list each time getLiveType runs, so observe it rather than
     * awaiting the call.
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
    fun intoPasswordRoom(id : String,password : String,callback: (Any) -> Unit,error: (String) -> Unit) = launchOnUI {
        // The password is passed to the repository as given, with no empty check here.
        when(val result = repository.intoPasswordRoom(id,password)){
            is BaseResult.Success->{
                callback.invoke(result.data)
            }
            is BaseResult.Error->{
                error.invoke(result.msg)
            }
            else -> {}
        }
    }

    /**
     * 进入计费直播间
     */
    fun intoPayRoom(id : String,callback: (Any) -> Unit,error: (String) -> Unit) = launchOnUI {
        when(val result = repository.intoPayRoom(id)){
            is BaseResult.Success->{
                callback.invoke(result.data)
            }
            is BaseResult.Error->{
                error.invoke(result.msg)
            }
            else -> {}
        }
    }

    /**
     * 计时直播间
     */
    fun intoPayTimeRoom(id : String,callback: (Any) -> Unit,error: (String) -> Unit) = launchOnUI {
        when(val result = repository.intoPayTimeRoom(id)){
            is BaseResult.Success->{
                callback.invoke(result.data)
            }
            is BaseResult.Error->{
                error.invoke(result.msg)
            }
            else -> {}
        }
    }

}
