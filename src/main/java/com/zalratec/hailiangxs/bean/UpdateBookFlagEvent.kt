package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark: 更新备用标签
 * </pre>
 */
class UpdateBookFlagEvent
