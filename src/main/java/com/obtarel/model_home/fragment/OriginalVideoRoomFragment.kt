/*
 * A video room with the cart and user-info visibility flags of BaseVideoRoomFragment turned off.
 */
package com.obtarel.model_home.fragment

class OriginalVideoRoomFragment : BaseVideoRoomFragment(){

   override fun isVisibilityCart() = false

   override fun isVisibilityUserInfo() = false

}
