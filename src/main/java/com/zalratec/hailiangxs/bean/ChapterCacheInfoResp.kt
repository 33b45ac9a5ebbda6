package com.zalratec.hailiangxs.bean

/**
 * 检查章节缓存包
 */
class ChapterCacheInfoResp : BaseBean()
