/*
 * Shows a music search screen on TXMusicActivity that queries by the typed text, started either by
 * the keyboard's Go action or by the search button. Nothing loads until a search runs. Pulling to
 * refresh only turns the spinner off.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import kotlinx.android.synthetic.main.activity_tx_music_search.*

@Route(path = "/TXVideoMusicSearch/activity")
class TXVideoMusicSearchActivity : TXMusicActivity(R.layout.activity_tx_music_search) {

    override val getBackView: View get() = mLayoutBack

    override val getSwipeRefreshLayout: SwipeRefreshLayout get() = mSwipeRefreshLayout

    override val getRecyclerView: RecyclerView get() = mRecyclerView

    override val getEmptyView: View get() = mEmptyView

    override fun requestData() {
        // Posted rather than called directly, so setRefreshing(false) runs after the current UI
        // event has finished.
        getSwipeRefreshLayout.post { getSwipeRefreshLayout.setRefreshing(false) }
    }

    override fun initView() {
        super.initView()
        mSearchText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (EditorInfo.IME_ACTION_GO == actionId) {
                    this@TXVideoMusicSearchActivity.search()
                }
                // Returning false leaves the editor action to its default handling even after a
                // search has started.
                return false
            }
        })
        mSearchGo.singleClick {
            this@TXVideoMusicSearchActivity.search()
        }
    }

    private fun search() {
        val searchText: String = mSearchText.text.toString()
        // Empty text is ignored, but whitespace such as " " has length 1 and is still searched.
        if (searchText.length > 0) {
            mTXMusicManager.loadSearchMusicList(searchText)
        }
    }
}
