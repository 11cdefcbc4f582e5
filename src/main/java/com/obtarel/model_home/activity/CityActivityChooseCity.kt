/*
 * Click handler that passes the city fixed at construction to the manager activity's chooseCity,
 * ignoring which view was clicked.
 */
package com.obtarel.model_home.activity

import android.view.View
import com.obtarel.model_home.activity.CityActivity.LetterManager

internal class CityActivityChooseCity(
	private val city: String,
	private val manager: LetterManager
) : (View) -> Unit {
	override fun invoke(it: View) {
		manager.activity.chooseCity(city)
	}
}
