package com.obtarel.livelibrary.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import luyao.util.ktx.ext.dp2px
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * desc : 弹幕View
 */
class LiveBulletView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val dp5 by lazy { dp2px(5) }
    private val mDataManager by lazy { DataManager { isDestroyed() } }

    private fun isDestroyed(): Boolean {
        val ctx = context
        return ctx is Activity && ctx.isDestroyed
    }

    interface Bullet {
        fun isDestroy(): Boolean
    }

    /**
     * Callbacks run on the executor thread, so the default notifier posts invalidate() to the UI
     * thread.
     */
    inner class DataManager(private val isDestroyed: () -> Boolean,val notifyDataSetChanged: () -> Unit = { post { invalidate() } }){
        private val mData = mutableListOf<Bullet>()

        // All list changes run on one background thread
        private val mExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        fun add(bullet: Bullet) {
            mExecutor.execute {
                // mData is changed only inside executor tasks, so changes apply in submission
                // order without locking.
                mData.add(bullet)
                notifyDataSetChanged()
            }
        }

        fun reset(data: List<Bullet>) {
            mExecutor.execute {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        fun clear() {
            mExecutor.execute {
                mData.clear()
                notifyDataSetChanged()
            }
        }

        fun refresh() {
            mExecutor.execute {
                // Drops every bullet whose isDestroy() is true, then redraws even if nothing was
                // removed.
                mData.removeAll { it.isDestroy() }
                notifyDataSetChanged()
            }
        }
    }
}
