/*
 * Loads a drawable resource with Glide as a GIF into an ImageView. A request listener sets the
 * loop count on the decoded GifDrawable before Glide hands it to the view.
 */
package com.zalratec.hailiangxs.utils.gif

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Plays a GIF resource in an ImageView.
 */
object GifLoader {

    /**
     * loopCount is how often the GIF plays; the default repeats it forever.
     */
    @JvmStatic
    @JvmOverloads
    fun loadGif(imageView: ImageView, @DrawableRes resId: Int, loopCount: Int = GifDrawable.LOOP_FOREVER) {
        // asGif decodes only GIF data, so a resource that is not a GIF ends in onLoadFailed.
        Glide.with(imageView).asGif().load(resId).listener(object : RequestListener<GifDrawable> {
            // Returning false lets Glide handle the failure in its usual way on the target.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean = false

            override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // Set before the drawable reaches the view; returning false lets Glide put it into
                // imageView and start it. A loopCount of 2, for example, plays it twice.
                resource?.setLoopCount(loopCount)
                return false
            }
        }).into(imageView)
    }
}
