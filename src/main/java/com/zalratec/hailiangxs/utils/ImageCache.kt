package com.zalratec.hailiangxs.utils

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.zalratec.hailiangxs.PathConfig
import com.zalratec.hailiangxs.XsApp
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Local copies of pictures that are shared or saved as files (share image, invite poster), kept
 * under PathConfig.dataDir/image/ and named by the MD5 of their URL.
 */
object ImageCache {

    fun getInstance() = this

    interface SaveCallback {
        fun onSaved()
    }

    private fun fileOf(url: String): File {
        // BigInteger drops leading zeros, so a name can have fewer than 32 hex digits. It is still
        // one fixed name per URL.
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toByteArray())).toString(16)
        return File(PathConfig.dataDir + "image/", "$md5.jpg")
    }

    /** Fetches the picture in the background unless it is already here. */
    fun preload(url: String?) {
        if (TextUtils.isEmpty(url)) return
        // fetch blocks on the download, so it gets its own thread. A failure leaves nothing behind
        // and is not reported.
        Thread { fetch(url!!) }.start()
    }

    /** The local file of a preloaded picture, or null when it is not (yet) here. */
    fun getImagePath(url: String?): String? {
        if (TextUtils.isEmpty(url)) return null
        val file = fileOf(url!!)
        // Null also covers a download still in progress.
        return if (file.exists()) file.absolutePath else null
    }

    /**
     * Saves the picture to the phone's Pictures folder and tells the gallery about it. callback
     * runs on a worker thread when done, also after a failure.
     */
    fun saveImage(url: String?, callback: SaveCallback) {
        Thread {
            val file = if (TextUtils.isEmpty(url)) null else fetch(url!!)
            if (file != null) {
                try {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    dir.mkdirs()
                    // The file keeps the cache name, so saving the same URL twice overwrites the
                    // earlier copy.
                    val target = File(dir, file.name)
                    file.copyTo(target, true)
                    // This tells the media scanner about the file, so the gallery lists it without
                    // a full rescan.
                    XsApp.getInstance().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)))
                    ToastUtils.show("图片已保存到相册")
                } catch (e: Exception) {
                    ToastUtils.show("保存失败")
                }
            } else {
                ToastUtils.show("保存失败")
            }
            // This runs on every path, including failures, so the caller can always leave its
            // waiting state.
            callback.onSaved()
        }.start()
    }

    /** Blocking; null when the download fails. */
    private fun fetch(url: String): File? {
        val file = fileOf(url)
        // A file already here skips the network entirely.
        if (file.exists()) return file
        return try {
            // get() waits for Glide's own disk cache copy. Copying it out keeps the picture after
            // that cache is cleared.
            val downloaded = Glide.with(XsApp.getInstance()).downloadOnly().load(url).submit().get()
            file.parentFile?.mkdirs()
            downloaded.copyTo(file, true)
        } catch (e: Exception) {
            null
        }
    }
}
