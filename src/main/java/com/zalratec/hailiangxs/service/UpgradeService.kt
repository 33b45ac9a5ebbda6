package com.zalratec.hailiangxs.service

import android.app.Activity
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.zalratec.hailiangxs.PathConfig
import com.zalratec.hailiangxs.ad.AdManager
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.bean.ShiYuAdResp
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import com.zalratec.hailiangxs.utils.ToastUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads an APK into PathConfig.apkDir and opens the installer: a new version of the app, or
 * the app an ad offers. For an ad, the start and end of the download and the install are
 * reported to the ad's tracking urls.
 */
class UpgradeService : IntentService("UpgradeService") {

    override fun onHandleIntent(intent: Intent?) {
        val url = intent?.getStringExtra(urlKey) ?: return
        // Taken out here so the entry goes whatever the outcome; null means an app upgrade.
        val ad = adDownloads.remove(url)
        // Named after the url's last path segment without the query: a/b/app.apk?x=1 gives
        // app.apk; an empty name becomes download.apk.
        val file = File(PathConfig.apkDir, url.substringAfterLast('/').substringBefore('?').ifEmpty { "download.apk" })
        try {
            file.parentFile?.mkdirs()
            // A blocking call is fine on the IntentService worker thread.
            val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
            response.use {
                val body = it.body()
                // A non-2xx status or missing body is handled by the catch below like any other
                // failure.
                if (!it.isSuccessful || body == null) throw IllegalStateException("HTTP " + it.code())
                body.byteStream().use { input -> file.outputStream().use { out -> input.copyTo(out) } }
            }
        } catch (e: Exception) {
            // The partial file is deleted so it is not handed to the installer.
            file.delete()
            ToastUtils.show("下载失败")
            // Only app upgrades post the fail event, which closes DownloadDialog; ad downloads
            // only show the toast.
            if (ad == null) EventPoster.postUpgradeFail(UpgradeFailEvent())
            return
        }
        if (ad != null) {
            AdManager.downLoadFinish(ad)
            // The install is reported later, by package name, in onPackageAdded; an unreadable APK
            // is not tracked.
            packageManager.getPackageArchiveInfo(file.absolutePath, 0)?.packageName?.let { adInstalls[it] = ad }
        }
        install(file)
    }

    private fun install(file: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        // NEW_TASK because a Service has no task; the read grant lets the installer open the
        // content Uri.
        val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    companion object {
        private const val urlKey = "url"

        /** Ads whose APK is being downloaded, by url. */
        private val adDownloads = ConcurrentHashMap<String, ShiYuAdResp>()

        /** Ads whose APK was handed to the installer, by package name. */
        private val adInstalls = ConcurrentHashMap<String, ShiYuAdResp>()

        /** Downloads and installs a new version of the app. */
        fun start(activity: Activity, url: String) {
            ToastUtils.show("开始下载")
            activity.startService(Intent(activity, UpgradeService::class.java).putExtra(urlKey, url))
        }

        /** Downloads and installs the app an ad offers. */
        fun startDownload(context: Context, url: String, shiYuAdResp: ShiYuAdResp) {
            // Recorded before the service starts, so onHandleIntent finds the ad for this url.
            adDownloads[url] = shiYuAdResp
            AdManager.downLoadStart(shiYuAdResp)
            ToastUtils.show("开始下载")
            context.startService(Intent(context, UpgradeService::class.java).putExtra(urlKey, url))
        }

        /** Called by PackageInstallReceiver for every newly installed package. */
        fun onPackageAdded(packageName: String) {
            // Removed, so each install is reported once; packages no ad downloaded are ignored.
            adInstalls.remove(packageName)?.let { AdManager.installFinish(it) }
        }
    }
}
