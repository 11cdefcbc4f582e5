/*
 * Draws a two-state labeled switch from view_switch_button. The isChecked and text setters push
 * each change straight into the inflated views. A click on the inflated content flips the state
 * through toggle. The checked and text XML attributes are applied in the constructor through those
 * same setters. The initial field values bypass the setters, so if an attribute is absent, the
 * layout's own look stays until the property is first assigned.
 */
package com.obtarel.library_common.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.obtarel.library_common.R
import luyao.util.ktx.ext.dp2px
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class SwitchButton : FrameLayout {

    /**
     * Assigning restyles the views even when the value is unchanged.
     */
    var isChecked: Boolean = false
        set(value) {
            field = value
            onCheckedChanged(isChecked = value)
        }

    var text: String = ""
        set(value) {
            field = value
            onTextChanged(text = value)
        }

    private lateinit var mContext: Context

    private val content: View

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        mContext = this.context
        // Must be assigned before the attributes are read, because the setters called below reach
        // into content.
        content = inflate(mContext, R.layout.view_switch_button, this)
        content.setOnClickListener {
            toggle()
        }

        //获取自定义属性
        val array: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SwitchButton)
        (0 until array.indexCount).map { array.getIndex(it) }.map { attr ->
            when (attr) {
                R.styleable.SwitchButton_checked -> {
                    // Falls back to the current value, false, when the attribute gives none.
                    isChecked = array.getBoolean(attr, isChecked)
                }
                R.styleable.SwitchButton_text -> {
                    // A null string keeps the existing text, initially empty.
                    text = array.getString(attr) ?: text
                }
            }
        }
        //回收
        array.recycle()
    }

    fun toggle() {
        isChecked = !isChecked
    }

    private fun onTextChanged(text: String) {
        content.findViewById<TextView>(R.id.text_center).text = text
    }

    private fun onCheckedChanged(isChecked: Boolean) {
        // Converted on each call. The checked state gives the label 8dp left and 15dp right
        // padding, and the unchecked state the mirror image. v_left and v_right swap visibility,
        // and INVISIBLE keeps the hidden one's space so the layout does not shift.
        val d8 = dp2px(8)
        val d15 = dp2px(15)
        if (isChecked) {
            val textView = content.findViewById<TextView>(R.id.text_center)
            textView.setPadding(d8, 0, d15, 0)
            textView.backgroundResource = R.drawable.bg_32b16c_10
            textView.textColorResource = R.color.white
            content.findViewById<View>(R.id.v_left).visibility = View.INVISIBLE
            content.findViewById<View>(R.id.v_right).visibility = View.VISIBLE
        } else {
            val textView = content.findViewById<TextView>(R.id.text_center)
            textView.setPadding(d15, 0, d8, 0)
            textView.backgroundResource = R.drawable.bg_f2f2f2_10
            textView.textColorResource = R.color.color_999
            content.findViewById<View>(R.id.v_left).visibility = View.VISIBLE
            content.findViewById<View>(R.id.v_right).visibility = View.INVISIBLE
        }
    }
}
