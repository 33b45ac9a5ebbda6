package com.zalratec.hailiangxs.bean

/**
 * apk 下载; carries no data.
 */
class UpgradeDownloadEvent
