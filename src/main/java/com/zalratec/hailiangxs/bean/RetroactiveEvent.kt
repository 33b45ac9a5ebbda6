package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark: 补签之后刷新
 * </pre>
 */
class RetroactiveEvent
