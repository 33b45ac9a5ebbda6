package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark: 分享成功的回调刷新，用于签到等
 * </pre>
 */
class ShareSuccessEvent
