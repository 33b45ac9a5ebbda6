package com.zalratec.hailiangxs.bean

/**
 * 自然打开回调
 */
class WakeUpResp : BaseBean()
