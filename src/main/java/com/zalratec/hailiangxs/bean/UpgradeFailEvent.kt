package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark: apk升级失败
 * </pre>
 */
class UpgradeFailEvent
