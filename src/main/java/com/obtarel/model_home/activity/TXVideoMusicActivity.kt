/*
 * Shows a music list built on TXMusicActivity and supplies that base class with this layout's
 * back, refresh, list and empty views. Tabs switch between the hot and collected lists. A search
 * button opens the search screen for a result. When that screen returns result code 1 with data,
 * the extras are copied into a new intent and returned with the same code, and this screen closes,
 * so a choice made in search reaches whoever opened this list.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obtarel.baselibrary.ext.froward
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.model_home.R
import kotlinx.android.synthetic.main.activity_tx_music.*

@Route(path = "/TXVideoMusic/activity")
class TXVideoMusicActivity : TXMusicActivity(R.layout.activity_tx_music) {

    override val getBackView: View get() = mLayoutBack

    override val getSwipeRefreshLayout: SwipeRefreshLayout get() = mSwipeRefreshLayout

    override val getRecyclerView: RecyclerView get() = mRecyclerView

    override val getEmptyView: View get() = mEmptyView

    override fun requestData() {
        mTXMusicManager.loadHotMusicList()
    }

    override fun initView() {
        super.initView()
        mLayoutSearch.singleClick {
            // The trailing 1 matches the request code that onActivityResult checks.
            froward("/TXVideoMusicSearch/activity", this@TXVideoMusicActivity, null, 1)
        }
        mTabGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.mTabHot -> {
                    // The hot tab passes false to hideCollect and the collect tab passes true,
                    // each set before its list loads.
                    mTXMusicAdapter.hideCollect(false)
                    mTXMusicManager.loadHotMusicList()
                }
                R.id.mTabCollect -> {
                    mTXMusicAdapter.hideCollect(true)
                    mTXMusicManager.loadCollectMusicList()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code and result code must both be 1 and data must be non-null; any other return
        // leaves this screen open.
        if (1 == requestCode && 1 == resultCode && data != null) {
            val intent: Intent = Intent()
            intent.putExtras(data)
            setResult(1, intent)
            finish()
        }
    }
}
