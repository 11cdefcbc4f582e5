package com.obtarel.model_home.module.live

/**
 * Delegates to PlayerLiveRoomCartOpener, so buying opens the same goods page.
 */
private object PlayerLiveRoomBuyGoodsRef : (Int) -> Unit {
    override fun invoke(goodsId: Int) = PlayerLiveRoomCartOpener.invoke(goodsId)
}
