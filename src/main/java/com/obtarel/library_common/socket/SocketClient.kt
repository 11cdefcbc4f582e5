/*
 * Wraps a socket.io client for a live room and turns its events into SocketMessageListener calls.
 * SocketClient(url, listener) builds the socket, binds one Emitter.Listener per event and creates
 * a SocketHandler; connect() then opens the connection. Each bound listener packs its event
 * arguments into a Message, using a code from Constants, and posts it to the handler. The handler
 * calls the matching listener method on the thread whose Looper it was built on. send() and
 * close() emit JSON to the server, while disConnect() closes the socket, unbinds every event and
 * detaches the listener.
 */
package com.obtarel.library_common.socket

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_BUYGUARD
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_CANCELBANNED
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_CANCELLIVEADMIN
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_CREATIONROOM
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_ENDLIVE
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_EVENT_CONNECTING
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_GIFTLIST
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_JOINROOM
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_KICKOUT
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_SENDGIFT
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_SENDTEXT
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_SETBANNED
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_SETLIVEADMIN
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_BUYGUARD
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_CANCELBANNED
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_CANCELLIVEADMIN
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_CREATIONROOM
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_DISCONNECTION
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_ENDLIVE
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_GIFTLIST
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_JOINROOM
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_KICKOUT
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_SENDGIFT
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_SENDTEXT
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_SETBANNED
import com.obtarel.library_common.socket.Constants.Companion.SOCKET_WHAT_SETLIVEADMIN

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * description :客户端socket
 */
class SocketClient {
    private val TAG = "socket--->"

    /**
     * Stays null until SocketClient(url, listener) succeeds, so connect, send and close do nothing
     * before then.
     */
    private var mSocket: Socket? = null
    /**
     * Every event listener checks this for null and drops its event when it is null, which is the
     * case before setup and after disConnect().
     */
    private var mSocketHandler: SocketHandler? = null

    /**
     * The no-argument Handler() constructor binds to the Looper of the thread that creates it, so
     * callbacks run on the thread that called SocketClient(url, listener).
     */
    class SocketHandler(listener: SocketMessageListener) : Handler() {

        /**
         * Cleared by release(), so messages already queued when disConnect() runs are ignored when
         * they are handled.
         */
        var mListener: SocketMessageListener? = WeakReference<SocketMessageListener>(listener).get()

        /**
         * Dispatches on msg.what and passes msg.obj, the event's argument array, to the listener
         * unchanged; codes with no branch here, such as SOCKET_WHAT_HEARTBEAT, are ignored.
         */
        @SuppressLint("MissingSuperCall")
        override fun handleMessage(msg: Message) {
            if (null != mListener) {
                when (msg.what) {
                    SOCKET_EVENT_CONNECTING -> {
                        mListener!!.onConnect(msg.obj)
                        LogUtil.e("socket服务器连接成功")
                    }
                    SOCKET_WHAT_DISCONNECTION -> {
                        mListener!!.onDisConnect()
                    }
                    SOCKET_WHAT_CREATIONROOM -> {
                        mListener!!.onCreateRoom(msg.obj)
                    }
                    SOCKET_WHAT_JOINROOM -> {
                        mListener!!.onEnterRoom(msg.obj)
                    }
                    SOCKET_WHAT_SENDGIFT -> {
                        mListener!!.onSendGift(msg.obj)
                    }
                    // The endLive event is reported to the listener as onLeaveRoom.
                    SOCKET_WHAT_ENDLIVE -> {
                        mListener!!.onLeaveRoom(msg.obj)
                    }
                    SOCKET_WHAT_SETLIVEADMIN -> {
                        mListener!!.onSetLiveAdminData(msg.obj)
                    }
                    SOCKET_WHAT_CANCELLIVEADMIN -> {
                        mListener!!.onCancelLiveAdminData(msg.obj)
                    }
                    SOCKET_WHAT_SETBANNED -> {
                        mListener!!.onSetBannedData(msg.obj)
                    }
                    SOCKET_WHAT_CANCELBANNED -> {
                        mListener!!.onCancelBannedData(msg.obj)
                    }
                    SOCKET_WHAT_KICKOUT -> {
                        mListener!!.onKickOutUser(msg.obj)
                    }
                    // Incoming sendText events are reported as onChat, even though the same event
                    // name is used by send() for outgoing text.
                    SOCKET_WHAT_SENDTEXT -> {
                        mListener!!.onChat(msg.obj)
                    }
                    SOCKET_WHAT_BUYGUARD -> {
                        mListener!!.onBuyGuardData(msg.obj)
                    }
                    SOCKET_WHAT_GIFTLIST -> {
                        mListener!!.onGetGiftList(msg.obj)
                    }
                }
            }
        }

        fun release() {
            mListener = null
        }
    }

    //连接监听
    val mConnectListener = Emitter.Listener {
        // Here it is the vararg argument array that socket.io passes to Emitter.Listener, so for
        // an event carrying one JSON object, msg.obj is an array of length one.
        Log.e(TAG, "--onConnect-->")
        if (null != mSocketHandler) {
            val msg = Message.obtain()
            msg.what = SOCKET_EVENT_CONNECTING
            msg.obj = it
            mSocketHandler!!.sendMessage(msg)
        }
    }

    //重连监听
    val mReConnectListener = Emitter.Listener {
        // Reconnect, error and timeout events are only logged and never reach the
        // SocketMessageListener.
        Log.e(TAG, "--mReConnectListener-->")
    }

    //断开监听
    val mDisConnectListener = Emitter.Listener {
        Log.e(TAG, "--onDisconnect-->$it")
        if (null != mSocketHandler) {
            // Disconnect events carry no payload to the listener, so an empty message with only
            // the code is enough.
            mSocketHandler!!.sendEmptyMessage(SOCKET_WHAT_DISCONNECTION)
        }
    }

    //异常监听
    val mErrorListener = Emitter.Listener {
        Log.e(TAG, "--onConnectError-->$it")
    }

    //超时监听
    val mTimeOutListener = Emitter.Listener {
        Log.e(TAG, "--onConnectTimeOut-->$it")
    }

    //创建直播间
    val onConnectionCreateRoom = Emitter.Listener {
        // Event listeners run on the socket.io client's thread, so they only post to the handler
        // and leave the callback to the handler's thread.
        if (null != mSocketHandler) {
            Log.e(TAG, "--onConnectionCreateRoom-->$it")
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_CREATIONROOM
            msg.obj = it
            mSocketHandler!!.sendMessage(msg)
        }
    }

    //进入房间
    val onConnectionJoinRoom = Emitter.Listener {
        if (null != mSocketHandler) {
            Log.e(TAG, "--onConn-->$it")
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_JOINROOM
            msg.obj = it
            mSocketHandler!!.sendMessage(msg)
        }
    }

    //接受广播
    val onBroadcast = Emitter.Listener {
        // Receives events named sendText from the server; the payload array is forwarded as the
        // chat message.
        if (null != mSocketHandler) {
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_SENDTEXT
            msg.obj = it
            if (null != mSocketHandler)
                mSocketHandler!!.sendMessage(msg)
        }
    }

    //购买守护
    val onBuyGuard = Emitter.Listener {
        if (null != mSocketHandler) {
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_BUYGUARD
            msg.obj = it
            if (null != mSocketHandler)
                mSocketHandler!!.sendMessage(msg)
        }
    }

    //礼物列表接口
    val onGiftList = Emitter.Listener {
        if (null != mSocketHandler) {
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_GIFTLIST
            msg.obj = it
            if (null != mSocketHandler)
                mSocketHandler!!.sendMessage(msg)
        }
    }

    //发送礼物
    val onSendGift = Emitter.Listener {
        if (null != mSocketHandler) {
            Log.e(TAG, "--onSendGift-->$it")
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_SENDGIFT
            msg.obj = it
            mSocketHandler!!.sendMessage(msg)
        }
    }

    //结束直播
    val onEndLive = Emitter.Listener {
        if (null != mSocketHandler) {
            Log.e(TAG, "--onEndLive-->$it")
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_ENDLIVE
            msg.obj = it
            mSocketHandler!!.sendMessage(msg)
        }
    }

    //设置房管
    val onSetliveAdmin = Emitter.Listener {
        if (null != mSocketHandler) {
            Log.e(TAG, "--onSetliveAdmin-->$it")
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_SETLIVEADMIN
            msg.obj = it
            mSocketHandler!!.sendMessage(msg)
        }
    }

    //去除房管
    val onCancelLiveAdmin = Emitter.Listener {
        if (null != mSocketHandler) {
            Log.e(TAG, "--onCancelLiveAdmin-->$it")
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_CANCELLIVEADMIN
            msg.obj = it
            mSocketHandler!!.sendMessage(msg)
        }
    }

    //禁言
    val onSetBanned = Emitter.Listener {
        if (null != mSocketHandler) {
            Log.e(TAG, "--onSetBanned-->$it")
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_SETBANNED
            msg.obj = it
            mSocketHandler!!.sendMessage(msg)
        }
    }

    //取消禁言
    val onCancelBanned = Emitter.Listener {
        if (null != mSocketHandler) {
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_CANCELBANNED
            msg.obj = it
            if (null != mSocketHandler)
                mSocketHandler!!.sendMessage(msg)
        }
    }

    //移出房间
    val onKickOut = Emitter.Listener {
        if (null != mSocketHandler) {
            val msg = Message.obtain()
            msg.what = SOCKET_WHAT_KICKOUT
            msg.obj = it
            if (null != mSocketHandler)
                mSocketHandler!!.sendMessage(msg)
        }
    }

    /**
     * Despite its name, this is an ordinary method and not a constructor, so it must be called on
     * a new instance before connect(). An empty url leaves the instance unset, and any exception
     * while building the socket is logged and swallowed.
     */
    fun SocketClient(url: String,listener: SocketMessageListener) {
        if (!TextUtils.isEmpty(url)) {
            try {
                val options = IO.Options()
                // forceNew gives this client its own connection instead of sharing one with other
                // clients for the same url, and automatic reconnection waits 2000 ms before
                // retrying.
                options.forceNew = true
                options.reconnection = true
                options.reconnectionDelay = 2000
                mSocket = IO.socket(url, options)

                // The connect callback is bound to the event named "connecting", so onConnect
                // fires only when the socket emits that name.
                mSocket!!.on("connecting", mConnectListener)
                mSocket!!.on(Socket.EVENT_DISCONNECT, mDisConnectListener)
                mSocket!!.on(Socket.EVENT_CONNECT_ERROR, mErrorListener)
                mSocket!!.on(Socket.EVENT_CONNECT_TIMEOUT, mTimeOutListener)
                mSocket!!.on(Socket.EVENT_RECONNECT, mReConnectListener)

                // Each server event is bound to the listener that posts its matching Constants
                // code, for example joinRoom to SOCKET_WHAT_JOINROOM, which becomes onEnterRoom.
                mSocket!!.on(SOCKET_CREATIONROOM,onConnectionCreateRoom)  //创建直播间
                mSocket!!.on(SOCKET_JOINROOM,onConnectionJoinRoom)  //进入房间
                mSocket!!.on(SOCKET_SENDTEXT,onBroadcast)  //发送广播
                mSocket!!.on(SOCKET_BUYGUARD,onBuyGuard)   //购买守护
                mSocket!!.on(SOCKET_GIFTLIST,onGiftList)   //获取礼物列表
                mSocket!!.on(SOCKET_SENDGIFT,onSendGift)   //发送礼物
                mSocket!!.on(SOCKET_ENDLIVE,onEndLive)    //结束直播
                mSocket!!.on(SOCKET_SETLIVEADMIN,onSetliveAdmin)    //设置房管
                mSocket!!.on(SOCKET_CANCELLIVEADMIN,onCancelLiveAdmin)  //去除房管
                mSocket!!.on(SOCKET_SETBANNED,onSetBanned)  //设置禁言
                mSocket!!.on(SOCKET_CANCELBANNED,onCancelBanned)  //取消禁言
                mSocket!!.on(SOCKET_KICKOUT,onKickOut)   //移出房间
                // The handler is created last, so if IO.socket or a binding throws, it stays null
                // and every listener drops its events.
                mSocketHandler = SocketHandler(listener)
            } catch (e: Exception) {
                // The failure is only logged; mSocket may still be set even though the handler was
                // never created.
                Log.e(TAG, "socket url 异常--->" + e.message)
            }
        }
    }

    /**
     * Reports socket.io's own connection state for the socket that SocketClient(url, listener)
     * created.
     */
    fun connected(): Boolean {
        return mSocket!!.connected()
    }

    /**
     * Opens the connection asynchronously; results arrive later through the bound listeners.
     */
    fun connect() {
        if (null != mSocket) {
            mSocket!!.connect()
        }
    }

    /**
     * Tears down in three steps: close the socket, remove all event bindings with off(), then
     * clear the listener and drop the handler. mSocket itself is kept.
     */
    fun disConnect() {
        if (null != mSocket) {
            mSocket!!.close()
            mSocket!!.off()
        }
        if (null != mSocketHandler) {
            // Releasing before nulling means messages already posted to the handler find no
            // listener and are dropped.
            mSocketHandler!!.release()
        }
        mSocketHandler = null
    }

    //发送消息
    fun send(jsonObject: JSONObject) {
        if (null != mSocket) {
            // Outgoing text uses the same sendText event name that onBroadcast listens on.
            mSocket!!.emit(SOCKET_SENDTEXT,jsonObject)
        }
    }
    /**
     * Despite its name, this does not close the socket; it only emits endLive with the given JSON,
     * and disConnect() is what shuts the connection.
     */
    fun close(jsonObject: JSONObject) {
        if (null != mSocket) {
            mSocket!!.emit(SOCKET_ENDLIVE,jsonObject)
        }
    }
}
