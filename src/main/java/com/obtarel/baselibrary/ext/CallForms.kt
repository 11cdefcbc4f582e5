package com.obtarel.baselibrary.ext

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes

/*
 * The helpers of this package in call form, f(x), for callers that write them that way. They live in
 * their own file: in the file of the receiver form, f(x) and x.f() would have the same JVM signature.
 */

fun toast(msg: String?) {
    msg?.toast()
}

fun froward(path: String, bundle: Bundle? = null) = path.froward(bundle)

fun froward(path: String, context: Activity, bundle: Bundle? = null, requestCode: Int = 0) =
    path.froward(context, bundle, requestCode)

fun buildRouter(path: String) = path.buildRouter()

fun getEmptyAction() = emptyAction

fun getEmptyConsumer() = emptyConsumer

fun loadView(@LayoutRes id: Int): View = id.loadView()

fun removeParent(view: View) = view.removeParent()

fun loader(url: String?, imageView: ImageView) {
    url?.loader(imageView)
}

fun minuteFormat(seconds: Int) = seconds.minuteFormat()

fun minuteFormat(seconds: Long) = seconds.minuteFormat()

fun hourFormat(seconds: Int) = seconds.hourFormat()

fun hourFormat(seconds: Long) = seconds.hourFormat()

fun toText(time: Long) = time.toText()

fun format(number: Number) = number.format()

fun <T : Any> ref(cls: Class<T>, name: String, that: T?): Any? = cls.ref<T, Any?>(name, that)
