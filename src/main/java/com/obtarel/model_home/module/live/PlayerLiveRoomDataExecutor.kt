package com.obtarel.model_home.module.live

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * Each call creates a new single-thread scheduler, so its tasks never overlap.
 */
private object PlayerLiveRoomDataExecutor : () -> ScheduledExecutorService {
    override fun invoke() = Executors.newSingleThreadScheduledExecutor()
}
