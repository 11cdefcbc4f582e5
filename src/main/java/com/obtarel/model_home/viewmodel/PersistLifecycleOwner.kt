/*
 * Provides a lifecycle owner fixed at RESUMED, so observers bound to it stay active until they are
 * removed.
 */
package com.obtarel.model_home.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * 始终处于 RESUMED 状态的 LifecycleOwner
 */
class PersistLifecycleOwner : LifecycleOwner {
    private val registry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.RESUMED
    }

    override fun getLifecycle(): Lifecycle = registry

}
