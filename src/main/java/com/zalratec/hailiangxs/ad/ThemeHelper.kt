package com.zalratec.hailiangxs.ad

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.content.ContextCompat
import android.view.View
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.utils.ScreenUtils

/**
 * Reader themes 0-4 are fixed page colours; theme 5 is the custom colour from
 * SettingManager.getCustomColor, which has no resource (its resource id is 0).
 */
object ThemeHelper {

    /**
     * Equal to the size of themeBgs, so getBgResId gives 0 for it and the custom colour applies.
     */
    const val customTheme = 5

    /**
     * Index is the theme id. A theme added here moves the first id without a resource, so
     * customTheme has to stay equal to this array's size.
     */
    private val themeBgs = intArrayOf(R.color.read_theme_0, R.color.read_theme_1, R.color.read_theme_2,
            R.color.read_theme_3, R.color.read_theme_4)

    /** The theme ids the picker offers, the custom colour last; curTheme is marked by the adapter. */
    @JvmStatic
    fun getReaderThemes(curTheme: Int): List<Int> = (0..customTheme).toList()

    @JvmStatic
    fun getBgResId(theme: Int): Int = if (theme in themeBgs.indices) themeBgs[theme] else 0

    /**
     * Paints the theme's background on view; with followNight the night background wins while
     * night mode is on.
     */
    @JvmStatic
    fun setReaderTheme(view: View, theme: Int, followNight: Boolean) {
        when {
            // Checked first, so night mode wins even over the custom colour.
            followNight && AppCache.isNightMode() -> view.setBackgroundResource(R.color.read_theme_night)
            // The colour is read at paint time, so a later colour change needs another call.
            getBgResId(theme) == 0 -> view.setBackgroundColor(SettingManager.getInstance().getCustomColor())
            else -> view.setBackgroundResource(getBgResId(theme))
        }
    }

    /**
     * A screen-sized page background drawn from resId (0 = the custom colour); with cache the
     * bitmap is kept in ReadHelper until the reader closes. Null when resId cannot be drawn.
     */
    @JvmStatic
    fun getBgBitmap(resId: Int, cache: Boolean): Bitmap? {
        // The custom colour is never cached, since it can change while the reader is open.
        if (resId == 0 || !cache) return drawBg(resId)
        return ReadHelper.getBackground(resId) { drawBg(it) }
    }

    private fun drawBg(resId: Int): Bitmap? {
        // RGB_565 has no alpha and uses 2 bytes per pixel. A 1080x1920 screen takes 1080*1920*2 =
        // 4,147,200 bytes, about 4 MB per background.
        val bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        if (resId == 0) {
            canvas.drawColor(SettingManager.getInstance().getCustomColor())
        } else {
            val drawable = try {
                // An id that is not a drawable or colour resource throws here and gives null.
                ContextCompat.getDrawable(XsApp.getInstance(), resId)
            } catch (e: Exception) {
                null
            } ?: return null
            // The drawable is stretched over the whole screen-sized bitmap.
            drawable.setBounds(0, 0, bitmap.width, bitmap.height)
            drawable.draw(canvas)
        }
        return bitmap
    }
}
