/*
 * A base screen for choosing background music from an online list. A subclass supplies the views
 * and requestData(). TXMusicManager reports the list and each download back through the
 * LoadMusicListener callbacks, and every callback updates one adapter row by its position. Tapping
 * "use" on a row that is not downloaded marks it downloading and starts the download; tapping it
 * on a downloaded row returns the file to the caller and finishes. The listener is set in main()
 * and cleared in onDestroy().
 */
package com.obtarel.model_home.activity

import android.content.Intent
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mcl.kotlin_mvvm.base.BaseActivity
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.http.AudioBean
import com.obtarel.model_home.http.DownloadBean
import com.obtarel.model_home.http.HomeViewModel
import com.obtarel.model_home.recyclerview.viewholder.TXMusicViewHolder
import com.obtarel.model_home.utils.TXMusicManager
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Base of the music screens: a list of online music; a row downloads its music, then "use" returns
 * it to the caller (result 1 with bgm_path, bgm_name, bgm_position).
 */
abstract class TXMusicActivity(@LayoutRes layout: Int) : BaseActivity(layout), TXMusicManager.LoadMusicListener {

    /**
     * The subclass layout supplies these views. initView(), called from main(), reads them first.
     */
    abstract val getBackView: View
    abstract val getSwipeRefreshLayout: SwipeRefreshLayout
    abstract val getRecyclerView: RecyclerView
    abstract val getEmptyView: View

    /**
     * Runs at start and on each swipe. The spinner stays on until onBgmList() or an error from
     * uiAudioList turns it off.
     */
    abstract fun requestData()

    protected val mViewModel: HomeViewModel by viewModel()
    /**
     * Lazy, so it is built on first use in main(), once the activity and the view-model delegate
     * exist.
     */
    protected val mTXMusicManager by lazy { TXMusicManager(this, mViewModel) }
    protected val mTXMusicAdapter by lazy { MusicAdapter() }

    override fun main() {
        // Registered before requestData(), so a quick list result is not missed.
        mTXMusicManager.setOnLoadMusicListener(this)
        initView()
        // Set by hand because the first load does not come from a swipe gesture, which is the only
        // thing that starts the spinner.
        getSwipeRefreshLayout.isRefreshing = true
        requestData()
    }

    open fun initView() {
        getBackView.singleClick { finish() }
        getSwipeRefreshLayout.setOnRefreshListener { requestData() }
        getRecyclerView.layoutManager = LinearLayoutManager(this)
        getRecyclerView.adapter = mTXMusicAdapter
        // Only the error case is handled here; the list itself arrives through onBgmList().
        mViewModel.uiAudioList.observe(this, {
            it.isError()?.let { msg ->
                getSwipeRefreshLayout.isRefreshing = false
                toast("获取音乐失败！错误：$msg")
            }
        })
    }

    override fun onDestroy() {
        // Without this, manager callbacks that arrive after destruction would touch this
        // activity's views.
        mTXMusicManager.setOnLoadMusicListener(null)
        super.onDestroy()
    }

    override fun onBgmList(tcBgmInfoList: List<DownloadBean<AudioBean>?>?) {
        getSwipeRefreshLayout.isRefreshing = false
        // Null entries are dropped, and a null list counts as empty. For example, [a, null, b]
        // shows two rows, and null shows the empty view.
        val list = tcBgmInfoList?.filterNotNull() ?: emptyList()
        getEmptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // item() looks up the positions in later download callbacks in this list.
        mTXMusicAdapter.setData(list.toMutableList())
    }

    override fun onDownloadFail(position: Int, errorMsg: String?) {
        // The row goes back to undownloaded, so the next tap on "use" starts the download again.
        item(position)?.undownload()
        mTXMusicAdapter.notifyItemChanged(position)
        toast("下载失败！$errorMsg")
    }

    override fun onDownloadProgress(position: Int, progress: Int) {
        item(position)?.let {
            it.downloading()
            // Each progress event sets the downloading state again before the row is redrawn.
            it.progress = progress
            mTXMusicAdapter.notifyItemChanged(position)
        }
    }

    override fun onBgmDownloadSuccess(position: Int, filePath: String?) {
        item(position)?.let {
            // The path is stored before the row is marked downloaded, so useMusic() can return it.
            it.local = filePath
            it.downloaded()
            mTXMusicAdapter.notifyItemChanged(position)
        }
    }

    /**
     * getOrNull gives null for a position past the current list, for example after a refresh
     * shortened it, so late callbacks do not crash.
     */
    private fun item(position: Int) = mTXMusicAdapter.getData().getOrNull(position)

    private fun useMusic(position: Int, model: DownloadBean<AudioBean>) {
        // A row that is downloading matches neither branch, so taps during a download do nothing.
        when {
            model.isDownloaded() -> {
                // The caller must check for result code 1, with the file path, the music name and
                // the row position as extras.
                setResult(1, Intent()
                    .putExtra("bgm_path", model.local)
                    .putExtra("bgm_name", model.bean.name)
                    .putExtra("bgm_position", position))
                finish()
            }
            model.isUndownload() -> {
                model.downloading()
                mTXMusicAdapter.notifyItemChanged(position)
                // The position travels with the download so the progress, success and failure
                // callbacks can find this row.
                mTXMusicManager.downloadMusicInfo(model.bean.name, position, model.bean.url)
            }
        }
    }

    private fun collectMusic(position: Int, model: DownloadBean<AudioBean>) {
        mViewModel.collectAudio(model.bean.id.toString(), {
            // The flag changes only after the server succeeds: 1 becomes 0, and any other value
            // becomes 1.
            model.bean.collect = if (model.bean.collect == 1) 0 else 1
            mTXMusicAdapter.notifyItemChanged(position)
        }, {
            toast("收藏失败！错误：$it")
        })
    }

    inner class MusicAdapter : CommonAdapter<DownloadBean<AudioBean>>() {
        private var mHideCollect = false

        /**
         * One flag applies to every row, so the whole list is redrawn.
         */
        fun hideCollect(hide: Boolean) {
            mHideCollect = hide
            notifyDataSetChanged()
        }

        override fun createItem(type: Any): AdapterItem<DownloadBean<AudioBean>> =
            TXMusicViewHolder(::useMusic, ::collectMusic)

        override fun onBindViewHolder(holder: AbsViewHolder<DownloadBean<AudioBean>>, position: Int) {
            // Applied after the base bind, so a recycled holder always gets the current flag. The
            // cast holds because createItem() builds only TXMusicViewHolder.
            super.onBindViewHolder(holder, position)
            (holder.item as TXMusicViewHolder).hideCollectButton(mHideCollect)
        }
    }
}
