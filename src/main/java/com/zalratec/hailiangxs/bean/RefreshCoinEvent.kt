package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    desc   : 刷新金币
 * </pre>
 */
class RefreshCoinEvent
