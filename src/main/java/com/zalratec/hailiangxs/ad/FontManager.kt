package com.zalratec.hailiangxs.ad

import android.graphics.Typeface
import android.text.TextUtils
import com.zalratec.hailiangxs.PathConfig
import java.io.File

/**
 * The reader's font. AppCache READ_FONT holds the file name of a font downloaded into
 * PathConfig.fontDir; empty means the system font.
 */
object FontManager {

    fun getCurrentFont(): String? = AppCache.getReadFont()

    /**
     * Gives the font's Typeface to callback, or Typeface.DEFAULT when it is the system font or
     * its file is missing or broken.
     */
    fun loadTypeface(font: String?, callback: (Typeface?) -> Unit) {
        // A null font is looked up as "". ReadHelper keeps one Typeface per name until it is
        // cleared, so this lambda only runs for a name not yet loaded.
        callback(ReadHelper.getTypeface(font ?: "") { name ->
            val file = File(PathConfig.fontDir + name)
            if (TextUtils.isEmpty(name) || !file.isFile) {
                Typeface.DEFAULT
            } else {
                try {
                    // A file that cannot be read as a font throws here, and the reader falls back
                    // to the default.
                    Typeface.createFromFile(file)
                } catch (e: Exception) {
                    Typeface.DEFAULT
                }
            }
        })
    }

    /** The name shown for a font: its file name without the extension. */
    fun getFontName(font: String?): String {
        if (font.isNullOrEmpty()) return "默认字体"
        // For example, "kaiti.ttf" is shown as "kaiti". Any directory part is dropped too.
        return File(font).nameWithoutExtension
    }
}
