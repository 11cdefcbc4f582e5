package com.obtarel.model_home.module.live

import com.obtarel.livelibrary.liveroom.LiveIM

/**
 * Adapts updateOnline to a no-argument function bound to one IM instance.
 */
class OnlineUpdateAction(private val im: LiveIM) : Function0<Unit> {
    override fun invoke() {
        im.updateOnline()
    }
}
