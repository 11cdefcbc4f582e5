package com.obtarel.model_home.module.live

/**
 * Delegates to PlayerLiveRoomGuardDetail, adding no behavior.
 */
private class PlayerLiveRoomGuardDetailRef(
    private val openGuardDetail: PlayerLiveRoomGuardDetail
) : () -> Unit {
    override fun invoke() = openGuardDetail.invoke()
}
