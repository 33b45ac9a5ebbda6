package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark: 刷新福利
 * </pre>
 */
class RefreshFuliEvent
