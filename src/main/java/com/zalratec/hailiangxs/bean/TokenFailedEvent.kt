package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark:登录令牌过期
 * </pre>
 */
class TokenFailedEvent
