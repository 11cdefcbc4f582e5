// Stand-in for BlurKit's BlurLayout (renderer, not rebuilt): a dark veil over what lies under it while blurring.
package io.alterac.blurkit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

class BlurLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        isClickable = true
    }

    fun startBlur() {
        setBackgroundColor(Color.argb(0xE6, 0x20, 0x20, 0x20))
    }

    fun pauseBlur() {
        setBackgroundColor(Color.TRANSPARENT)
    }
}
