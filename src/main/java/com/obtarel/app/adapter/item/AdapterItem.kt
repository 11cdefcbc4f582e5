package com.obtarel.app.adapter.item

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * One row of a CommonAdapter: makes its view once (getItemView, then setViews) and shows each item
 * bound to it (handleData).
 */
interface AdapterItem<T> {
    fun getItemView(context: Context, parent: ViewGroup): View

    fun setViews()

    fun handleData(model: T, position: Int)

    fun onAttach()

    fun onDetach()
}
