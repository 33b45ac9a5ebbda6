package com.zalratec.hailiangxs.bean

/**
 * 拉取章节缓存
 */
class ReadCacheResp : BaseBean()
