/*
 * Registers MainViewModel with Koin for view-model injection.
 */
package com.obtarel.mainlibrary

import com.obtarel.mainlibrary.http.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val mainKoin: Module = module {
    // Each owner gets one instance, kept across configuration changes.
    viewModel {
        MainViewModel()
    }
}
