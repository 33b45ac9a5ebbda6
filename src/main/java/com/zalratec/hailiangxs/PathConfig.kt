/*
 * Builds the app's storage directory paths once, each under an xdata folder on the internal or
 * external root.
 */
package com.zalratec.hailiangxs

import com.zalratec.hailiangxs.utils.ChapterFileUtils

object PathConfig {

    @JvmField
    val internalRootDir = ChapterFileUtils.getInternalRootPath(XsApp.getInstance()) + "/xdata"

    @JvmField
    val dataDir = internalRootDir + "/data/"

    @JvmField
    val bookDir = internalRootDir + "/book/"

    @JvmField
    val fontDir = internalRootDir + "/font/"

    @JvmField
    val ttsDir = internalRootDir + "/baiduTTS/"

    @JvmField
    val apkDir = internalRootDir + "/apk/"

    @JvmField
    val externalRootDir = ChapterFileUtils.getExternalRootPath(XsApp.getInstance()) + "/xdata"
}
