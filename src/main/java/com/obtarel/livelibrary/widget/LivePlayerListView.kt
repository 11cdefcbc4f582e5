/*
 * A horizontal strip of users that keeps at most PLAYER_DISPLAY_SIZE entries at once. Callers
 * change it through reset, clear, onUserEnter and onUserLeave; each of these edits the RepetList
 * held in mData and then calls dataChanged, which redraws the adapter and scrolls to the newest
 * entry. RepetList keys users by id, so the same user never shows twice, and it drops the oldest
 * users when new ones would pass the cap. Clicks on an item reach the callback given to
 * setOnUserClick.
 */
package com.obtarel.livelibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.livelibrary.R
import com.obtarel.livelibrary.bean.LiveUserBean
import com.obtarel.livelibrary.recycleview.viewholder.PlayerViewHolder

/**
 * 最多同时展示多少个推流用户的RecyclerView
 */
class LivePlayerListView : FrameLayout {

    companion object {
        /**
         * Cap handed to RepetList: with 30 users shown, a 31st new user pushes out the first one.
         */
        const val PLAYER_DISPLAY_SIZE = 30
    }

    private lateinit var mContext: Context

    /**被点击的用户*/
    private var onUserClick: ((target: LiveUserBean) -> Unit)? = null

    constructor(context: Context) : super(context) {
        this.mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context
        init()
    }

    /**
     * Kotlin runs property initializers before the body of each secondary constructor, so mData
     * and mAdapter already exist when init() runs.
     */
    private val mData = RepetList(PLAYER_DISPLAY_SIZE)
    private val mAdapter = UserAdapter()

    private fun init() {
        inflate(mContext, R.layout.view_live_player_list, this)
        // The adapter reads the RepetList itself rather than a copy, so after every edit only a
        // notify is needed.
        mAdapter.data = mData
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter
        }
    }

    /**获取正在推流的用户列表*/
    val data: List<LiveUserBean> get() = mData.toMutableList()

    /**清空*/
    fun clear() {
        mData.clear()
        dataChanged()
    }

    /**重设*/
    fun reset(data: List<LiveUserBean>) {
        mData.reset(data)
        dataChanged()
    }

    fun setOnUserClick(onUserClick: (LiveUserBean) -> Unit) {
        this.onUserClick = onUserClick
    }

    fun onUserEnter(member: LiveUserBean) {
        mData.add(member)
        dataChanged()
    }

    fun onUserEnter(memberList: List<LiveUserBean>) {
        mData.addAll(memberList)
        dataChanged()
    }

    fun onUserLeave(member: LiveUserBean) {
        mData.remove(member)
        dataChanged()
    }

    fun onUserLeave(memberList: List<LiveUserBean>) {
        mData.removeAll(memberList)
        dataChanged()
    }

    private fun dataChanged() {
        mAdapter.notifyDataSetChanged()
        // Keeps the most recently added user in view after each change.
        findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(mData.size - 1)
    }

    /**推流用户列表
     * @param max 自动清除旧消息*/
    private class RepetList(
        private val max: Int
    ) : MutableList<LiveUserBean> {

        /**
         * Entries are keyed by id, so adding a user whose id is already present replaces that
         * entry instead of adding a second one. The map keeps the order users came in.
         */
        private val map = LinkedHashMap<String, LiveUserBean>()

        override val size: Int
            get() = map.size

        /**
         * Membership is by id alone, so a changed bean with the same id still counts as present.
         */
        override fun contains(element: LiveUserBean) = map.containsKey(element.id)

        override fun containsAll(elements: Collection<LiveUserBean>)
                = map.keys.containsAll(elements.map { it.id })

        /**
         * Walks the map values each time, so lookups by position cost time linear in the size.
         */
        override fun get(index: Int) = map.values.elementAt(index)

        override fun indexOf(element: LiveUserBean) = map.keys.indexOf(element.id)

        override fun isEmpty() = map.size == 0

        override fun iterator() = map.values.iterator()

        override fun lastIndexOf(element: LiveUserBean) = map.values.lastIndexOf(element)

        override fun add(element: LiveUserBean): Boolean {
            // When full, the oldest entry is dropped before the new one is stored.
            if (map.size == max)
                // With max 30 and 30 stored, the first key in insertion order is removed before
                // storing the new one.
                map.remove(map.keys.first())

            map[element.id] = element
            return true
        }

        /**
         * The index is ignored; this behaves the same as add(element).
         */
        override fun add(index: Int, element: LiveUserBean) {
            if (map.size == max)
                map.remove(map.keys.first())

            map[element.id] = element
        }

        override fun addAll(elements: Collection<LiveUserBean>): Boolean {
            val temp = mutableListOf<LiveUserBean>()
            // Example with max 30, 25 stored and 10 incoming: oldIndex is 20, the newest 20 old
            // users (subList(5, 25)) are kept, then the 10 new ones follow, giving 30. With 40
            // incoming, the map is cleared and only the first 30 incoming are stored.
            if (map.size + elements.size > max) {
                if (elements.size > max) {
                    map.clear()
                    temp.addAll(elements.toList().subList(0, max))
                } else {
                    // keep only as many old entries as still fit beside the new ones
                    val oldIndex = max - elements.size
                    temp.addAll(map.values.toList().subList(map.size - oldIndex, map.size))
                    temp.addAll(elements)
                    map.clear()
                }
            } else {
                temp.addAll(elements)
            }
            // Users whose id is already present keep their place and take the new bean, so after
            // this the size can stay below max.
            map.putAll(temp.map { it.id to it })
            return true
        }

        /**
         * The index is ignored; the steps match addAll(elements).
         */
        override fun addAll(index: Int, elements: Collection<LiveUserBean>): Boolean {
            val temp = mutableListOf<LiveUserBean>()
            if (map.size + elements.size > max) {
                if (elements.size > max) {
                    map.clear()
                    temp.addAll(elements.toList().subList(0, max))
                } else {
                    // keep only as many old entries as still fit beside the new ones
                    val oldIndex = max - elements.size
                    temp.addAll(map.values.toList().subList(map.size - oldIndex, map.size))
                    temp.addAll(elements)
                    map.clear()
                }
            } else {
                temp.addAll(elements)
            }
            map.putAll(temp.map { it.id to it })
            return true
        }

        override fun clear() {
            map.clear()
        }

        fun reset(elements: List<LiveUserBean>) {
            // Unlike add and addAll, reset applies no cap, so a longer list is stored whole.
            map.clear()
            map.putAll(elements.map { it.id to it })
        }

        /**
         * Both list iterators run over a fresh copy, so edits made through them never reach the
         * map.
         */
        override fun listIterator() = map.values.toMutableList().listIterator()

        override fun listIterator(index: Int) = map.values.toMutableList().listIterator(index)

        /**
         * Removes by id and reports whether that id was present.
         */
        override fun remove(element: LiveUserBean) = map.remove(element.id) != null

        override fun removeAll(elements: Collection<LiveUserBean>)
                = map.keys.removeAll(elements.map { it.id })

        /**
         * Finds the key at that position in insertion order and removes its entry.
         */
        override fun removeAt(index: Int): LiveUserBean = map.remove(map.keys.elementAt(index))!!

        override fun retainAll(elements: Collection<LiveUserBean>)
                = map.keys.retainAll(elements.map { it.id })

        override fun set(index: Int, element: LiveUserBean): LiveUserBean {
            // The index is ignored: an existing id keeps its slot and takes the new bean, while a
            // new id is added at the end with no cap check.
            map[element.id] = element
            return element
        }

        override fun subList(fromIndex: Int, toIndex: Int)
                = map.values.toMutableList().subList(fromIndex, toIndex)
    }

    private inner class UserAdapter : CommonAdapter<LiveUserBean>() {
        override fun createItem(type: Any): AdapterItem<LiveUserBean> {
            // Each item forwards its click to onUserClick, and the click does nothing while no
            // callback is set.
            return PlayerViewHolder { user ->
                onUserClick?.invoke(user)
            }
        }
    }
}
