// Stand-in for RichText (not served): from(html).clickable(b).into(textView) shows the HTML as styled text.
package com.zzhoujay.richtext

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

class RichText private constructor(private val source: String?) {
    private var clickable = true

    /** Whether links in the text react to taps. */
    fun clickable(clickable: Boolean): RichText = apply { this.clickable = clickable }

    fun into(textView: TextView) {
        textView.text = Html.fromHtml(source ?: "", Html.FROM_HTML_MODE_LEGACY)
        if (clickable) textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        @JvmStatic
        fun from(source: String?) = RichText(source)
    }
}
