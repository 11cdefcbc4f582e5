/*
 * Registers a Koin module that supplies LiveViewModel instances for view-model injection.
 */
package com.obtarel.livelibrary

import com.obtarel.livelibrary.http.LiveViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val liveKoin = module {
    viewModel { LiveViewModel() }
}
