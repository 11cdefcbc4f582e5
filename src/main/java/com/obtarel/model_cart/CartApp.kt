/*
 * Android application class for the cart module; it adds nothing to CommonApp.
 */
package com.obtarel.model_cart

import com.obtarel.library_common.CommonApp

class CartApp : CommonApp() {

}
