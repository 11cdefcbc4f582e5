package com.obtarel.model_home.module.live

import androidx.lifecycle.LifecycleOwner
import com.obtarel.model_home.viewmodel.LiveRoomViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves LiveRoomViewModel through Koin for owner on each invoke; qualifier and parameters may
 * be null.
 */
private class LiveRoomViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> LiveRoomViewModel {
    override fun invoke(): LiveRoomViewModel = owner.getViewModel(
        LiveRoomViewModel::class,
        qualifier,
        parameters
    )
}
