package com.obtarel.library_common.http

import com.obtarel.baselibrary.mvvm.BaseRepository

/**
 * Base of the app's repositories (executeResponse / executeResponseRaw from BaseRepository).
 */
open class CommonRepository : BaseRepository()
