/*
 * Subclasses supply the layout id and handleData. setViews, onAttach and onDetach do nothing
 * unless they are overridden.
 */
package com.obtarel.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obtarel.app.adapter.item.AdapterItem
import kotlinx.android.extensions.LayoutContainer

/**
 * An AdapterItem inflated from getLayoutResId(); its root view is rootView (containerView for the
 * synthetic view properties).
 */
abstract class BaseViewHolder<T> : AdapterItem<T>, LayoutContainer {
    /**
     * This is set only in getItemView. Reading it, or containerView, before that call throws,
     * because it is lateinit.
     */
    lateinit var rootView: View

    override val containerView: View
        get() = rootView

    abstract fun getLayoutResId(): Int

    override fun getItemView(context: Context, parent: ViewGroup): View {
        // With attachToRoot false, the row is not added to parent here. Parent only supplies the
        // layout params.
        rootView = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false)
        return rootView
    }

    override fun setViews() {
    }

    override fun onAttach() {
    }

    override fun onDetach() {
    }
}
