package com.zalratec.hailiangxs.bean

/**
 * 同步阅读历史的请求体
 */
class HistoryRequest
