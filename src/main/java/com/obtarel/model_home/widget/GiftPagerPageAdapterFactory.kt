/*
 * Each call builds a new ViewPagerAdapter tied to the given GiftPager instance, exposed as a
 * no-argument function.
 */
package com.obtarel.model_home.widget

internal class GiftPagerPageAdapterFactory(private val pager: GiftPager): Function0<GiftPager.ViewPagerAdapter> {
    override fun invoke(): GiftPager.ViewPagerAdapter {
        return pager.ViewPagerAdapter()
    }
}
