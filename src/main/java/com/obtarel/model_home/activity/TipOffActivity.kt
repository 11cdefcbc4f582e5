/*
 * A routed screen for reporting something: the user checks one reason from a fixed list, types
 * details, and submits them through HomeViewModel.report. main injects the route extras, wires the
 * back and submit buttons, and binds the reason beans to a RecyclerView. Each row's radio button
 * writes its state into the shared CheckBean, and one activity-level field tracks the last checked
 * button so that only one stays checked. submit reads those beans and the details text. On success
 * it toasts and goes back; on failure it toasts the error.
 */
package com.obtarel.model_home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.obtarel.app.adapter.BaseViewHolder
import com.obtarel.app.adapter.item.AdapterItem
import com.obtarel.baselibrary.base.adapter.CommonAdapter
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.model_home.R
import com.obtarel.model_home.http.CheckBean
import com.obtarel.model_home.http.HomeViewModel
import com.mcl.kotlin_mvvm.base.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/tipOff/activity")
class TipOffActivity : BaseActivity(R.layout.activity_video_tip_off) {

    companion object {
        val TYPE_REPORT_VIDEO = "1"
        val TYPE_REPORT_LIVE = "2"
        val TYPE_REPORT_USER = "3"
        val TYPE_REPORT_SHOP = "4"


        /**
         * Each text becomes one row. submit sends the chosen text itself, not its index, as the
         * reason.
         */
        val REASON_ARRAY = arrayOf("骗取点击",
                "低俗色情",
                "侮辱谩骂",
                "盗用他人作品",
                "引人不适",
                "任性打抱不平，就爱举报",
                "其他"
        )
    }

    /**
     * Set from the "type" and "id" extras by the inject call in main. Reading either one before
     * that throws.
     */
    lateinit var type: String
    lateinit var reportId: String

    private val mViewModel: HomeViewModel by viewModel()
    private val adapter = ReasonAdapter()
    /**
     * The rows change isChecked on these same objects, which is how submit sees the selection.
     */
    private val reasonList = REASON_ARRAY.map { CheckBean(it) }.toMutableList()


    override fun main() {
        // This must run before any submit, or type and reportId are still uninitialized.
        ARouter.getInstance().inject(this)
        findViewById<ImageView>(R.id.mTipOffNavBack).singleClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.mTipOffSubmit).singleClick {
            submit()
        }
        findViewById<RecyclerView>(R.id.mTipOffRecycler).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        adapter.setData(reasonList)

    }


    private fun submit() {
        // The row listeners keep at most one bean checked. select[0] below is reached only after
        // the empty check.
        val select = reasonList.filter {
            it.isChecked
        }
        val info = findViewById<EditText>(R.id.mTipOffInfo).text.toString()
        when {
            select.isEmpty() -> {
                toast("请选择一个理由")
            }
            info.isEmpty() -> {
                toast("请输入详情")
            }
            else -> {

                // For example, with the second reason checked and details typed, this sends
                // REASON_ARRAY[1] along with type, info and reportId.
                mViewModel.report(type, select[0].bean, info, reportId, {
                    toast("举报成功！")
                    onBackPressed()
                }, {
                    toast("举报失败！错误：$it")
                })
            }
        }


    }

    //group会导致item复用，手动处理一下
    private var mLastCheckedReasonButton: CompoundButton? = null

    private inner class ReasonAdapter : CommonAdapter<CheckBean<String>>() {
        override fun createItem(type: Any): AdapterItem<CheckBean<String>> {
            return ReasonHolder()
        }
    }

    inner class ReasonHolder : BaseViewHolder<CheckBean<String>>() {
        override fun getLayoutResId(): Int {
            return R.layout.item_reason
        }

        override fun setViews() {
            super.setViews()
            // A tap anywhere on the row flips the button, which fires the listener below. Tapping
            // a row that is already checked unchecks it.
            rootView.setOnClickListener {
                containerView.findViewById<RadioButton>(R.id.mReasonCheck).let { button ->
                    button.isChecked = !containerView.findViewById<RadioButton>(R.id.mReasonCheck).isChecked
                }
            }
            containerView.findViewById<RadioButton>(R.id.mReasonCheck).setOnCheckedChangeListener { button, isChecked ->
                if (isChecked) {
                    // Rows are recycled and not in a RadioGroup, so the previously checked button
                    // is unchecked here to keep a single selection (not this one, checked again).
                    if (mLastCheckedReasonButton !== button) mLastCheckedReasonButton?.isChecked = false
                    mLastCheckedReasonButton = button
                }
                // This runs for both states, so the programmatic uncheck of the previous button
                // also clears its bean.
                model.isChecked = isChecked
            }
        }

        lateinit var model: CheckBean<String>

        /**
         * model is assigned before the button is set, because setting isChecked fires the
         * listener, which writes into model.
         */
        override fun handleData(model: CheckBean<String>, position: Int) {
            this.model = model
            containerView.findViewById<RadioButton>(R.id.mReasonCheck).let { button ->
                button.isChecked = model.isChecked
            }

            containerView.findViewById<TextView>(R.id.mReasonText).let { txt ->
                txt.text = model.bean
            }
        }

    }
}
