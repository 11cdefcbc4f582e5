package com.obtarel.model_home.module.live

class LiverLiveRoomOpenUserDetail54(private val openUserDetail5 :LiverLiveRoomOpenUserDetail5) : (() -> Unit){
    override fun invoke(){
        // Uses the parent's admin-list opener. No user is involved.
        openUserDetail5.openAdminList.invoke()//打开管理员列表
    }
}
