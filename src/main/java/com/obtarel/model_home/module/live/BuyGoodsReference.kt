package com.obtarel.model_home.module.live

object BuyGoodsReference : Function1<Int, Unit> {
    override fun invoke(id: Int) {
        // Buying opens the same goods detail page as the cart action.
        OpenCartAction(id)
    }
}
