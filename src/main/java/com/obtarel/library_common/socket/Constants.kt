/*
 * Holds the integer Message.what codes and the socket.io event names that SocketClient uses. Each
 * SOCKET_WHAT_* value, plus SOCKET_EVENT_CONNECTING, labels a message posted to SocketHandler.
 * Each string is an event name that the client listens on or emits.
 */
package com.obtarel.library_common.socket

class Constants {

    companion object {
        /**
         * The codes must stay distinct, because SocketHandler picks a callback only by matching
         * Message.what against them.
         */
        const val SOCKET_EVENT_CONNECTING = 0
        const val SOCKET_WHAT_CREATIONROOM = 1
        const val SOCKET_WHAT_DISCONNECTION = 2
        const val SOCKET_WHAT_JOINROOM = 3
        const val SOCKET_WHAT_SENDTEXT = 4
        const val SOCKET_WHAT_BUYGUARD = 5
        const val SOCKET_WHAT_GIFTLIST = 6
        const val SOCKET_WHAT_SENDGIFT = 7
        const val SOCKET_WHAT_ENDLIVE = 8
        const val SOCKET_WHAT_SETLIVEADMIN = 9
        const val SOCKET_WHAT_CANCELLIVEADMIN = 10
        const val SOCKET_WHAT_SETBANNED = 11
        const val SOCKET_WHAT_CANCELBANNED = 12
        const val SOCKET_WHAT_KICKOUT = 13
        const val SOCKET_WHAT_HEARTBEAT = 14

        /**
         * Each string must match the server's event name exactly, because socket.io routes events
         * by name.
         */
        const val SOCKET_CREATIONROOM = "creationRoom"
        const val SOCKET_JOINROOM = "joinRoom"
        const val SOCKET_SENDTEXT = "sendText"
        const val SOCKET_BUYGUARD = "buyGuard"
        const val SOCKET_GIFTLIST = "giftList"
        const val SOCKET_SENDGIFT = "sendGift"
        const val SOCKET_ENDLIVE = "endLive"
        const val SOCKET_SETLIVEADMIN = "setLiveAdmin"
        const val SOCKET_CANCELLIVEADMIN = "cancelLiveAdmin"
        const val SOCKET_SETBANNED = "setBanned"
        const val SOCKET_CANCELBANNED = "cancelBanned"
        const val SOCKET_KICKOUT = "kickOut"
        const val SOCKET_HEARTBEAT = "heartbeat"
    }

}
