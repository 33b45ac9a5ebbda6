package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark: 摇一摇的成功事件
 * </pre>
 */
class ShakeSuccessEvent
