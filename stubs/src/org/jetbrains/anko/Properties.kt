// Stand-in for Anko's view property extensions (not served): setters only, as the app uses them.
package org.jetbrains.anko

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

private fun noGetter(): Nothing = throw UnsupportedOperationException("property has no getter")

var View.backgroundResource: Int
    get() = noGetter()
    set(value) = setBackgroundResource(value)

var View.backgroundColorResource: Int
    get() = noGetter()
    set(value) = setBackgroundColor(context.getColor(value))

var TextView.textColor: Int
    get() = noGetter()
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = noGetter()
    set(value) = setTextColor(context.getColor(value))

var ImageView.imageResource: Int
    get() = noGetter()
    set(value) = setImageResource(value)

var CompoundButton.buttonDrawableResource: Int
    get() = noGetter()
    set(value) = setButtonDrawable(value)

/** Imported by the app; the member ImageView.setImageResource is what its calls reach. */
@JvmName("setImageResourceOf")
fun ImageView.setImageResource(resId: Int) = setImageResource(resId)
