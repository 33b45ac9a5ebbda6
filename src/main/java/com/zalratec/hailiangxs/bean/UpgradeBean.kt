package com.zalratec.hailiangxs.bean

/**
 * 升级信息: force_upgrade "1" must be installed, "0" may be skipped.
 */
class UpgradeBean {
    val url: String = ""
    /**
     * Compared as text, so "1" forces the upgrade; the "0" default allows skipping.
     */
    val force_upgrade: String = "0"
    val text: String? = null
    val version_code: Int = 0
}
