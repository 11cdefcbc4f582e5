package com.obtarel.baselibrary.base.adapter;

import com.obtarel.app.adapter.item.AdapterItem;

import java.util.List;

/**
 * What CommonAdapter offers. Java, so that Kotlin callers may also write adapter.data = list.
 */
public interface IAdapter<T> {
    void setData(List<T> data);

    List<T> getData();

    /** The view type of an item; items of equal types share a layout. */
    Object getItemType(T t);

    int getCurrentPosition();

    AdapterItem<T> createItem(Object type);
}
