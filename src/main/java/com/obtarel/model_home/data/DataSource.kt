package com.obtarel.model_home.data

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.obtarel.baselibrary.mvvm.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Paged list behind the home lists and pagers: requestData() fetches page mPage, refresh() replaces
 * the list with page 1, loadMore() appends the next page. The list object never changes, so
 * adapters may hold it. Several screens may be bound at once; each binding ends with its owner.
 */
abstract class DataSource<T> {

    interface DataListener {
        /** The list became empty (true) or not empty any more (false). */
        fun onEmpty(isEmpty: Boolean)
        /** Whether a further page may exist (the last page was full). */
        fun onNoMore(hasMore: Boolean)
        fun onError(errCode: Int, errMsg: String)
        fun onDataSetChanged()
    }

    protected var mPage = 1
    protected val mPageSize = 10

    @get:JvmName("dataList")
    val data: MutableList<T> = ArrayList()
    fun getData(): MutableList<T> = data

    /** Current item (the one opened in a pager); also posted to positionData. */
    @get:JvmName("positionValue")
    @set:JvmName("positionValue")
    var position: Int = 0
        set(value) {
            field = value
            positionData.value = value
        }
    val positionData = MutableLiveData<Int>()
    fun setPosition(position: Int) {
        this.position = position
    }

    open fun getTAG(): String = "DataSource"

    private val listeners = mutableListOf<DataListener>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var job: Job? = null
    private var failed = false
    /** Last emptiness told to the listeners; null until the first delivery and after an error. */
    private var empty: Boolean? = null

    abstract suspend fun requestData(): List<T>?

    fun bindTo(owner: LifecycleOwner, listener: DataListener, flag: Boolean = false) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        listeners.add(listener)
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                listeners.remove(listener)
            }
        })
        // flag: a list screen binding: it shows what is loaded and reloads page 1 (a pager only
        // shows what is loaded)
        if (flag) {
            if (data.isNotEmpty()) listener.onDataSetChanged()
            refresh()
        }
    }

    fun refresh(onDone: () -> Unit = {}) {
        job?.cancel()
        job = scope.launch {
            mPage = 1
            val list = fetch()
            if (!failed) {
                data.clear()
                list?.let { data.addAll(it) }
                delivered(list)
            }
            onDone()
        }
    }

    fun loadMore(onDone: () -> Unit = {}) {
        if (job?.isActive == true) {
            onDone()
            return
        }
        job = scope.launch {
            mPage++
            val list = fetch()
            if (failed) {
                mPage--
            } else {
                list?.let { data.addAll(it) }
                delivered(list)
            }
            onDone()
        }
    }

    private suspend fun fetch(): List<T>? {
        failed = false
        return try {
            requestData()
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            error(-1, e.message ?: e.toString())
            null
        }
    }

    private fun delivered(list: List<T>?) {
        listeners.toList().forEach {
            it.onDataSetChanged()
            it.onNoMore((list?.size ?: 0) >= mPageSize)
        }
        val isEmpty = data.isEmpty()
        if (empty != isEmpty) {
            empty = isEmpty
            listeners.toList().forEach { it.onEmpty(isEmpty) }
        }
    }

    private fun error(code: Int, msg: String) {
        failed = true
        empty = null
        listeners.toList().forEach { it.onError(code, msg) }
    }

    /** The list of a result; an error goes to the listeners and gives an empty list. */
    protected fun load(result: BaseResult<List<T>?>): MutableList<T> =
        load(result) { it?.toMutableList() } ?: mutableListOf()

    protected fun <R> load(result: BaseResult<R>, transform: (R) -> MutableList<T>?): MutableList<T>? =
        when (result) {
            is BaseResult.Success -> transform(result.data)
            is BaseResult.Error -> {
                error(result.code, result.msg)
                null
            }
            else -> null
        }
}
