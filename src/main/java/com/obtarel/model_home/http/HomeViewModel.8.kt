package com.obtarel.model_home.http

import androidx.lifecycle.MutableLiveData
import com.obtarel.baselibrary.ext.getEmptyConsumer
import com.obtarel.baselibrary.mvvm.BaseResult
import com.obtarel.baselibrary.mvvm.BaseViewModel
import com.obtarel.livelibrary.bean.AdminBean
import com.obtarel.livelibrary.bean.LiveRedPacketBean
import com.obtarel.livelibrary.bean.RedPacketBean

class HomeViewModel : BaseViewModel() {
    private val _uiAdminList = MutableLiveData<UiState<List<AdminBean>>>()

    /**
     * Pairs the bean the caller passed in with the fetched body, so observers know which packet
     * the body belongs to.
     */
    private val _uiRedPacketBody = MutableLiveData<UiState<Pair<LiveRedPacketBean, RedPacketBody>>>()

    private val _uiRedPacketList = MutableLiveData<UiState<List<RedPacketBean>>>()

    private val _uiRobRedPacket = MutableLiveData<UiState<LiveRedPacketBean>>()
    /**
     * Reports only through the callbacks; no LiveData is updated.
     */
    fun setLiveAdmin(
        roomId: String, userId: String,
        onSuccess:(bean:Any?)-> Unit,
        onError: (String) -> Unit
    ) {
        launchOnUI {
            when (val result = repository.setLiveAdmin(roomId, userId)) {
                is BaseResult.Success -> {
                    onSuccess(result.data)
                }
                is BaseResult.Error -> {
                    onError(result.msg)
                }
            }
        }
    }
    fun findAdminList() {
        launchOnUI {
            when (val result = repository.findAdminList()) {
                is BaseResult.Success -> {
                    _uiAdminList.value = UiState(data = result.data)
                }
                is BaseResult.Error -> {
                    _uiAdminList.value = UiState(msg = result.msg)
                }
            }
        }
    }
    /**
     * Both callbacks default to no-op consumers, so callers may rely on _uiRedPacketBody alone.
     */
    fun findRedPacketInfo(rpInfo: LiveRedPacketBean,
                          onSuccess: (rpInfo: Any?) -> Unit = getEmptyConsumer(),
                          onError: (msg: String) -> Unit = getEmptyConsumer()) {
        launchOnUI {
            when (val result = repository.findRedPacketInfo(rpInfo.rp.id)) {
                is BaseResult.Success -> {
                    // A null payload still counts as success: observers get UiState with null
                    // data, and onSuccess is still called with null.
                    _uiRedPacketBody.value = UiState(data = result.data?.let { Pair(rpInfo, it) })
                    onSuccess.invoke(result.data)
                }
                is BaseResult.Error -> {
                    _uiRedPacketBody.value = UiState(msg = result.msg)
                    onError.invoke(result.msg)
                }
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
            }
        }
    }

    fun robRedPacket(rpInfo: LiveRedPacketBean,
                     onSuccess: (rpInfo: Any?) -> Unit = getEmptyConsumer(),
                     onError: (msg: String) -> Unit = getEmptyConsumer()
    ) {
        launchOnUI {
            // Only the numeric code and message of BaseResult.Raw are read here; the repository
            // must return that subtype, or the cast throws ClassCastException.
            val result = repository.robRedPacket(rpInfo.rp.id) as BaseResult.Raw
            when (result.code) {
                200 -> {
                    _uiRobRedPacket.value = UiState(data = rpInfo)
                    onSuccess.invoke(rpInfo)
                }
                // A 500 carrying either of the two messages below is treated like 200, so
                // observers and onSuccess get the same rpInfo as on a real grab.
                500->{
                    if(result.msg=="红包已抢完"){
                        _uiRobRedPacket.value = UiState(data = rpInfo)
                        onSuccess.invoke(rpInfo)
                    }else if(result.msg=="不能重复抢"){
                        _uiRobRedPacket.value = UiState(data = rpInfo)
                        onSuccess.invoke(rpInfo)
                    }else{
                        _uiRobRedPacket.value = UiState(msg = result.msg)
                        onError.invoke(result.msg)
                    }
                }
                else -> {
                    _uiRobRedPacket.value = UiState(msg = result.msg)
                    onError.invoke(result.msg)
                }
            }
        }
    }

    /**
     * Like intoPayRoom, the result goes only to the callbacks and is not kept in state.
     */
    fun intoPasswordRoom(roomId: String, password:String,
                         onSuccess:(result:Any?)-> Unit,
                         onError: (String) -> Unit
    ){
        launchOnUI {
            val result = repository.intoPasswordRoom(roomId,password)
            when(result){
                is BaseResult.Success -> {
                    onSuccess.invoke(result.data)
                }
                is BaseResult.Error -> {
                    onError.invoke(result.msg)
                }
            }
        }
    }
    fun intoPayRoom(roomId: String,
                    onSuccess:(flag:Any?)-> Unit,
                    onError: (String) -> Unit
    ){
        launchOnUI {
            val result = repository.intoPayRoom(roomId)
            when(result){
                is BaseResult.Success -> {
                    onSuccess.invoke(result.data)
                }
                is BaseResult.Error ->
                    onError.invoke(result.msg)
            }
        }
    }
}
