/*
 * Text view that can paint a translucent white bar behind its text. In state 2 the bar covers
 * progress/max of the width. Any other state draws only the background and the text.
 */
package com.obtarel.model_home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Button with a progress fill: state 1 shows its text on the normal colour, state 2 also fills
 * progress/max of its width.
 */
class ProgressButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var max = 100
    var progress = 0
        set(value) {
            // Clamping keeps the bar inside the view, so set max before progress: a later, smaller
            // max does not re-clamp progress.
            field = value.coerceIn(0, max)
            invalidate()
        }
    private var mState = 1

    private val mPaint = Paint().apply { color = Color.argb(96, 255, 255, 255) }

    fun setState(state: Int) {
        mState = state
        invalidate()
    }

    fun setNormalColor(color: Int) {
        setBackgroundColor(color)
    }

    override fun onDraw(canvas: Canvas) {
        if (mState == 2 && max > 0) {
            // With width 300, progress 40 and max 100 the bar is 120 px wide; it is drawn before
            // super, so the text paints over it.
            canvas.drawRect(0f, 0f, width * progress / max.toFloat(), height.toFloat(), mPaint)
        }
        super.onDraw(canvas)
    }
}
