package com.obtarel.model_mine

import com.obtarel.library_common.CommonApp

/**
 * @des 模块 App
 *
 */
class MineApp : CommonApp() {


}
