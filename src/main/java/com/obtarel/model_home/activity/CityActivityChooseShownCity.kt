/*
 * Click handler that picks the city named by the clicked TextView's current text through the
 * manager activity's chooseCity.
 */
package com.obtarel.model_home.activity

import android.widget.TextView
import com.obtarel.model_home.activity.CityActivity.LetterManager

internal class CityActivityChooseShownCity(private val manager: LetterManager) :
	(TextView) -> Unit {
	override fun invoke(it: TextView) {
		manager.activity.chooseCity(it.text.toString())
	}
}
