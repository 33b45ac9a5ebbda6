package com.zalratec.hailiangxs.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Picks a picture from the camera or the album, then crops it to a square. The camera and album
 * answer through [onActivityResult]; each finished step is handed to the listener given there,
 * which usually calls [cropPicture] next. Files go to the app's cache folder.
 */
object CropImageUtils {

    /**
     * onActivityResult handles only these two request codes and ignores others.
     */
    const val REQUEST_CODE_TAKE_PHOTO = 0x101
    const val REQUEST_CODE_SELECT_PICTURE = 0x102

    /** Longest side of a cropped picture, in pixels. */
    private const val CROP_SIZE = 800

    /**
     * Kept from takePhoto until its result arrives; one shared slot, so one capture at a time.
     */
    private var photoUri: Uri? = null
    /**
     * Set by onActivityResult; until then cropPicture does nothing.
     */
    private var listener: OnResultListener? = null

    fun getInstance() = this

    interface OnResultListener {
        fun takePhotoFinish(path: String?)
        fun cropPictureFinish(path: String?)
        fun selectPictureFinish(path: String?)
    }

    fun takePhoto(activity: Activity) {
        // A MediaStore entry lets the camera write the picture without exposing a file Uri.
        photoUri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)
    }

    fun openAlbum(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE)
    }

    /**
     * Cuts the middle square out of the picture at path, scaled down to at most 800 px, and gives
     * the new file to the listener's cropPictureFinish (null when it cannot be read).
     */
    fun cropPicture(activity: Activity, path: String?) {
        val callback = listener ?: return
        if (path == null) {
            callback.cropPictureFinish(null)
            return
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Reads only the size; no pixels are decoded.
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Largest power of two keeping the short side at least 800: 3000x4000 gives 2, since
        // 3000/4 = 750 falls below.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= CROP_SIZE) sample *= 2
        val source = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        if (source == null) {
            callback.cropPictureFinish(null)
            return
        }
        val side = Math.min(source.width, source.height)
        // Centred square of the shorter side.
        var square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
        // Smaller pictures keep their size; nothing is scaled up.
        if (side > CROP_SIZE) square = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true)
        // The time in the name makes every crop a new file.
        val out = File(activity.cacheDir, "crop_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(out).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        callback.cropPictureFinish(out.absolutePath)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, listener: OnResultListener) {
        this.listener = listener
        // The listener is stored even for cancelled results, so a later cropPicture can still
        // answer.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Both results are copied to the cache, so the listener gets a file path rather than a
            // content Uri.
            REQUEST_CODE_TAKE_PHOTO -> listener.takePhotoFinish(copyToCache(activity, photoUri, "photo_"))
            REQUEST_CODE_SELECT_PICTURE -> listener.selectPictureFinish(copyToCache(activity, data?.data, "select_"))
        }
    }

    /** Copies the picture behind a content Uri into the cache folder; null when it cannot be read. */
    private fun copyToCache(activity: Activity, uri: Uri?, prefix: String): String? {
        uri ?: return null
        return try {
            val out = File(activity.cacheDir, prefix + System.currentTimeMillis() + ".jpg")
            // A null stream gives null.
            val input = activity.contentResolver.openInputStream(uri) ?: return null
            input.use { src -> FileOutputStream(out).use { src.copyTo(it) } }
            out.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
