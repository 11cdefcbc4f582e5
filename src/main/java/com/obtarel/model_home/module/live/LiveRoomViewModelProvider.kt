package com.obtarel.model_home.module.live

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.obtarel.model_home.viewmodel.LiveRoomViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Lazy factory: Koin resolves the LiveRoomViewModel for this owner only when invoked, using the
 * stored qualifier and parameters.
 */
class LiveRoomViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        return owner.getViewModel<LiveRoomViewModel>(qualifier, parameters)
    }
}
