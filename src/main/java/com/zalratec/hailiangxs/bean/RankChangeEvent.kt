package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark: 排行榜切换
 * </pre>
 */
class RankChangeEvent
