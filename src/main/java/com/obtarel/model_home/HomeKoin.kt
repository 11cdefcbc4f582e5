/*
 * Builds a Koin module that registers the home screens' view models, so screens obtain them
 * through Koin's view model injection rather than constructing them.
 */
package com.obtarel.model_home

import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.viewmodel.LiveRoomViewModel
import com.obtarel.model_home.viewmodel.LiveViewModel
import com.obtarel.model_home.viewmodel.VideoPublishViewModel
import com.obtarel.model_home.viewmodel.VideoViewModel
import com.obtarel.baselibrary.mvvm.IMvvmView
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val homeKoin =
	module {
		viewModel { HomeViewModel() }
		viewModel { LiveViewModel() }
		viewModel { VideoViewModel() }
		// Callers must pass the view, title and time as injection parameters, in this order, for
		// Koin to construct this view model.
		viewModel { (view: IMvvmView,title:String,time:String) -> VideoPublishViewModel(view,title,time) }
		viewModel { LiveRoomViewModel() }
	}
