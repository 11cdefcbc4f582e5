/*
 * Turns a route path string into an ARouter navigation, with an optional bundle of extras and,
 * from an Activity, a request code.
 */
package com.obtarel.baselibrary.ext

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

fun String.froward(bundle: Bundle? = null){
   if (bundle==null){
       ARouter.getInstance().build(this).navigation()
   }else{
       ARouter.getInstance().build(this).with(bundle).navigation()
   }
}

/**
 * The Activity overload passes requestCode to navigation(context, requestCode); it defaults to 0.
 */
fun String.froward(context: Activity,bundle: Bundle? = null,requestCode :Int = 0){
    if (bundle==null){
        ARouter.getInstance().build(this).navigation(context,requestCode)
    }else{
        ARouter.getInstance().build(this).with(bundle).navigation(context,requestCode)
    }
}

/**
 * Returns the ARouter builder so callers can add extras before navigating.
 */
fun String.buildRouter() = ARouter.getInstance().build(this)
