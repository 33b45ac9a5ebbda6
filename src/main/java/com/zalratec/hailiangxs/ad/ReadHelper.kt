package com.zalratec.hailiangxs.ad

import android.graphics.Bitmap
import android.graphics.Typeface

/**
 * What the reader keeps while a book is open: the decoded theme backgrounds and the loaded
 * fonts. ReadActivity frees them when it is destroyed.
 */
object ReadHelper {

    private val backgrounds = HashMap<Int, Bitmap>()
    private val typefaces = HashMap<String, Typeface>()

    @Synchronized
    fun getBackground(resId: Int, create: (Int) -> Bitmap?): Bitmap? {
        // A bitmap recycled by release is drawn again instead of being returned.
        backgrounds[resId]?.let { if (!it.isRecycled) return it }
        // A null result is not cached, so the next call tries again.
        val bitmap = create(resId) ?: return null
        backgrounds[resId] = bitmap
        return bitmap
    }

    @Synchronized
    fun getTypeface(font: String, create: (String) -> Typeface): Typeface {
        // create runs only for a font name not seen yet, and it runs under this object's lock.
        return typefaces[font] ?: create(font).also { typefaces[font] = it }
    }

    /** Recycles the background bitmaps; the page views must be released first. */
    @Synchronized
    fun release() {
        // A view still drawing one of these bitmaps after this fails, because recycled bitmaps
        // cannot be drawn.
        for (bitmap in backgrounds.values) bitmap.recycle()
        backgrounds.clear()
    }

    /** Forgets everything else kept for the book. */
    @Synchronized
    fun clear() {
        // Drops the references without recycling. The bitmaps are freed once nothing else holds
        // them.
        backgrounds.clear()
        typefaces.clear()
    }
}
