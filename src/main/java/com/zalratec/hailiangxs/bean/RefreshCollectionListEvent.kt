package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark:添加收藏
 * </pre>
 */
class RefreshCollectionListEvent
