package com.zalratec.hailiangxs.bean

/**
 * 同步阅读历史
 */
class HistoryResp : BaseBean()
