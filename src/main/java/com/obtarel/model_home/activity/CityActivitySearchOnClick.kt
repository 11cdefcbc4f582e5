/*
 * Click handler that runs the SearchManager's search, whichever TextView was clicked.
 */
package com.obtarel.model_home.activity

import android.widget.TextView
import com.obtarel.model_home.activity.CityActivity.SearchManager

internal class CityActivitySearchOnClick(private val manager: SearchManager) :
	(TextView) -> Unit {
	override fun invoke(it: TextView) {
		manager.search()
	}
}
