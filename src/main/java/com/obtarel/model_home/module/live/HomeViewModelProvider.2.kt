package com.obtarel.model_home.module.live

import androidx.lifecycle.LifecycleOwner
import com.obtarel.model_home.http.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves HomeViewModel through Koin on each invoke, scoped to owner; qualifier and parameters
 * may be null.
 */
private class HomeViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> HomeViewModel {
    override fun invoke(): HomeViewModel = owner.getViewModel(
        HomeViewModel::class,
        qualifier,
        parameters
    )
}
