package com.obtarel.model_home.module.live

/**
 * Wraps a Kotlin lambda for APIs that take a `Runnable`.
 */
class PlayerLiveRoomRunnable(private val function: () -> Unit) : Runnable {

    override fun run() {
        function.invoke()
    }

}
