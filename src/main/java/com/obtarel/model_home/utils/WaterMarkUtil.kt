/*
 * Renders a watermark image from a layout that is inflated once. Each call sets the logo, the app
 * name and an optional user ID line, then measures and lays out the view at full screen size and
 * draws it onto a new bitmap. Every call reuses the same view and overwrites the previous values,
 * so concurrent callers must take turns, as VideoUtil does by synchronizing on this object.
 */
package com.obtarel.model_home.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.obtarel.baselibrary.BaseApp
import com.obtarel.baselibrary.ext.loadView
import com.obtarel.model_home.R
import com.tencent.qcloud.ugckit.utils.ScreenUtils
import org.jetbrains.anko.backgroundResource

object WaterMarkUtil {

    /**
     * The screen size is read once, when the object is first initialized, and reused for every
     * bitmap after that.
     */
    private val appContext = BaseApp.instance
    private val screenWidth = ScreenUtils.getScreenWidth(appContext)
    private val screenHeight = ScreenUtils.getScreenHeight(appContext)

    private val view by lazy { R.layout.view_water_mark.loadView() }

    /**
     * 生成水印图片
     * @param userId 用户ID
     * @param appName APP 名称
     * @param logoResId 应用图标
     */
    fun generateBitmap(
        userId: Int = 0,
        appName: String = "示例应用",
        @DrawableRes logoResId: Int = R.drawable.icon_water_mark2,
    ): Bitmap {
        view.findViewById<ImageView>(R.id.mWaterMarkImg).apply {
            backgroundResource = logoResId
        }
        view.findViewById<TextView>(R.id.mAppNameText).apply {
            text = appName
        }


        // A userId of 0 hides the ID line with GONE, so it takes no layout space. A userId of 42
        // shows "ID: 42".
        if (userId == 0) {
            view.findViewById<TextView>(R.id.mLiverIdText).apply {
                visibility = View.GONE
            }
        } else {
            view.findViewById<TextView>(R.id.mLiverIdText).apply {
                text = "ID: $userId"
                visibility = View.VISIBLE

            }
        }
        // EXACTLY specs force the root view to the full screen size. On a 1080x2340 screen this
        // gives an ARGB_8888 bitmap of 1080*2340*4 bytes, about 10.1 MB.
        val widthMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        // Layout must run before createBitmap so that view.width and view.height hold the measured
        // size instead of zero.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.width,
            view.height,
            Bitmap.Config.ARGB_8888);
        val canvas = Canvas(bitmap);
        view.draw(canvas);
        return bitmap
    }


}
