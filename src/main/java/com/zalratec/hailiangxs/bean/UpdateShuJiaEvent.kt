package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark:更新书架
 * </pre>
 */
class UpdateShuJiaEvent
