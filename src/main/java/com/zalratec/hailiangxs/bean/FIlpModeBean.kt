package com.zalratec.hailiangxs.bean

/**
 * 翻页模式: the label shown and the mode it selects.
 */
class FIlpModeBean(val label: String, val mode: Int)
