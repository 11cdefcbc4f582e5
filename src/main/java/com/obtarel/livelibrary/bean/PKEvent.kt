package com.obtarel.livelibrary.bean

//PK事件
data class PKEvent(var isLinkMic: Boolean, var isPK: Boolean, var left: Int, var right: Int, var time: Int)
