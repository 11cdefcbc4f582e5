// Stand-in for the luyao ktx library's clipboard helpers, written from the app's calls.
package luyao.util.ktx.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

private val Context.clipboard: ClipboardManager
    get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

fun Context.copyToClipboard(text: String) {
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
}

/** The texts of the clipboard's current clip; empty when there is none. */
fun getClipboardText(context: Context): List<String> {
    val clip = context.clipboard.primaryClip ?: return listOf()
    return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).coerceToText(context)?.toString() }
}

fun clearPrimaryClip(context: Context) {
    context.clipboard.setPrimaryClip(ClipData.newPlainText(null, ""))
}
