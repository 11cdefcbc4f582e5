/*
 * Lets one RecyclerView show several item layouts, each built and bound by an AdapterItem.
 * getItemViewType asks getItemType for the item's type key, keeps it in mType and turns it into an
 * Int view type with mUtil. onCreateViewHolder then builds the item from that stored key, and
 * holders forward bind, attach and detach calls to their item.
 */
package com.obtarel.baselibrary.base.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.app.adapter.util.ItemTypeUtil

/**
 *   支持一个Recyclerview显示不同的itemtype
 */
public abstract class CommonAdapter<T>() : RecyclerView.Adapter<CommonAdapter.AbsViewHolder<T>>(), IAdapter<T> {

    /**
     * A mutable list is kept, not copied, so addList changes the caller's list; a read-only one is copied.
     */
    public constructor(data: List<T>) : this() {
        mDataList = data as? MutableList<T> ?: data.toMutableList()
    }

    private var mDataList: MutableList<T> = mutableListOf()//默认值为空可变集合
    /**
     * Holds the type key of the item last passed to getItemViewType. RecyclerView asks for a
     * position's view type just before creating its holder, which is why onCreateViewHolder can
     * read this instead of viewType.
     */
    private var mType: Any? = null
    private var currentPos = 0//当前位置
    private val mUtil:ItemTypeUtil = ItemTypeUtil()

    override fun getItemCount(): Int {
        return mDataList.size
    }


    override fun setData(data: List<T>) {
        mDataList = data as? MutableList<T> ?: data.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * A null list is ignored. Rows are appended to mDataList, which may be the caller's own list,
     * and the whole list is redrawn.
     */
    fun addList(list: MutableList<T>?) {
        if (list == null) return
        for (t in list) mDataList.add(t)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, not a copy.
     */
    override fun getData(): List<T> {
        return mDataList
    }

    @Deprecated("")
    override fun getItemViewType(position: Int): Int {
        currentPos = position
        mType = getItemType(mDataList[position])
        return mUtil.getIntType(mType!!)
    }

    /**
     * The default key -1 gives every item the same layout.
     */
    override fun getItemType(t: T): Any {
        return -1
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<T> {
        // Throws if no view type has been requested yet, because mType is still null.
        val item: AdapterItem<T> = createItem(mType!!)
        return AbsViewHolder(parent.context, parent, item)
    }

    public override fun onBindViewHolder(holder: AbsViewHolder<T>, position: Int) {
        holder.item.handleData(mDataList[position], position)
    }

    override fun getCurrentPosition(): Int {
        return currentPos
    }

    public override fun onViewAttachedToWindow(holder: AbsViewHolder<T>) {
        super.onViewAttachedToWindow(holder)
        holder.item.onAttach()
    }

    public override fun onViewDetachedFromWindow(holder: AbsViewHolder<T>) {
        super.onViewDetachedFromWindow(holder)
        holder.item.onDetach()
    }

    /**
     * The item creates the itemView and sets up its views once per holder; handleData then runs on
     * every bind.
     */
    public class AbsViewHolder<T>(context: Context, parent: ViewGroup, item: AdapterItem<T>) : RecyclerView.ViewHolder(item.getItemView(context, parent)) {
       public val item: AdapterItem<T>

        init {
            this.item = item
            item.setViews()
        }
    }

    /**
     * Ids follow position, so an item's id changes when it moves.
     */
    public override fun getItemId(position: Int): Long {
        return position.toLong()
    }


}
