/*
 * Each call builds a new IndicatorAdapter tied to the given GiftPager instance, exposed as a
 * no-argument function.
 */
package com.obtarel.model_home.widget

 internal class GiftPagerIndicatorAdapterFactory(private val pager:GiftPager): Function0<GiftPager.IndicatorAdapter> {
    override fun invoke(): GiftPager.IndicatorAdapter {
        return pager.IndicatorAdapter()
    }
}
