/*
 * Location callback that shows the located city in the activity's mCurrentCity text view, passing
 * AMapLocation.city through trimCity first.
 */
package com.obtarel.model_home.activity

import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.obtarel.model_home.R
import com.obtarel.model_home.activity.CityActivity.LetterManager
import com.obtarel.model_home.utils.trimCity

internal class CityActivityShowLocatedCity(private val manager: LetterManager) :
	(AMapLocation) -> Unit {
	override fun invoke(it: AMapLocation) {
		manager.activity.findViewById<TextView>(R.id.mCurrentCity)
			.text =
			it.city.trimCity()
	}
}
