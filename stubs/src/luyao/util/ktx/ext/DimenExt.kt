// Stand-in for the luyao ktx library's dp helpers, written from the app's calls.
package luyao.util.ktx.ext

import android.content.Context
import android.content.res.Resources
import android.view.View

fun Context.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun View.dp2px(dp: Int): Int = context.dp2px(dp)

/** This many dp in px. */
fun Int.getDp(): Float = this * Resources.getSystem().displayMetrics.density
