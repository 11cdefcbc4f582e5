/*
 * Extends BaseVideoRoomFragment, turning on its delete and create-date visibility flags and
 * turning off reward and goods buying.
 */
package com.obtarel.model_home.fragment

class MyVideoRoomFragment : BaseVideoRoomFragment() {
    override fun isVisibilityDel() = true
    override fun isVisibilityCreateDate() = true
    override fun isOpenReward() = false
    override fun getCanBuyGoods() = false
}
