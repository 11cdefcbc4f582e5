/*
 * Wraps a Koin view-model lookup for a lifecycle owner as a no-argument producer of the home view
 * model.
 */
package com.obtarel.model_home.activity

import androidx.lifecycle.LifecycleOwner
import com.obtarel.model_home.http.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class SearchViewModelProvider(
        private val owner: LifecycleOwner,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Function0<HomeViewModel> {
    /**
     * Each call asks Koin for the view model tied to the owner, so repeated calls within that
     * owner's scope return the same instance.
     */
    override fun invoke(): HomeViewModel = owner.getViewModel(HomeViewModel::class, qualifier, parameters)
}
