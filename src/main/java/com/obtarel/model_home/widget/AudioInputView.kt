/*
 * A push-to-talk voice input panel that starts hidden and is shown by the host. Pressing the round
 * input button starts Android speech recognition, and releasing it stops recognition. Partial and
 * final results are written into the edit field, and Send passes the trimmed text to the
 * registered listener. Three mode methods switch which of the back, clear and send buttons and the
 * description are shown. Availability is checked once at setup, and the recognizer is created
 * lazily and destroyed when the view is detached.
 */
package com.obtarel.model_home.widget

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.obtarel.baselibrary.ext.singleClick
import com.obtarel.baselibrary.ext.toast
import com.obtarel.baselibrary.utils.LogUtil
import com.obtarel.model_home.R
import com.makeramen.roundedimageview.RoundedImageView
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class AudioInputView : FrameLayout {
    constructor(context: Context) : super(context){
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        mContext = context
        init()
    }

    /**
     * Each constructor assigns this before calling init(), which needs it to inflate the layout.
     */
    private lateinit var mContext : Context

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        this.mContext = context
        init()
    }

    private fun init() {
        // Inflation must come first because every findViewById below depends on the inflated
        // layout.
        inflate(mContext, R.layout.view_audio_input, this)

        // This is checked once per view instance, so a recognition service installed later is not
        // noticed until a new view is created.
        mIsAvailable =
            SpeechRecognizer.isRecognitionAvailable(mContext)

        // The panel starts hidden, and the host is responsible for making it visible.
        isVisible = false

        findViewById<ImageView>(R.id.mBackButton).singleClick {
            isVisible = false
        }

        findViewById<TextView>(R.id.mClearButton).singleClick {
            findViewById<EditText>(R.id.mInputText).setText("")
        }

        // The panel is hidden in both branches. Whitespace-only input is cleared rather than sent,
        // while "  hi " is sent as "hi". If no listener is set, the text is dropped.
        findViewById<TextView>(R.id.mSendButton).singleClick {
            isVisible = false
            val input = findViewById<EditText>(R.id.mInputText)
            val text = input.text.toString().trim()
            if (text.isEmpty()) {
                findViewById<EditText>(R.id.mInputText).setText("")
                isVisible = false
            } else {
                mListener?.onCompleted(text)
            }
        }

        findViewById<EditText>(R.id.mInputText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // An emptied field, whether from Clear, an empty Send or an empty recognition result,
            // returns the panel to its initial mode.
            override fun afterTextChanged(s: Editable?) {
                val input = s?.toString() ?: ""
                if (input.isEmpty()) {
                    onBeforeInputMode()
                }
            }
        })

        findViewById<RoundedImageView>(R.id.mInputButton).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onInputMode()
                }

                MotionEvent.ACTION_UP -> {
                    onAfterInputMode()
                }
            }
            // Returning true consumes the gesture, so the matching ACTION_UP reaches this
            // listener.
            true
        }

        onBeforeInputMode()
    }

    /**
     * Property initializers run before the constructor bodies call init(), so this false does not
     * overwrite the value that init() assigns.
     */
    private var mIsAvailable = false

    private var mListener: AudioInputEventListener? = null

    fun setListener(listener: AudioInputEventListener?) {
        this.mListener = listener
    }

    /**
     * onError has a default body, so implementors only need to supply onCompleted.
     */
    interface AudioInputEventListener {
        fun onCompleted(text: String)

        /**
         * 语音识别错误，默认使用吐司提示信息，也可以修改此方法
         */
        fun onError(errMsg: String) {
            toast(errMsg)
        }
    }

    private fun onBeforeInputMode() {
        findViewById<ImageView>(R.id.mBackButton).isVisible = true
        findViewById<TextView>(R.id.mClearButton).isVisible = false
        findViewById<TextView>(R.id.mSendButton).isVisible = false
        findViewById<TextView>(R.id.mInputDesc).isVisible = true
    }

    /**
     * All controls are hidden while the button is held. When no service is available, the error
     * goes to the listener and recording is skipped, but the release still switches to the
     * clear/send mode.
     */
    private fun onInputMode() {
        findViewById<ImageView>(R.id.mBackButton).isVisible = false
        findViewById<TextView>(R.id.mClearButton).isVisible = false
        findViewById<TextView>(R.id.mSendButton).isVisible = false
        findViewById<TextView>(R.id.mInputDesc).isVisible = false
        if (!mIsAvailable) {
            mListener?.onError("语音识别不可用，没有语音识别服务")
            return
        }
        startRecord()
    }

    /**
     * On release the clear and send buttons are shown so the user can review the recognized text
     * before sending it.
     */
    private fun onAfterInputMode() {
        findViewById<ImageView>(R.id.mBackButton).isVisible = false
        findViewById<TextView>(R.id.mClearButton).isVisible = true
        findViewById<TextView>(R.id.mSendButton).isVisible = true
        findViewById<TextView>(R.id.mInputDesc).isVisible = false
        if (!mIsAvailable) {
            return
        }
        stopRecord()
    }

    /**
     * Returns the first installed service that implements the recognition service interface, or
     * null when the query returns nothing.
     */
    private fun queryComponentName(): ComponentName? {
        val services =
            mContext.packageManager.queryIntentServices(
                Intent(RecognitionService.SERVICE_INTERFACE),
                PackageManager.MATCH_ALL
            )
        val info = services.firstOrNull()
        return info?.let {
            ComponentName(it.serviceInfo.packageName, it.serviceInfo.name)
        }
    }

    private var mSpeechRecognizer: SpeechRecognizer? = null

    private fun initSpeechRecognizer() {
        // Created on the first press and reused for later presses until the view is detached.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext)
        mSpeechRecognizer?.setRecognitionListener(RecognitionListenerIMPL())
    }

    /**
     * Releasing the recognizer and nulling it makes the next press after reattachment create a
     * fresh one through startRecord's null check.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mSpeechRecognizer?.destroy()
        mSpeechRecognizer = null
    }

    /**
     * Requests free-form recognition in zh-CN with partial results enabled and at most 3
     * alternatives per result.
     */
    private fun getRecognitionIntent(): Intent {
        return Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            .putExtra(
                RecognizerIntent.EXTRA_PARTIAL_RESULTS,
                true
            )
            .putExtra(
                RecognizerIntent.EXTRA_MAX_RESULTS,
                3
            )
            .putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                "zh-CN"
            )
    }

    /**
     * The recognizer is created lazily on the first press rather than in init().
     */
    private fun startRecord() {
        if (mSpeechRecognizer == null) {
            initSpeechRecognizer()
        }
        mSpeechRecognizer?.startListening(getRecognitionIntent())
    }

    /**
     * stopListening ends audio capture, and any final result still arrives later through
     * onResults.
     */
    private fun stopRecord() {
        mSpeechRecognizer?.stopListening()
    }

    private inner class RecognitionListenerIMPL :
        RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {
           toast("语音识别实例准备就绪")
        }

        override fun onBeginningOfSpeech() {
            toast("开始语音识别")
        }

        override fun onRmsChanged(rmsdB: Float) {

        }

        override fun onBufferReceived(buffer: ByteArray?) {

        }

        override fun onEndOfSpeech() {
            toast("语音识别结束")
        }

        /**
         * Each known SpeechRecognizer error code maps to a message, and any other code falls to
         * the generic text. The message is logged with the code and then forwarded to the
         * listener.
         */
        override fun onError(error: Int) {
            val errMsg = when (error) {
                SpeechRecognizer.ERROR_AUDIO -> "录音识别失败"
                SpeechRecognizer.ERROR_CLIENT -> "识别客户端出错"
                SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "无语音识别权限"
                SpeechRecognizer.ERROR_NETWORK -> "网络错误"
                SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "网络请求超时"
                SpeechRecognizer.ERROR_NO_MATCH -> "录音不匹配"
                SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "识别繁忙"
                SpeechRecognizer.ERROR_SERVER -> "识别服务器出错"
                SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "识别超时"
                else -> "未知的语音识别错误"
            }
            LogUtil.d(TAG, "语音识别:$error:$errMsg")
            mListener?.onError(errMsg)
        }

        /**
         * Final results go through the same path as partial ones, so they replace whatever partial
         * text is showing.
         */
        override fun onResults(results: Bundle?) {
            LogUtil.d(TAG, "onResults:${results}")
            applyResult(results)
        }

        override fun onPartialResults(partialResults: Bundle?) {
            LogUtil.d(TAG, "onPartialResults:${partialResults}")
            applyResult(partialResults)
        }

        /**
         * Each call overwrites the field instead of appending to it, so later partial results
         * replace earlier ones and the final result wins. A null bundle leaves the field
         * untouched.
         */
        private fun applyResult(bundle: Bundle?) {
            if (bundle == null) {
                return
            }
            val results = bundle
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)

            // 拼接所有非空的识别结果
            val notNullResults = results?.filter { !it.isNullOrEmpty() }
            // Alternatives are joined without a separator, so ["ab", "", "cd"] becomes "abcd". A
            // missing list or an all-empty list yields "", which then resets the panel's mode
            // through the text watcher.
            val mergeResults = if (notNullResults.isNullOrEmpty()) {
                ""
            } else {
                notNullResults.reduce { i,j ->
                    i+j
                }
            }
            findViewById<EditText>(R.id.mInputText).setText(mergeResults)
        }

        override fun onEvent(eventType: Int, params: Bundle?) {

        }

    }

    companion object{
        /**
         * This is the log tag for recognition errors and results.
         */
        const val TAG = "AudioInputView"
    }
}
