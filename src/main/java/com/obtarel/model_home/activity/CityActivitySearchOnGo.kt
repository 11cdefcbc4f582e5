/*
 * Keyboard action listener that runs the SearchManager's search only for IME_ACTION_GO. It returns
 * false for every action, leaving the event unconsumed so the editor's default handling still
 * runs.
 */
package com.obtarel.model_home.activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.obtarel.model_home.activity.CityActivity.SearchManager

internal class CityActivitySearchOnGo(private val manager: SearchManager) :
	TextView.OnEditorActionListener {
	override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		if (EditorInfo.IME_ACTION_GO == actionId) {
			manager.search()
		}
		return false
	}
}
