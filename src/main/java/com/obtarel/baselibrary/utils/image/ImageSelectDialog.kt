/*
 * The builder's settings are read when a result arrives. single limits the result to the first
 * path and leaves multiple album picks off, and the listener runs only when at least one path was
 * found. A camera shot is written straight into a cache file, and cameraFile holds that file
 * between the click and the result. Every result, cancelled or not, dismisses the dialog.
 */
package com.obtarel.baselibrary.utils.image

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.widget.TextView
import com.obtarel.baselibrary.R
import com.obtarel.baselibrary.base.BaseDralogFragment
import com.obtarel.baselibrary.ext.singleClick
import java.io.File

/**
 * 选择图片: album or camera. The chosen picture comes back through onActivityResult, is copied to a
 * file of the app's cache, and its path goes to the listener; then the dialog closes.
 */
class ImageSelectDialog private constructor(private val builder: Builder) : BaseDralogFragment() {

    interface OnSelectCallBackListener {
        fun selectCallBack(list: MutableList<String>)
    }

    class Builder {
        internal var single = true
        internal var chooseType = 0
        internal var listener: OnSelectCallBackListener? = null

        fun setSingle(single: Boolean) = apply { this.single = single }
        fun setChooseType(type: Int) = apply { chooseType = type }
        fun setOnSelectCallBackListener(listener: OnSelectCallBackListener) = apply { this.listener = listener }
        fun build() = ImageSelectDialog(this)
    }

    private var cameraFile: File? = null

    override fun getLayoutId(): Int = R.layout.dialog_select_img

    override fun setGravity(): Int = Gravity.BOTTOM

    override fun main(savedInstanceState: Bundle?) {
        mRootView.findViewById<TextView>(R.id.select_picture).singleClick {
            val pick = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*")
            // onActivityResult reads both clipData and data, so one pick or many work either way.
            if (!builder.single) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(pick, REQUEST_ALBUM)
        }
        mRootView.findViewById<TextView>(R.id.select_camera).singleClick {
            // The timestamp gives each shot its own file. cameraFile must keep it until the result
            // comes back.
            val file = File(requireContext().cacheDir, "camera_${System.currentTimeMillis()}.jpg")
            cameraFile = file
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)),
                REQUEST_CAMERA
            )
        }
        mRootView.findViewById<TextView>(R.id.select_cancle).singleClick { dismiss() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result skips the listener but still closes the dialog below.
        if (Activity.RESULT_OK == resultCode) {
            val paths = when (requestCode) {
                REQUEST_ALBUM -> {
                    // Several picks come as clipData and one pick as data.data. If neither is
                    // present, the list is empty.
                    val uris = data?.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
                        ?: listOfNotNull(data?.data)
                    // Uris that cannot be copied are dropped, so paths may be shorter than uris.
                    uris.mapNotNull { copyToCache(it) }
                }
                // Returns a path only if the camera actually wrote the file.
                REQUEST_CAMERA -> listOfNotNull(cameraFile?.takeIf { it.exists() }?.path)
                else -> emptyList()
            }
            // For example, three album picks with single set to true give a one-item list holding
            // the first path.
            val list = (if (builder.single) paths.take(1) else paths).toMutableList()
            if (list.isNotEmpty()) builder.listener?.selectCallBack(list)
        }
        dismiss()
    }

    /** The picture a Uri names, as a file of the cache (null if it cannot be read). */
    private fun copyToCache(uri: Uri): String? = try {
        // nanoTime keeps file names apart when several uris are copied in one result.
        val file = File(requireContext().cacheDir, "select_${System.nanoTime()}.jpg")
        // A null stream gives null, and any exception during the copy also gives null.
        requireContext().contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
            file.path
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        const val REQUEST_ALBUM = 0x31
        const val REQUEST_CAMERA = 0x32
    }
}
