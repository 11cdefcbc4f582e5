/*
 * Runs live-room network actions in coroutines started by launchOnUI and reports outcomes through
 * callbacks. A red-packet send publishes its state to uiSendRedPacket through into, then reads
 * that state back to pick a callback. A barrage send branches directly on the BaseResult type
 * instead.
 */
package com.obtarel.model_home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.emptyConsumer
import com.obtarel.baselibrary.ext.into
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.livelibrary.bean.RedPacketBean
import com.obtarel.model_home.http.HomeRepository

class LiveRoomViewModel : BaseViewModel() {
    private val repository : HomeRepository by lazy { HomeRepository() }
    /**
     * sendRedPacket fills this through into, then reads its value to choose between onSuccess and
     * onError.
     */
    val uiSendRedPacket = MutableLiveData<UiState<RedPacketBean>>()

    fun sendRedPacket(roomId: String, money: Int, num: Int, type: Int, timeType: Int, info: String,  onSuccess : (Any) -> Unit = emptyConsumer,onError : (String) -> Unit = emptyConsumer) = launchOnUI {
        repository.sendRedPacket(roomId,money,num,type,timeType,info).into(uiSendRedPacket)
        uiSendRedPacket.value?.apply {
            isSuccess()?.let(onSuccess)
            isError()?.let(onError)
        }
    }

    fun sendBarrage(onError: (String?) -> Unit = {
        it?.toast()
    } , onSuccess : (Any) -> Unit) = launchOnUI{
        val result = repository.sendBarrage()
        // Results that are neither Success nor Error invoke no callback.
        when(result){
            is BaseResult.Success->{
                onSuccess.invoke(result.data)
            }
            is BaseResult.Error->{
                onError.invoke(result.msg)
            }
            else -> {}
        }
    }
}
