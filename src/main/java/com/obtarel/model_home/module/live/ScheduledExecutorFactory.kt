package com.obtarel.model_home.module.live

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object ScheduledExecutorFactory : Function0<ScheduledExecutorService> {
    /**
     * Each call builds a new executor whose thread runs until it is shut down.
     */
    override fun invoke() = Executors.newSingleThreadScheduledExecutor()
}
