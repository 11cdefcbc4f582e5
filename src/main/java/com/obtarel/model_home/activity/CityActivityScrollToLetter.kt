/*
 * Click handler that calls the LetterManager's scrollToLetterCity with the title of the LetterBean
 * bound at construction; the clicked TextView itself is not read.
 */
package com.obtarel.model_home.activity

import android.widget.TextView
import com.obtarel.model_home.activity.CityActivity.LetterBean
import com.obtarel.model_home.activity.CityActivity.LetterManager

internal class CityActivityScrollToLetter(
	private val letterBean: LetterBean,
	private val manager: LetterManager
) : (TextView) -> Unit {
	override fun invoke(it: TextView) {
		manager.scrollToLetterCity(letterBean.title)
	}
}
