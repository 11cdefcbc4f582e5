/*
 * Each call builds a new GiftAdapter tied to the given GiftPager instance, exposed as a
 * no-argument function.
 */
package com.obtarel.model_home.widget

 internal class GiftPagerGiftAdapterFactory(private val pager: GiftPager): Function0<GiftPager.GiftAdapter> {
    override fun invoke(): GiftPager.GiftAdapter {
        return pager.GiftAdapter()
    }
}
