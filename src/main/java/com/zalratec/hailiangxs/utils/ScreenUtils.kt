/*
 * Converts between px, dp and sp with the system display metrics and changes an activity's window
 * flags and brightness. Several public names are aliases that lead to the same conversion.
 */
package com.zalratec.hailiangxs.utils

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.WindowManager

/**
 * Screen size, unit conversions and window settings. Sizes come from the system display metrics,
 * so no context is needed.
 */
object ScreenUtils {

    /**
     * Read anew on each access. These are the system's metrics, not a particular activity's.
     */
    private val metrics get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun getScreenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics.heightPixels

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
     * 0.5 = 28.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun px2dp(px: Int): Float = px2dpFloat(px.toFloat())

    /**
     * Not rounded: 100 px at density 3 is 33.33 dp.
     */
    @JvmStatic
    fun px2dpFloat(px: Float): Float = px / metrics.density

    @JvmStatic
    fun pxToDp(px: Int): Float = px2dpFloat(px.toFloat())

    @JvmStatic
    fun pxToDp(px: Float): Float = px2dpFloat(px)

    /**
     * Uses scaledDensity, which includes the user's font scale, and rounds to the nearest whole
     * value the same way dp2px does.
     */
    @JvmStatic
    fun pxToSp(px: Int): Int = (px / metrics.scaledDensity + 0.5f).toInt()

    /**
     * Truncates instead of rounding: 10 sp at a scaledDensity of 2.625 is 26.25, which becomes 26.
     */
    @JvmStatic
    fun spToPx(sp: Int): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), metrics).toInt()

    @JvmStatic
    fun keepScreenOn(activity: Activity, keepOn: Boolean) {
        if (keepOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Sets this window's brightness from a 0-100 value; 0 is kept just above black.
     */
    @JvmStatic
    fun setScreenBrightness(value: Int, activity: Activity) {
        val lp = activity.window.attributes
        // The 0-100 value maps to a 0.0-1.0 window brightness: 50 gives 0.5, and both 0 and 1 give
        // 0.01.
        lp.screenBrightness = Math.max(value, 1) / 100f
        activity.window.attributes = lp
    }
}
