package com.zalratec.hailiangxs.bean

/**
 * 字体下载进度
 */
class FontDownloadEvent(val name: String, val progress: Int)
