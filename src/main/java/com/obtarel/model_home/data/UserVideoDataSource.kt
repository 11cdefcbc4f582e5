/*
 * Loads one user's videos via findUser, rebuilding each returned video as a VideoListBean that
 * shares the response's user and state.
 */
package com.obtarel.model_home.data

import com.obtarel.model_home.http.HomeRepository
import com.obtarel.model_home.http.VideoListBean

class UserVideoDataSource(val userId:String) : DataSource<VideoListBean>() {
    private val repository: HomeRepository by lazy { HomeRepository() }

    override suspend fun requestData(): MutableList<VideoListBean>? {
        val result = repository.findUser(userId, 1)
        return load(result) {
            // A null video list yields null rather than an empty list.
            it.video?.map { video ->
                VideoListBean(video, it.user, null, it.state)
            }?.toMutableList()
        }
    }

    override fun getTAG(): String {
        return "UserVideoDataSource"
    }


}
