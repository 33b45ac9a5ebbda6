package com.zalratec.hailiangxs.utils

import android.content.Context
import android.graphics.Bitmap
import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalratec.hailiangxs.utils.gif.GifLoader

/**
 * Image loading through Glide. [ImageLoader] holds every way the screens load a picture; the
 * top-level name `utils.ImageLoader` is the same object.
 */
object ImageUtils {

    fun loadImage(imageView: ImageView, url: String?) = ImageLoader.loadImage(imageView, url)

    object ImageLoader {

        /** The Java entry point: XsApp calls `ImageUtils.ImageLoader.ImageLoader.init(this)`. */
        @JvmField
        val ImageLoader = this

        // This stays null until init runs. Until then loadBitmap returns null.
        private var appContext: Context? = null

        /** Keeps the application context for loads that have no view ([loadBitmap]). */
        fun init(context: Context) {
            appContext = context.applicationContext
        }

        fun getInstance() = this

        fun loadImage(imageView: ImageView, url: String?) {
            // Glide.with(view) ties the load to the view's lifecycle, and a new load into the same
            // view replaces the old one.
            Glide.with(imageView).load(url).into(imageView)
        }

        fun loadImage(imageView: ImageView, @DrawableRes resId: Int) {
            Glide.with(imageView).load(resId).into(imageView)
        }

        /** A GIF resource played loopCount times. */
        fun loadImage(imageView: ImageView, @DrawableRes resId: Int, loopCount: Int) {
            GifLoader.loadGif(imageView, resId, loopCount)
        }

        // The resource goes through loadGif, so it plays as a looping GIF.
        fun loadImageRes(imageView: ImageView, @DrawableRes resId: Int) = loadGif(imageView, resId)

        fun loadGif(imageView: ImageView, @DrawableRes resId: Int) = GifLoader.loadGif(imageView, resId)

        fun loadBackground(imageView: ImageView, url: String?) = loadImage(imageView, url)

        fun load(imageView: ImageView, url: String?) = loadImage(imageView, url)

        /** Corners rounded by radius dp. */
        fun load(imageView: ImageView, url: String?, radius: Int) {
            // This converts dp to px; for example, radius 8 at density 2.75 gives 22.
            // RoundedCorners needs a radius above 0, hence the floor of 1.
            val px = (radius * imageView.resources.displayMetrics.density).toInt()
            // CenterCrop comes first, so the corners are cut on the cropped picture that fills the
            // view.
            Glide.with(imageView).load(url)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Math.max(px, 1))))
                    .into(imageView)
        }

        fun loadCover(imageView: ImageView, url: String?) = loadImage(imageView, url)

        fun displayImage(imageView: ImageView, url: String?) = loadImage(imageView, url)

        fun loadBanner(imageView: ImageView, url: String?) = loadImage(imageView, url)

        fun loadIcon(imageView: ImageView, url: String?) = loadImage(imageView, url)

        fun loadUrl(imageView: ImageView, url: String?) = loadImage(imageView, url)

        /** Round. */
        fun loadAvatar(imageView: ImageView, url: String?) {
            Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
        }

        fun loadHead(imageView: ImageView, url: String?) = loadAvatar(imageView, url)

        /**
         * Blocks until the picture is fetched, so it must not run on the main thread. Null when
         * it cannot be loaded.
         */
        fun loadBitmap(url: String?): Bitmap? {
            // Without init there is no context to load with.
            val context = appContext ?: return null
            if (TextUtils.isEmpty(url)) return null
            return try {
                // get() blocks until the load ends. Failures and interrupts come back as null.
                Glide.with(context).asBitmap().load(url).submit().get()
            } catch (e: Exception) {
                null
            }
        }
    }
}
